/*
 * Describes how one pushed fragment wants the toolbar shown: its title, whether the options menu
 * and home icon appear, whether it draws outside, the toolbar colour, title appearances and
 * collapsing behaviour. Optional resources start at a sentinel that the has methods test. equals
 * and hashCode cover every field, and ConfigManager relies on both: hashCode seeds the registry
 * key and equals finds an already registered config, so equal configs share one tag.
 */
package com.mivirex.toolkit.config;

import android.support.annotation.ColorRes;
import android.support.annotation.StyleRes;

public class PushNavigationFragmentConfig {

    protected static final int PARAMETER_NOT_SET = -1;

    public String mTitle;
    public boolean mHomeIconHidden;
    public boolean mDrawingOutside;
    public boolean mHasOptionsMenu;

    public int mToolbarColorRes = PARAMETER_NOT_SET;
    public int mTitleCollapsedStyleRes = PARAMETER_NOT_SET;
    public int mTitleExpandedStyleRes = PARAMETER_NOT_SET;

    /**
     * Defaults to keeping the toolbar collapsed and locked.
     */
    public CollapsingToolbarState mCollapsingToolbarState = CollapsingToolbarState.LOCKED_COLLAPSED;

    public PushNavigationFragmentConfig(String title, boolean hasOptionsMenu) {
        mTitle = title;
        mHasOptionsMenu = hasOptionsMenu;
    }

    public void setHomeIconHidden(boolean homeIconHidden) {
        mHomeIconHidden = homeIconHidden;
    }

    public boolean hasToolbarColorSet() {
        return mToolbarColorRes != PARAMETER_NOT_SET;
    }

    public void setToolbarColorRes(@ColorRes int toolbarColorRes) {
        mToolbarColorRes = toolbarColorRes;
    }

    public boolean hasTitleTextAppearanceStyleRes() {
        return mTitleCollapsedStyleRes != PARAMETER_NOT_SET;
    }

    public void setTitleTextAppearanceStyleRes(@StyleRes int titleTextAppearanceStyleRes) {
        mTitleCollapsedStyleRes = titleTextAppearanceStyleRes;
    }

    public boolean hasTitleTextExpandedAppearanceStyleRes() {
        return mTitleExpandedStyleRes != PARAMETER_NOT_SET;
    }

    public void setTitleTextExpandedAppearanceStyleRes(@StyleRes int titleTextExpandedAppearanceStyleRes) {
        mTitleExpandedStyleRes = titleTextExpandedAppearanceStyleRes;
    }

    public void setDrawingOutside(boolean drawingOutside) {
        mDrawingOutside = drawingOutside;
    }

    public void setCollapsingToolbarState(CollapsingToolbarState state) {
        mCollapsingToolbarState = state;
    }

    /**
     * Copies all fields of the given config into this one.
     *
     * @param copyFrom source
     */
    public void copyFieldsFrom(PushNavigationFragmentConfig copyFrom) {
        // Only fields declared in this class are copied, so subclass fields such as the tab
        // settings of ViewPagerPushNavigationFragmentConfig keep their values; copyFrom must not
        // be null.
        mTitle = copyFrom.mTitle;
        mHomeIconHidden = copyFrom.mHomeIconHidden;
        mDrawingOutside = copyFrom.mDrawingOutside;
        mHasOptionsMenu = copyFrom.mHasOptionsMenu;
        mToolbarColorRes = copyFrom.mToolbarColorRes;
        mTitleCollapsedStyleRes = copyFrom.mTitleCollapsedStyleRes;
        mTitleExpandedStyleRes = copyFrom.mTitleExpandedStyleRes;
        mCollapsingToolbarState = copyFrom.mCollapsingToolbarState;
    }

    public static enum CollapsingToolbarState {
        EXPANDABLE_UNMODIFIED_AT_START, // doesn't lock collapsing
        EXPANDABLE_COLLAPSED_AT_START, // collapses toolbar when the fragment is started, doesn't lock collapsing
        EXPANDABLE_EXPANDED_AT_START, // expands toolbar when the fragment is started, doesn't lock collapsing
        LOCKED_COLLAPSED, // locks collapsed
        LOCKED_EXPANDED; // locks expanded
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes means a base config never equals a subclass config with the same
        // base fields, so each gets its own tag.
        if (o == null || getClass() != o.getClass()) return false;

        PushNavigationFragmentConfig config = (PushNavigationFragmentConfig) o;

        if (mHomeIconHidden != config.mHomeIconHidden) return false;
        if (mDrawingOutside != config.mDrawingOutside) return false;
        if (mHasOptionsMenu != config.mHasOptionsMenu) return false;
        if (mToolbarColorRes != config.mToolbarColorRes) return false;
        if (mTitleCollapsedStyleRes != config.mTitleCollapsedStyleRes) return false;
        if (mTitleExpandedStyleRes != config.mTitleExpandedStyleRes) return false;
        // Two null titles count as equal.
        if (mTitle != null ? !mTitle.equals(config.mTitle) : config.mTitle != null) return false;
        return mCollapsingToolbarState == config.mCollapsingToolbarState;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as result = 31 * result + value; with the defaults (no title,
        // false flags, -1 resources) the running value goes 0, 0, 0, 0, -1, -32, -993 before the
        // state is added.
        int result = mTitle != null ? mTitle.hashCode() : 0;
        result = 31 * result + (mHomeIconHidden ? 1 : 0);
        result = 31 * result + (mDrawingOutside ? 1 : 0);
        result = 31 * result + (mHasOptionsMenu ? 1 : 0);
        result = 31 * result + mToolbarColorRes;
        result = 31 * result + mTitleCollapsedStyleRes;
        result = 31 * result + mTitleExpandedStyleRes;
        // Enum hashCode is identity based, so this value, and the tags ConfigManager derives from
        // it, can change from one process run to the next; only equality within a run is reliable.
        result = 31 * result + (mCollapsingToolbarState != null ? mCollapsingToolbarState.hashCode() : 0);
        return result;
    }
}
