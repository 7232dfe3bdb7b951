/*
 * Holds the views and resources a push-navigation activity is set up with: the toolbar, the
 * fragment container id, the home and back icons, optional title text appearances, a flag for
 * passing home events, and an optional collapsing toolbar group. Style fields start at a sentinel,
 * and the has methods report whether a setter has replaced it.
 */
package com.mivirex.toolkit.config;

import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StyleRes;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;

import com.mivirex.toolkit.coordinator.ControllableAppBarLayout;
import com.mivirex.toolkit.coordinator.DisableableCoordinatorLayout;

public class PushNavigationActivityConfig {

    /**
     * Marks a style resource as not set; the has methods compare against it.
     */
    protected static final int PARAMETER_NOT_SET = -1;

    public Toolbar mToolbar;
    public int mFragmentContainerIdRes;

    /**
     * Icon ids have no sentinel and are taken as given.
     */
    public int mHomeIconDrawableRes;
    public int mBackIconDrawableRes;

    public int mTitleCollapsedStyleRes = PARAMETER_NOT_SET;
    public int mTitleExpandedStyleRes = PARAMETER_NOT_SET;

    /**
     * False unless setPassHomeEvent is called.
     */
    public boolean mPassHomeEvent;

    public CollapsingToolbarLayout mCollapsingToolbar;

    public ControllableAppBarLayout mAppBarLayout;

    public DisableableCoordinatorLayout mCoordinatorLayout;

    public PushNavigationActivityConfig(Toolbar toolbar, @IdRes int fragmentContainerIdRes, @DrawableRes int homeIconDrawableRes, @DrawableRes int backIconDrawableRes) {
        mToolbar = toolbar;
        mFragmentContainerIdRes = fragmentContainerIdRes;
        mHomeIconDrawableRes = homeIconDrawableRes;
        mBackIconDrawableRes = backIconDrawableRes;
    }

    public void setCollapsingToolbar(DisableableCoordinatorLayout coordinatorLayout, ControllableAppBarLayout appBarLayout, CollapsingToolbarLayout collapsingToolbar) {
        mCoordinatorLayout = coordinatorLayout;
        mAppBarLayout = appBarLayout;
        mCollapsingToolbar = collapsingToolbar;
    }

    /**
     * True only after setCollapsingToolbar got all three views non-null; setting any one of them
     * to null turns the collapsing toolbar off again.
     */
    public boolean hasCollapsingToolbar() {
        return mCoordinatorLayout != null && mAppBarLayout != null && mCollapsingToolbar != null;
    }

    public boolean hasTitleTextAppearanceStyleRes() {
        return mTitleCollapsedStyleRes != PARAMETER_NOT_SET;
    }

    /**
     * Sets the collapsed title appearance, the one hasTitleTextAppearanceStyleRes checks.
     */
    public void setTitleTextAppearanceStyleRes(@StyleRes int titleTextAppearanceStyleRes) {
        mTitleCollapsedStyleRes = titleTextAppearanceStyleRes;
    }

    public boolean hasTitleTextExpandedAppearanceStyleRes() {
        return mTitleExpandedStyleRes != PARAMETER_NOT_SET;
    }

    public void setTitleTextExpandedAppearanceStyleRes(@StyleRes int titleTextExpandedAppearanceStyleRes) {
        mTitleExpandedStyleRes = titleTextExpandedAppearanceStyleRes;
    }

    public void setPassHomeEvent(boolean passHomeEvent) {
        mPassHomeEvent = passHomeEvent;
    }
}
