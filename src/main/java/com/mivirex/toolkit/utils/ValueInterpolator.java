package com.mivirex.toolkit.utils;

/**
 * Maps a value linearly from one range onto another. A value outside the first range maps
 * outside the second one; callers clamp where they need to.
 */
public class ValueInterpolator {

	private final float mFromMin;
	private final float mFromMax;
	private final float mToMin;
	private final float mToMax;

	public ValueInterpolator(float fromMin, float fromMax, float toMin, float toMax) {
		mFromMin = fromMin;
		mFromMax = fromMax;
		mToMin = toMin;
		mToMax = toMax;
	}

	/**
	 * For example, with the ranges 100..300 and 0..1, 200 maps to 0.5 and 400 to 1.5.
	 */
	public float map(float value) {
		return mToMin + (value - mFromMin) * (mToMax - mToMin) / (mFromMax - mFromMin);
	}
}
