package com.mivirex.toolkit.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivirex.toolkit.R;
import com.mivirex.toolkit.adapter.ViewPagerPushNavigationAdapter;
import com.mivirex.toolkit.config.ConfigManager;
import com.mivirex.toolkit.config.PushNavigationFragmentConfig;
import com.mivirex.toolkit.config.ViewPagerPushNavigationFragmentConfig;
import com.mivirex.toolkit.view.SlidingTabLayout;

/**
 * This fragment implements a {@link ViewPager} and is just a convenience layer to save
 * some code when all you need is a {@link PushNavigationFragment} with
 * multiple tabs.
 */
public abstract class ViewPagerPushNavigationFragment extends PushNavigationFragment {
    protected SlidingTabLayout mSlidingTabLayout;
    protected ViewPager mViewPager;
    protected ViewPagerPushNavigationAdapter mAdapter;

    /**
     * Use this method instead of {@link PushNavigationFragment#getConfig(Context)}
     * to provide a default {@link com.mivirex.toolkit.config.PushNavigationFragmentConfig} which will
     * be used to specify the requirements of the fragment, ex: hasOptionsMenu, hasBottomBar ect.
     */
    public abstract ViewPagerPushNavigationFragmentConfig getViewPagerConfig(Context context);

    /**
     * This will call {@link #getViewPagerConfig(Context)} which is very convenient.
     * Do not use this method, but override {@link #getViewPagerConfig(Context)}
     * if you want to receive this class's benefits.
     */
    @Override
    public final PushNavigationFragmentConfig getConfig(Context context) {
        // Final so the config always comes from getViewPagerConfig(). Subclasses cannot bypass it.
        return getViewPagerConfig(context);
    }

    /**
     * Provide the adapter that will host the pages in the ViewPager.
     * @return The {@link android.support.v4.view.PagerAdapter} holding the information of
     * every page of the ViewPager.
     */
    public abstract ViewPagerPushNavigationAdapter getAdapter();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_push_navigation_view_pager, container, false);

        mSlidingTabLayout = view.findViewById(R.id.sliding_tab_layout);
        mViewPager = view.findViewById(R.id.view_pager);

        // Without an application context only the layout is inflated. The adapter and tabs are not
        // set up and mAdapter stays null.
        if(getApplicationContext() != null) {
            ViewPagerPushNavigationFragmentConfig config =  getViewPagerConfig(getApplicationContext());

            mAdapter = getAdapter();
            mViewPager.setAdapter(mAdapter);
            // Keeps every page alive, so 4 pages give a limit of 3. With one page or none the
            // value falls below 1, which ViewPager raises to its default.
            mViewPager.setOffscreenPageLimit(mAdapter.getCount() - 1);

            if(config.hasCustomBackgroundColorRes()) {
                mSlidingTabLayout.setBackgroundResource(config.mTabBackgroundColorRes);
            }

            // Determine if tabs shall have same padding to left and right side, important so the
            // tabs remain in the middle when scrolling
            mSlidingTabLayout.setUseSidePadding(config.mUseSideTabsPadding);
            mSlidingTabLayout.setDistributeEvenly(config.mEvenlyDistributedTabs);
            mSlidingTabLayout.setCustomTabView(R.layout.view_tab_indicator, R.id.text);
            // Set the indicator color to the theme's accent color
            mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

                @Override
                public int getIndicatorColor(int pageIndex) {
                    // The accent color is resolved from the activity's theme on every call, so
                    // getActivity() must be non-null whenever tabs are drawn.
                    TypedArray typedArray = getActivity().getTheme().obtainStyledAttributes(new int[] { R.attr.colorAccent });

                    int indicatorColor = typedArray.getColor(0, 0);

                    typedArray.recycle();

                    return indicatorColor;
                }
            });

            if(config.mUseTabsTitle) {
                mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        notifyOfSelectedPage(position);

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                // The first page is never reported through onPageSelected, so its config is
                // applied here directly.
                notifyOfSelectedPage(0);
            }

            mSlidingTabLayout.setViewPager(mViewPager);
        }

        return view;
    }

    /**
     * Convenience method in case the user wants to have a OnPageChangeListener
     * attached to the ViewPager of the adapter. Only takes effect when the
     * config uses the tabs title.
     * @param onPageChangeListener The {@link ViewPager.OnPageChangeListener} to observe the ViewPager.
     */
    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener onPageChangeListener) {
        // Replaces the listener set in onCreateView while still forwarding page selections to
        // notifyOfSelectedPage. It is ignored when tab titles are off or no context exists, and it
        // needs onCreateView to have run first.
        if(onPageChangeListener != null && getApplicationContext() != null && getViewPagerConfig(getApplicationContext()).mUseTabsTitle) {
            mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    notifyOfSelectedPage(position);
                    onPageChangeListener.onPageSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            });
        }
    }

    /**
     * Notifies the fragment of the currently selected page even though you may be
     * not on the current fragment, in order to give the fragment the opportunity
     * to update e.g. its toolbar.
     * @param position The selected position.
     */
    public void notifyOfSelectedPage(int position) {
        if(getTag() != null) {
            // The config stored under this fragment's tag is overwritten with the selected page's
            // config. Untagged fragments skip both that update and the toolbar refresh.
            PushNavigationFragmentConfig viewPagerConfig = ConfigManager.getInstance().getConfigFor(getTag());
            PushNavigationFragmentConfig adapterConfig = mAdapter.getConfig(position);

            if(viewPagerConfig != null && adapterConfig != null) {
                viewPagerConfig.copyFieldsFrom(adapterConfig);
            }

            updateToolbar();
        }
    }

    /**
     * Call when the tabs need to be reloaded for selection change.
     */
    public void reloadTabs() {
        if(getTag() != null) {
            mSlidingTabLayout.reloadTitles();

            PushNavigationFragmentConfig viewPagerConfig = ConfigManager.getInstance().getConfigFor(getTag());
            // The current page is re-applied only when the config uses tab titles.
            if(viewPagerConfig instanceof ViewPagerPushNavigationFragmentConfig && ((ViewPagerPushNavigationFragmentConfig)viewPagerConfig).mUseTabsTitle) {
                notifyOfSelectedPage(mViewPager.getCurrentItem());
            }
        }
    }

    /**
     * Moves the ViewPager back by one page unless the first page is shown.
     * @return True, if a previous page was selected. False otherwise.
     */
    @Override
    public boolean onBackPressed() {
        int currentFragmentPosition = mViewPager.getCurrentItem();
        // On the first page it returns false, so the activity runs its own back handling.
        if(currentFragmentPosition > 0) {
            mViewPager.setCurrentItem(currentFragmentPosition - 1);
            return true;
        }

        return false;
    }
}
