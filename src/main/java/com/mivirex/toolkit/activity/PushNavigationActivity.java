/*
 * Base activity that stacks fragments in one container and keeps the toolbar in step with the top
 * fragment's config. Each pushed fragment supplies a PushNavigationFragmentConfig, and
 * ConfigManager maps it to a tag. That tag names both the fragment and its back-stack entry, and
 * it is mirrored in mBackStackTags, which is saved across recreation. The first fragment replaces
 * the container without a back-stack entry, and its config is kept as mCurrentRootConfig; later
 * fragments are added on top with entries. Each push or pop applies the config of the fragment
 * that becomes visible: title, colour, icons, collapsing state and container clipping.
 */
package com.mivirex.toolkit.activity;

import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.mivirex.toolkit.R;
import com.mivirex.toolkit.config.ConfigManager;
import com.mivirex.toolkit.config.PushNavigationActivityConfig;
import com.mivirex.toolkit.config.PushNavigationFragmentConfig;
import com.mivirex.toolkit.coordinator.ControllableAppBarLayout;
import com.mivirex.toolkit.coordinator.DisableableCoordinatorLayout;
import com.mivirex.toolkit.dialog.BaseFragmentDialog;
import com.mivirex.toolkit.fragment.PushNavigationFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class PushNavigationActivity extends RetrofitableActivity {

    /**
     * Bundle key under which mBackStackTags is saved in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String KEY_BACK_STACK_TAGS = "push_navigation_back_stack_tags";

    /**
     * Tags of the shown fragments in push order: index 0 is the root and the last element is the
     * top. The same tag can appear twice when equal configs share a tag, which
     * popNavigationFragment checks before releasing a tag.
     */
    private List<String> mBackStackTags;

    /**
     * Guards initialize, so the views and icons from getConfig are read only once per activity
     * instance.
     */
    protected boolean mInitialized;

    private Toolbar mToolbar;
    private int mHomeIconResource;
    private int mBackIconResource;
    private int mFragmentContainerResource;
    /**
     * Colour restored for fragments whose config sets none; it comes from the toolbar's
     * ColorDrawable background or from the theme's colorPrimary.
     */
    private int mDefaultToolbarColor;

    /**
     * Config of the fragment placed without a back-stack entry; popping the last entry falls back
     * to it, because no entry below holds its tag.
     */
    private PushNavigationFragmentConfig mCurrentRootConfig;

    private CollapsingToolbarLayout mCollapsingToolbar;
    private DisableableCoordinatorLayout mCoordinatorLayout;
    private ControllableAppBarLayout mAppBarLayout;

    private ViewGroup mFragmentContainer;


    // =================================================================================================================
    // ACTIVITY LIFECYCLE FINAL
    // =================================================================================================================

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onInternalCreate must set up the layout so that getConfig() can hand over the toolbar
        // and container views. Fragments can be pushed only once initialize() has set
        // mFragmentContainer; otherwise pushNavigationFragment fails on it.
        // After a recreation the fragment manager restores the pushed fragments, so their tags
        // come back too, and the root's config is found again under the first of them.
        mBackStackTags = savedInstanceState != null
                ? savedInstanceState.getStringArrayList(KEY_BACK_STACK_TAGS) : new ArrayList<String>();
        if (!mBackStackTags.isEmpty()) {
            mCurrentRootConfig = ConfigManager.getInstance().getConfigFor(mBackStackTags.get(0));
        }
        onInternalCreate(savedInstanceState);
        initialize();

        // The subclass hook runs last, after the toolbar and container are set up, so it may
        // already push the first fragment.
        onActivityCreated(savedInstanceState);
    }


    // =================================================================================================================
    // ACTIVITY LIFECYCLE
    // =================================================================================================================

    protected void onActivityCreated(Bundle savedInstanceState) {
        // Template method
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A copy is stored, so the saved list stays separate from the live list that later pushes
        // and pops edit.
        outState.putStringArrayList(KEY_BACK_STACK_TAGS, new ArrayList<>(mBackStackTags));
    }


    /**
     * Subclasses set their content view here; getConfig is read right after this, so the views it
     * returns must already exist.
     */
    protected abstract void onInternalCreate(Bundle savedInstanceState);

    // =================================================================================================================
    // HELPERS
    // =================================================================================================================

    private void initialize() {
        if (!mInitialized) {
            PushNavigationActivityConfig config = getConfig();
            if (config == null) {
                throw new IllegalStateException("PushNavigationActivityConfig returned by getConfig() cannot be null");
            }

            mInitialized = true;

            mHomeIconResource = config.mHomeIconDrawableRes;
            mBackIconResource = config.mBackIconDrawableRes;
            mToolbar = config.mToolbar;


            // The default colour is read before any fragment config changes the background, so it
            // is the layout's or the theme's value. A background that is not a plain colour falls
            // back to colorPrimary, or to 0 (transparent) if the theme lacks that attribute.
            Drawable background = mToolbar.getBackground();
            if (background instanceof ColorDrawable) {
                mDefaultToolbarColor = ((ColorDrawable) background).getColor();
            } else {
                TypedArray a = getTheme().obtainStyledAttributes(new int[]{R.attr.colorPrimary});
                mDefaultToolbarColor = a.getColor(0, 0);
                a.recycle();
            }

            // The collapsing layout, coordinator and app bar are assigned only here. Without a
            // collapsing toolbar they stay null, and adjustToolbar leaves them alone because it
            // checks hasCollapsingToolbar again.
            if (config.hasCollapsingToolbar()) {

                mCoordinatorLayout = config.mCoordinatorLayout;
                mCollapsingToolbar = config.mCollapsingToolbar;
                mAppBarLayout = config.mAppBarLayout;

                if (config.hasTitleTextAppearanceStyleRes()) {
                    mCollapsingToolbar.setCollapsedTitleTextAppearance(config.mTitleCollapsedStyleRes);
                }

                if (config.hasTitleTextExpandedAppearanceStyleRes()) {
                    mCollapsingToolbar.setExpandedTitleTextAppearance(config.mTitleExpandedStyleRes);
                }
            } else {
                // Without a collapsing toolbar only the collapsed title style applies, and it is
                // set directly on the Toolbar.
                if (config.hasTitleTextAppearanceStyleRes()) {
                    mToolbar.setTitleTextAppearance(this, config.mTitleCollapsedStyleRes);
                }
            }

            // The up indicator starts as the root (home) icon; adjustToolbar swaps it for the back
            // icon once fragments are stacked.
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(mHomeIconResource);

            mFragmentContainerResource = config.mFragmentContainerIdRes;
            // The child count of this container tells pushNavigationFragment whether a root
            // fragment is already shown.
            mFragmentContainer = findViewById(mFragmentContainerResource);
        }
    }


    // =================================================================================================================
    // PUBLIC METHODS
    // =================================================================================================================

    public void pushNavigationFragment(final PushNavigationFragment fragment) {

        // getConfig receives this activity. The tag from ConfigManager identifies the fragment and
        // its back-stack entry, and it is also the key used to look up the config on pop.
        PushNavigationFragmentConfig config = fragment.getConfig(this);
        String tag = ConfigManager.getInstance().getTag(config);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pending transactions run first, so the entry count and container children include
        // earlier commits that have not run yet.
        fragmentManager.executePendingTransactions();

        // Example: with an empty manager and an empty container, the fragment becomes the root
        // through replace and gets no entry. A second push finds a child view, so it adds the
        // fragment with a back-stack entry named by its tag, and back returns to the root.
        boolean canGoBack = fragmentManager.getBackStackEntryCount() > 0 || mFragmentContainer.getChildCount() > 0;
        if (canGoBack) {
            fragmentManager.beginTransaction().add(mFragmentContainerResource, fragment, tag).addToBackStack(tag).commit();
        } else {
            mCurrentRootConfig = config;
            fragmentManager.beginTransaction().replace(mFragmentContainerResource, fragment, tag).commit();
        }

        // The tag is recorded in both cases, so the list holds one more element than the back
        // stack has entries.
        mBackStackTags.add(tag);

        // canGoBack selects the back icon when something lies beneath this fragment.
        adjustToolbar(config, canGoBack);
        adjustContainer(config);
    }

    public void pushNavigationFragmentToRoot(final PushNavigationFragment fragment) {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // popToRoot pops and runs each entry at once, which leaves only the root tag in
            // mBackStackTags before that tag is replaced.
            popToRoot();
        }

        PushNavigationFragmentConfig config = fragment.getConfig(this);
        String tag = ConfigManager.getInstance().getTag(config);

        mCurrentRootConfig = config;

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The replace has no addToBackStack, so the new root has no entry, and back from it
        // reaches super.onBackPressed.
        fragmentManager.beginTransaction().replace(mFragmentContainerResource, fragment, tag).commit();
        // The size check covers a call made before anything was pushed; in that case the tag is
        // simply inserted at index 0.
        if (mBackStackTags.size() > 0) {
            mBackStackTags.remove(0);
        }

        mBackStackTags.add(0, tag);

        adjustToolbar(config, false);
        adjustContainer(config);
    }

    public void popToRoot() {
        // Each pop is run immediately, so the next pass sees the updated entry count and names.
        // The loop stops when popNavigationFragment finds no entry, which leaves the root in
        // place.
        while (popNavigationFragment()) {
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Returns false and changes nothing when no back-stack entry exists, meaning only the root or
     * nothing is shown. Callers use this result to decide whether to finish or to pass the event
     * on.
     */
    public boolean popNavigationFragment() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (mBackStackTags.size() > 0) {
                mBackStackTags.remove(mBackStackTags.size() - 1);
            }

            int count = getSupportFragmentManager().getBackStackEntryCount();
            // The popped fragment's tag is released from ConfigManager, unless an equal config
            // below it still shares the tag.
            String poppedTag = getSupportFragmentManager().getBackStackEntryAt(count - 1).getName();
            if (!mBackStackTags.contains(poppedTag)) {
                ConfigManager.getInstance().removeTag(poppedTag);
            }

            PushNavigationFragmentConfig config = null;

            // The config to show belongs to the entry beneath the popped one. With a single entry,
            // the root becomes visible; it has no entry, so its config comes from
            // mCurrentRootConfig. Example: entries A and B (count 2) give A's config, and entry A
            // alone gives the root config.
            if (count > 1) {
                FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(count - 2);
                config = ConfigManager.getInstance().getConfigFor(entry.getName());
            } else if (count == 1 && mCurrentRootConfig != null) {
                config = mCurrentRootConfig;
            }

            // Measured before popBackStack, which only queues the pop. A count of 2 therefore
            // means one entry remains afterwards, so the back icon stays.
            boolean canGoBack =  getSupportFragmentManager().getBackStackEntryCount() > 1;

            // Because the pop is queued, not run, the toolbar and container below use the config
            // read above rather than the manager's state.
            getSupportFragmentManager().popBackStack();
            adjustToolbar(config, canGoBack);
            adjustContainer(config);
            return true;
        }

        return false;
    }

    /**
     * Shown through the support fragment manager under the dialog's own tag; it is not recorded in
     * mBackStackTags, so the push and pop logic ignores it.
     */
    public void showDialogFragment(final BaseFragmentDialog dialogFragment) {
        dialogFragment.show(getSupportFragmentManager(), dialogFragment.getDialogTag());
    }


    // =================================================================================================================
    // GETTERS
    // =================================================================================================================

    protected abstract PushNavigationActivityConfig getConfig();


    // =================================================================================================================
    // TOOLBAR MANAGEMENT
    // =================================================================================================================


    protected void adjustToolbar(PushNavigationFragmentConfig config, boolean canGoBack) {
        // A null config, for example when the root is popped and no root config was kept, leaves
        // the toolbar unchanged.
        if (config != null) {
            PushNavigationActivityConfig activityConfig = getConfig();

            if (activityConfig.hasCollapsingToolbar()) {
                // Expandable states let the coordinator pass scrolls to the app bar, and locked
                // states turn that off after fixing the bar collapsed or expanded.
                // EXPANDABLE_UNMODIFIED_AT_START keeps the bar where it is.
                switch (config.mCollapsingToolbarState) {
                    case EXPANDABLE_UNMODIFIED_AT_START:
                        mCoordinatorLayout.setPassScrolling(true);
                        break;
                    case EXPANDABLE_COLLAPSED_AT_START:
                        mCoordinatorLayout.setPassScrolling(true);
                        mAppBarLayout.collapseToolbar();
                        break;
                    case EXPANDABLE_EXPANDED_AT_START:
                        mCoordinatorLayout.setPassScrolling(true);
                        mAppBarLayout.expandToolbar();
                        break;
                    case LOCKED_COLLAPSED:
                        mAppBarLayout.collapseToolbar();
                        mCoordinatorLayout.setPassScrolling(false);
                        break;
                    case LOCKED_EXPANDED:
                        mAppBarLayout.expandToolbar();
                        mCoordinatorLayout.setPassScrolling(false);
                        break;
                }

                // The fragment's style wins; otherwise the activity style is applied again, so a
                // previous fragment's style does not remain.
                if (config.hasTitleTextAppearanceStyleRes()) {
                    mCollapsingToolbar.setCollapsedTitleTextAppearance(config.mTitleCollapsedStyleRes);
                } else if (activityConfig.hasTitleTextAppearanceStyleRes()) {
                    mCollapsingToolbar.setCollapsedTitleTextAppearance(activityConfig.mTitleCollapsedStyleRes);
                }

                if (config.hasTitleTextExpandedAppearanceStyleRes()) {
                    mCollapsingToolbar.setExpandedTitleTextAppearance(config.mTitleExpandedStyleRes);
                } else if (activityConfig.hasTitleTextExpandedAppearanceStyleRes()) {
                    mCollapsingToolbar.setExpandedTitleTextAppearance(activityConfig.mTitleExpandedStyleRes);
                }
            } else {
                if (config.hasTitleTextAppearanceStyleRes()) {
                    mToolbar.setTitleTextAppearance(this, config.mTitleCollapsedStyleRes);
                } else if (activityConfig.hasTitleTextAppearanceStyleRes()) {
                    mToolbar.setTitleTextAppearance(this, activityConfig.mTitleCollapsedStyleRes);
                }
            }

            // This calls the class's own setTitle, which also updates the collapsing title.
            setTitle(config.mTitle);
            // Without a fragment colour, the saved default is restored, which undoes a colour set
            // by an earlier fragment.
            if (config.hasToolbarColorSet()) {
                mToolbar.setBackgroundResource(config.mToolbarColorRes);
            } else {
                mToolbar.setBackgroundColor(mDefaultToolbarColor);
            }

            // A hidden home icon removes the up button entirely; otherwise the icon shows back
            // when canGoBack is true and the root icon when it is false.
            getSupportActionBar().setDisplayHomeAsUpEnabled(!config.mHomeIconHidden);

            if (!config.mHomeIconHidden) {
                getSupportActionBar().setHomeAsUpIndicator(canGoBack ? mBackIconResource : mHomeIconResource);
            }
        }
    }

    /**
     * Overrides Activity.setTitle. mCollapsingToolbar is null-checked because it is assigned only
     * in initialize, when a collapsing toolbar exists.
     */
    public void setTitle(CharSequence title) {
        if (getConfig().hasCollapsingToolbar()) {
            if (mCollapsingToolbar != null) {
                mCollapsingToolbar.setTitle(title);
            }
        }

        getSupportActionBar().setTitle(title);
    }


    /**
     * Fragments that draw outside their bounds turn off padding and child clipping on the
     * container; other fragments turn both back on.
     */
    private void adjustContainer(PushNavigationFragmentConfig config) {
        if (config != null) {

            if (mFragmentContainer != null) {
                mFragmentContainer.setClipToPadding(!config.mDrawingOutside);
                mFragmentContainer.setClipChildren(!config.mDrawingOutside);
            }
        }
    }

    /**
     * Force toolbar update
     */
    public void updateToolbar() {
        // Applies the config of the last recorded tag again, with canGoBack true whenever any
        // entry exists. With an empty tag list, get(-1) throws, so this works only after a push.
        String currentTag = mBackStackTags.get(mBackStackTags.size() - 1);
        PushNavigationFragmentConfig config = ConfigManager.getInstance().getConfigFor(currentTag);
        adjustToolbar(config, getSupportFragmentManager().getBackStackEntryCount() > 0);
    }


    // =================================================================================================================
    // CALLBACK CALLS
    // =================================================================================================================

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = super.onOptionsItemSelected(item);
        // Only an unhandled home click counts as navigation. It pops one fragment, or at the root
        // either returns false when mPassHomeEvent is set, so the event goes on, or finishes the
        // activity.
        if (!success && item.getItemId() == android.R.id.home) {

            if (!popNavigationFragment()) {
                if (getConfig().mPassHomeEvent) {
                    return false;
                }

                finish();
            }

            return true;
        }

        return success;
    }

    @Override
    public void onBackPressed() {
        // The top fragment, found by the last tag, gets the first chance to consume back. Only if
        // it returns false is a fragment popped, or, with no entry left, the default back handling
        // run.
        if (mBackStackTags.size() > 0) {
            Fragment topFragment = getSupportFragmentManager().findFragmentByTag(mBackStackTags.get(mBackStackTags.size() - 1));
            if (topFragment instanceof PushNavigationFragment && ((PushNavigationFragment) topFragment).onBackPressed()) {
                return;
            }
        }

        if (!popNavigationFragment()) {
            super.onBackPressed();
        }
    }
}
