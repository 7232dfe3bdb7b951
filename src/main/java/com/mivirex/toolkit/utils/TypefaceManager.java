/*
 * Holds one shared set of typefaces, built once from a Context and reused: four are loaded from
 * asset paths given in string resources and two come from system font families. initialize or
 * getInstance(Context) must run first, since the no-argument getInstance only returns an already
 * built instance and throws otherwise. Passing reset rebuilds the set from the new Context, and
 * destroyInstance clears it so the next call with a Context builds again.
 */
package com.mivirex.toolkit.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;

import com.mivirex.toolkit.R;

public class TypefaceManager {

	private static TypefaceManager sInstance = null;

	public Typeface ROBOTO_THIN;
	public Typeface ROBOTO_LIGHT;
	public Typeface ROBOTO_CONDENSED;
	public Typeface ROBOTO_REGULAR;
	public Typeface ROBOTO_MEDIUM;
	public Typeface ROBOTO_BLACK;

	public static void initialize(Context context) {
		TypefaceManager.getInstance(context);
	}

	public static synchronized TypefaceManager getInstance() {
		// without a context an instance can only be returned if one was already built
		TypefaceManager instance = sInstance != null ? TypefaceManager.getInstance(null) : null;
		if (instance == null) {
			throw new IllegalStateException("Be sure to call initialize(Context context) or " +
					"getInstance(Context context) before calling getInstance().");
		}
		return instance;
	}

	public static synchronized TypefaceManager getInstance(Context context) {
		return getInstance(context, false);
	}

	public static synchronized TypefaceManager getInstance(Context context, boolean reset) {
		if (sInstance == null) {
			sInstance = new TypefaceManager(context);
		}
		else if (reset) {
			// Clearing first means a constructor that throws leaves no instance rather than the
			// old one.
			destroyInstance();
			sInstance = new TypefaceManager(context);
		}

		return sInstance;
	}

	public static synchronized void destroyInstance() {
		sInstance = null;
	}

	protected TypefaceManager(Context context) {
		AssetManager assetManager = context.getAssets();
		Resources resources = context.getResources();

		ROBOTO_THIN = Typeface.createFromAsset(assetManager, resources.getString(R.string.roboto_thin_typeface_asset_path));

		ROBOTO_LIGHT = Typeface.create("sans-serif-light", Typeface.NORMAL);

		ROBOTO_CONDENSED = Typeface.createFromAsset(assetManager, resources.getString(R.string.roboto_condensed_typeface_asset_path));

		ROBOTO_REGULAR = Typeface.create("sans-serif", Typeface.NORMAL);

		ROBOTO_MEDIUM = Typeface.createFromAsset(assetManager, resources.getString(R.string.roboto_medium_typeface_asset_path));

		ROBOTO_BLACK = Typeface.createFromAsset(assetManager, resources.getString(R.string.roboto_black_typeface_asset_path));
	}
}
