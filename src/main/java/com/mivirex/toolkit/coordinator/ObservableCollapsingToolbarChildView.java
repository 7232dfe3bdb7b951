package com.mivirex.toolkit.coordinator;

import android.content.Context;
import android.support.design.widget.CollapsingToolbarLayout;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.mivirex.toolkit.utils.ValueInterpolator;

/**
 * This class creates the possibility to get notified when a {@link CollapsingToolbarLayout}'s child
 * that has set its layout_collapseMode set to parallax changes its height. Useful if you know the
 * boundaries the height can be in.
 */
public class ObservableCollapsingToolbarChildView extends FrameLayout {
    private OnCollapsingChangedListener mListener;
    private ValueInterpolator mValueInterpolator;

    /**
     * Each constructor funnels into setupViews() so all inflation paths get the same setup.
     */
    public ObservableCollapsingToolbarChildView(Context context) {
        super(context);
        setupViews();
    }

    public ObservableCollapsingToolbarChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public ObservableCollapsingToolbarChildView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews();
    }

    public void setOnCollapsingChangedListener(OnCollapsingChangedListener listener) {
        mListener = listener;
    }

    private void setupViews() {
        // Nothing to setup right now.
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ViewParent parent = getParent();
        // Throws on attach when placed anywhere else. The height is only read from the offsets a
        // CollapsingToolbarLayout parent applies.
        if(!(parent instanceof CollapsingToolbarLayout)) {
            throw new IllegalStateException(getClass().getSimpleName()
                    + " must be a direct child of CollapsingToolbarLayout.");
        }

        // The parent check above guarantees these layout params are CollapsingToolbarLayout's own.
        CollapsingToolbarLayout.LayoutParams lp = (CollapsingToolbarLayout.LayoutParams) getLayoutParams();
        if(lp.getCollapseMode() != CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PARALLAX) {
            throw new IllegalStateException(getClass().getSimpleName()
                    + " must have its layout_collapseMode set to parallax.");
        }
    }

    /**
     * Sets the boundaries in which this view's height can fall into. Make sure that the minimum
     * value is smaller than the maximum, else there's no boundary at all.
     * @param minValue The minimum of this view's height.
     * @param maxValue The maximum of this view's height.
     */
    public void setObservableHeightBounds(int minValue, int maxValue) {
        // Replaces any earlier bounds. The interpolator's output range is 0 to 1.
        mValueInterpolator = new ValueInterpolator(minValue, maxValue, 0, 1.0f);
    }

    @Override
    public void setTranslationY(float translationY) {
        // The parallax offset is not applied; it is turned into the visible height instead.
        super.setTranslationY(0.0f);
        // The reported height shrinks by twice the offset. For example, height 300 with
        // translationY 40 reports 220.
        reactToChange((int)(getHeight() - (2.0f*translationY)));
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        // The parallax offset is not applied; it is turned into the visible height instead.
        super.offsetTopAndBottom(0);
        reactToChange((int)(getHeight() - (2.0f*offset)));
    }

    private void reactToChange(int newHeight) {
        // Nothing is reported until both the bounds and a listener are set.
        if(mValueInterpolator != null && mListener != null) {
            float heightPercent = mValueInterpolator.map(newHeight);
            // Heights outside the bounds are clamped, so the listener only ever sees values from 0
            // to 1.
            heightPercent = (heightPercent > 1.0f ? 1.0f : (heightPercent < 0.0f ? 0.0f : heightPercent));
            mListener.onCollapsingChanged(heightPercent);
        }
    }

    public interface OnCollapsingChangedListener {
        public void onCollapsingChanged(float collapsingPercentage);
    }
}
