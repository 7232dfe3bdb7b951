/*
 * Wraps the platform empty-string check and builds text that will not wrap.
 */
package com.mivirex.toolkit.utils;

import android.content.Context;

import com.mivirex.toolkit.R;

public class TextUtils {


	public static boolean isNotEmpty(String string) {
		return !isEmpty(string);
	}

	public static boolean isEmpty(String string) {
		return android.text.TextUtils.isEmpty(string);
	}

	public static String toNonBreakingString(Context context, String original) {
		// Only the first character of the resource is used, and trimming runs before replacement,
		// so leading and trailing whitespace is dropped rather than converted.
		final char nonBreakingSpace = context.getResources()
		                                     .getString(R.string.non_breaking_space)
		                                     .charAt(0);
		return original.trim()
		               .replace(' ', nonBreakingSpace)
		               .replace('\n', nonBreakingSpace);
	}
}
