package com.mivirex.toolkit.coordinator;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

/**
 * An {@link AppBarLayout} that PushNavigationActivity collapses and expands for each pushed
 * fragment's CollapsingToolbarState.
 */
public class ControllableAppBarLayout extends AppBarLayout {

    public ControllableAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Animated once the app bar is laid out; before that it takes effect at the first layout.
     */
    public void collapseToolbar() {
        setExpanded(false);
    }

    public void expandToolbar() {
        setExpanded(true);
    }
}
