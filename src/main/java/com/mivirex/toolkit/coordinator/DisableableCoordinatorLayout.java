package com.mivirex.toolkit.coordinator;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * A {@link CoordinatorLayout} that can stop passing the content's nested scrolling on to its
 * children's behaviors, so that a locked app bar stays collapsed or expanded as it was set.
 */
public class DisableableCoordinatorLayout extends CoordinatorLayout {

    private boolean mPassScrolling = true;

    public DisableableCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPassScrolling(boolean passScrolling) {
        mPassScrolling = passScrolling;
    }

    /**
     * Every nested scroll starts here; declining it keeps the whole scroll from the behaviors.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        return mPassScrolling && super.onStartNestedScroll(child, target, axes, type);
    }
}
