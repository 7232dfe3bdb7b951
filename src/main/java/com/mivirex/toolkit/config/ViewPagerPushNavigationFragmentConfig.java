/*
 * Extends the fragment config with tab-strip settings for pager screens: evenly spread tabs,
 * whether tab titles are used, side padding on tabs and an optional tab background colour. equals
 * and hashCode extend the base versions, so these fields also take part in ConfigManager's tag
 * lookup.
 */
package com.mivirex.toolkit.config;

import android.support.annotation.ColorRes;

public class ViewPagerPushNavigationFragmentConfig extends PushNavigationFragmentConfig {

    public boolean mEvenlyDistributedTabs;
    public boolean mUseTabsTitle;
    /**
     * Side padding is on unless turned off.
     */
    public boolean mUseSideTabsPadding = true;

    /**
     * Uses the inherited sentinel, which hasCustomBackgroundColorRes tests.
     */
    public int mTabBackgroundColorRes = PARAMETER_NOT_SET;

    public ViewPagerPushNavigationFragmentConfig(String title, boolean hasOptionsMenu, boolean evenlyDistributedTabs) {
        super(title, hasOptionsMenu);
        mEvenlyDistributedTabs = evenlyDistributedTabs;
    }

    public void setUseTabsTitle(boolean useTabsTitle) {
        mUseTabsTitle = useTabsTitle;
    }

    public void setUseSideTabsPadding(boolean useSideTabsPadding) {
        mUseSideTabsPadding = useSideTabsPadding;
    }

    public void setTabBackgroundColorRes(@ColorRes  int tabBackgroundColorRes) {
        mTabBackgroundColorRes = tabBackgroundColorRes;
    }

    public boolean hasCustomBackgroundColorRes(){
        return mTabBackgroundColorRes != PARAMETER_NOT_SET;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // super.equals repeats the class check and compares the base fields.
        if (!super.equals(o)) return false;

        ViewPagerPushNavigationFragmentConfig that = (ViewPagerPushNavigationFragmentConfig) o;

        if (mEvenlyDistributedTabs != that.mEvenlyDistributedTabs) return false;
        if (mUseTabsTitle != that.mUseTabsTitle) return false;
        if (mUseSideTabsPadding != that.mUseSideTabsPadding) return false;
        return mTabBackgroundColorRes == that.mTabBackgroundColorRes;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (mEvenlyDistributedTabs ? 1 : 0);
        // Configs that differ only in mUseTabsTitle get hashes 961 apart (31 times 31), because
        // that flag is multiplied by 31 twice more.
        result = 31 * result + (mUseTabsTitle ? 1 : 0);
        result = 31 * result + (mUseSideTabsPadding ? 1 : 0);
        result = 31 * result + mTabBackgroundColorRes;
        return result;
    }
}
