package com.mivirex.toolkit.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.mivirex.toolkit.R;

/**
 * Utility methods for reacting to keyboard states, particularly keyboard visibility
 * state changes.
 */
public class KeyboardUtils {

	/**
	 * Listener which can be added to each Activity which
	 * we want to monitor in order to receive notifications
	 * of the visible state of the keyboard on the device
	 */
	public static class KeyboardVisibilityListener {

		/**
		 * Will be invoked when the keyboard visibility changes. This is due to the
		 * keyboard receiving focus or losing focus.
		 *
		 * @param visible whether the keyboard is shown; false if it is hidden
		 */
		public void onKeyboardVisibilityChanged(boolean visible) { }

		/**
		 * Reference to the OnGlobalLayoutListener so we can remove
		 * it later
		 */
		public ViewTreeObserver.OnGlobalLayoutListener mViewTreeListener;
	}

	/**
	 * Will add a listener which reacts to keyboard state changes.
	 * This implementation adds a global layout listener to the Activity's
	 * base layout in order to do so.
	 *
	 * @param activity The {@link Activity} to listen to for keyboard
	 *                              visibility state chagnes
	 * @param listener The {@link com.mivirex.toolkit.utils.KeyboardUtils.KeyboardVisibilityListener} to attach
	 *                 to this Activity
	 */
	public static void addKeyboardVisibilityListener(final Activity activity,
	                                                 final KeyboardVisibilityListener listener) {

		// check that we have a valid Activity
		if (activity == null) {
			return;
		}

		// Only adjustResize shrinks the content view when the keyboard opens, so the height
		// tracking below needs it. This check runs before the null listener check, so it throws
		// even for a null listener.
		if (!hasAdjustResize(activity)) {
			throw new IllegalStateException("KeyboardVisibilityListener will only work for " +
					"Activities with windowSoftInputMode containing adjustResize");
		}

		// get the threshold height for a change to occur in visibility
		final int changeThreshold = activity.getResources()
				.getDimensionPixelSize(R.dimen.keyboard_visibility_change_threshold);

		// determine the base layout for the Activity we're attached to
		final View contentView = activity.findViewById(android.R.id.content);

		// With no content view or listener there is nothing to observe, so this returns silently.
		if (contentView == null || listener == null) {
			return; // no use listening to nothing...
		}

		// The listener is stored on the listener object because the observer removes listeners by
		// identity. The same instance must later reach removeKeyboardVisibilityListener.
		listener.mViewTreeListener =
				new ViewTreeObserver.OnGlobalLayoutListener() {
					// Zero means no height has been recorded yet.
					private int mPreviousHeight;

					@Override
					public void onGlobalLayout() {
						int newHeight = contentView.getHeight();
						// The first layout only records a baseline height and never reports.
						if (mPreviousHeight != 0) {
							int diff = newHeight - mPreviousHeight;
							// With a 100px threshold, 1000 to 600 gives a diff of -400 and reports
							// shown. 600 to 1000 gives +400 and reports hidden. A diff within
							// the threshold either way reports nothing.
							if (diff < -changeThreshold) {
								listener.onKeyboardVisibilityChanged(true);
							}
							else if (diff > changeThreshold) {
								listener.onKeyboardVisibilityChanged(false);
							}
						}
						// This is recorded on every pass, so each comparison is against the
						// immediately preceding layout.
						mPreviousHeight = newHeight;
					}
				};

		// add the listener
		contentView.getViewTreeObserver()
		           .addOnGlobalLayoutListener(listener.mViewTreeListener);
	}

	/**
	 * Will remove the listener which reacts to keyboard state changes from the supplied {@link Activity}.
	 * @param activity The {@link Activity} the {@link KeyboardVisibilityListener} was previously attached to
	 * @param listener The {@link KeyboardVisibilityListener} to remove from the Activity.
	 */
	public static void removeKeyboardVisibilityListener(final Activity activity,
	                                                    final KeyboardVisibilityListener listener) {

		if (activity == null) {
			return;
		}

		// determine the base layout for the Activity we're attached to
		View contentView = activity.findViewById(android.R.id.content);

		if (contentView == null || listener == null || listener.mViewTreeListener == null) {
			return;
		}

		// remove the listener
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			contentView.getViewTreeObserver()
			           .removeOnGlobalLayoutListener(listener.mViewTreeListener);
		} else {
			contentView.getViewTreeObserver()
			           .removeGlobalOnLayoutListener(listener.mViewTreeListener);
		}
	}

	public static void showKeyboard(View target) {
		if (target == null || target.getContext() == null) {
			return;
		}

		InputMethodManager imm = (InputMethodManager) target.getContext()
		                                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT marks the request as not explicitly made by the user.
		imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideKeyboard(final Fragment targetFragment) {
		// The fragment's root view supplies the window token. A fragment without a view results in
		// a no-op.
		hideKeyboard(targetFragment.getView());
	}

	public static void hideKeyboard(View target) {
		if (target == null || target.getContext() == null) {
			return;
		}

		InputMethodManager inputMethodManager = (InputMethodManager) target.getContext()
		                                                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden for whichever window the target is attached to; 0 passes no
		// flags.
		inputMethodManager.hideSoftInputFromWindow(target.getWindowToken(), 0);
	}

	/**
	 * This is a mask test, so other softInputMode bits such as state flags do not affect it.
	 */
	private static boolean hasAdjustResize(final Activity activity) {
		return (activity.getWindow()
				.getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST)
				== WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
	}
}
