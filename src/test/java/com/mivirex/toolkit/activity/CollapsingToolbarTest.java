/*
 * Robolectric tests of how PushNavigationActivity drives a collapsing toolbar. Each pushed
 * screen's CollapsingToolbarState decides whether the app bar ends expanded or collapsed, and
 * whether the coordinator passes nested scrolling on. The test activity builds the coordinator,
 * app bar, collapsing layout, header and content container in code and hands them to its config.
 * Each push is followed by two seconds of main looper time, so the app bar's animation is over
 * before its top is read. A third test checks where ObservableCollapsingToolbarChildView may be
 * added.
 */
package com.mivirex.toolkit.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import com.mivirex.toolkit.R;
import com.mivirex.toolkit.config.ConfigManager;
import com.mivirex.toolkit.config.PushNavigationActivityConfig;
import com.mivirex.toolkit.config.PushNavigationFragmentConfig;
import com.mivirex.toolkit.config.PushNavigationFragmentConfig.CollapsingToolbarState;
import com.mivirex.toolkit.coordinator.ControllableAppBarLayout;
import com.mivirex.toolkit.coordinator.DisableableCoordinatorLayout;
import com.mivirex.toolkit.coordinator.ObservableCollapsingToolbarChildView;
import com.mivirex.toolkit.fragment.TestScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollapsingToolbarTest {

    /**
     * An app's activity with a collapsing toolbar: a 200px header over a pinned 56px toolbar.
     */
    public static class CollapsingActivity extends PushNavigationActivity {
        /**
         * Package visible so the tests can read the config's views, the header and the container
         * directly.
         */
        PushNavigationActivityConfig mConfig;
        ObservableCollapsingToolbarChildView mHeader;
        FrameLayout mContainer;

        @Override
        protected void onInternalCreate(Bundle savedInstanceState) {
            DisableableCoordinatorLayout coordinator = new DisableableCoordinatorLayout(this, null);
            ControllableAppBarLayout appBar = new ControllableAppBarLayout(this, null);
            CollapsingToolbarLayout collapsing = new CollapsingToolbarLayout(this);
            Toolbar toolbar = new Toolbar(this);
            mHeader = new ObservableCollapsingToolbarChildView(this);
            mContainer = new FrameLayout(this);
            // generateViewId gives the container an id unique in the hierarchy; the config
            // receives it as the place for pushed screens.
            mContainer.setId(View.generateViewId());

            // -1 is MATCH_PARENT: the header is 200 tall and moves at a parallax rate while the
            // app bar collapses.
            CollapsingToolbarLayout.LayoutParams params = new CollapsingToolbarLayout.LayoutParams(-1, 200);
            params.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PARALLAX);
            collapsing.addView(mHeader, params);
            // The 56-tall toolbar is pinned and stays visible, so collapsing stops when only it is
            // left: 200 - 56 = 144 of travel, the -144 top the tests expect.
            params = new CollapsingToolbarLayout.LayoutParams(-1, 56);
            params.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);
            collapsing.addView(toolbar, params);
            AppBarLayout.LayoutParams scrolling = new AppBarLayout.LayoutParams(-1, -2);
            // SCROLL lets the app bar move with the content, and EXIT_UNTIL_COLLAPSED stops it at
            // its minimum height instead of scrolling it away.
            scrolling.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            appBar.addView(collapsing, scrolling);
            coordinator.addView(appBar, new CoordinatorLayout.LayoutParams(-1, -2));
            CoordinatorLayout.LayoutParams content = new CoordinatorLayout.LayoutParams(-1, -1);
            // ScrollingViewBehavior places the container below the app bar and ties the
            // container's nested scrolls to the app bar.
            content.setBehavior(new AppBarLayout.ScrollingViewBehavior());
            coordinator.addView(mContainer, content);
            setContentView(coordinator);

            mConfig = new PushNavigationActivityConfig(toolbar, mContainer.getId(), R.drawable.abc_ic_clear_material, R.drawable.abc_ic_ab_back_material);
            // The config is where the activity finds the coordinator, app bar and collapsing
            // layout that it locks and moves for each state.
            mConfig.setCollapsingToolbar(coordinator, appBar, collapsing);
        }

        @Override
        protected void onActivityCreated(Bundle savedInstanceState) {
            // Pushes a screen with no explicit collapsing state; the first test shows that this
            // root ends collapsed with scrolling held back.
            pushNavigationFragment(TestScreen.titled("Root"));
        }

        @Override
        protected PushNavigationActivityConfig getConfig() {
            return mConfig;
        }
    }

    private CollapsingActivity mActivity;

    @Before
    public void setUp() {
        // Destroying the ConfigManager singleton keeps any instance from an earlier test out of
        // this activity.
        ConfigManager.destroyInstance();
        mActivity = Robolectric.setupActivity(CollapsingActivity.class);
        // Two seconds of looper time let the root push and its app bar animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void push(CollapsingToolbarState state) {
        // The state's name becomes the screen's title, so each pushed screen is named after its
        // state.
        PushNavigationFragmentConfig config = new PushNavigationFragmentConfig(state.name(), false);
        config.setCollapsingToolbarState(state);
        mActivity.pushNavigationFragment(TestScreen.with(config));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Asks the coordinator directly whether it would start a vertical touch scroll from the
     * content; false means the scroll is kept from the behaviors.
     */
    private boolean passesScrolling() {
        return mActivity.mConfig.mCoordinatorLayout.onStartNestedScroll(mActivity.mContainer, mActivity.mContainer,
                ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
    }

    /** The app bar's top: 0 expanded, -144 collapsed. */
    private int top() {
        return mActivity.mConfig.mAppBarLayout.getTop();
    }

    @Test
    public void statesExpandOrCollapseAndLockOrPassScrolling() {
        assertEquals("Root", mActivity.mConfig.mCollapsingToolbar.getTitle());
        // The root screen ends collapsed, and scrolling is locked.
        assertEquals(-144, top());
        assertFalse(passesScrolling());

        push(CollapsingToolbarState.LOCKED_EXPANDED);
        assertEquals(0, top());
        assertFalse(passesScrolling());
        // The expandable states let scrolling through; the AT_START part sets where the bar
        // starts, here collapsed.
        push(CollapsingToolbarState.EXPANDABLE_COLLAPSED_AT_START);
        assertEquals(-144, top());
        assertTrue(passesScrolling());
        push(CollapsingToolbarState.EXPANDABLE_EXPANDED_AT_START);
        assertEquals(0, top());
        // LOCKED_COLLAPSED leaves the bar at -144, and EXPANDABLE_UNMODIFIED_AT_START then keeps
        // that position instead of moving the bar.
        push(CollapsingToolbarState.LOCKED_COLLAPSED);
        push(CollapsingToolbarState.EXPANDABLE_UNMODIFIED_AT_START);
        assertEquals(-144, top());
        assertTrue(passesScrolling());
    }

    @Test
    public void headerReportsTheCollapseFractionClamped() {
        final List<Float> reported = new ArrayList<>();
        // Bounds of 56 and 200 span the header's whole travel, so the reported value runs from 0
        // when collapsed to 1 when expanded.
        mActivity.mHeader.setObservableHeightBounds(56, 200);
        mActivity.mHeader.setOnCollapsingChangedListener(reported::add);

        push(CollapsingToolbarState.LOCKED_EXPANDED);
        assertEquals(1.0f, reported.get(reported.size() - 1), 0.0f);
        // A value from the middle of the list shows that the animation reported in-between values,
        // not only its ends.
        float halfway = reported.get(reported.size() / 2);
        assertTrue(halfway > 0.0f && halfway < 1.0f);
        push(CollapsingToolbarState.LOCKED_COLLAPSED);
        assertEquals(0.0f, reported.get(reported.size() - 1), 0.0f);

        // Bounds narrower than the header's travel clamp at both ends.
        mActivity.mHeader.setObservableHeightBounds(100, 150);
        // Moving the header's offset and changing its translation each make it report, so both
        // layout moves and translations are observed.
        mActivity.mHeader.offsetTopAndBottom(72);
        assertEquals(0.0f, reported.get(reported.size() - 1), 0.0f);
        mActivity.mHeader.setTranslationY(0);
        assertEquals(1.0f, reported.get(reported.size() - 1), 0.0f);
    }

    @Test
    public void headerThrowsUnlessAParallaxChildOfCollapsingToolbarLayout() {
        // The header throws when added outside a CollapsingToolbarLayout, and also inside one when
        // addView gets no params, since the default params' collapse mode is not parallax.
        FrameLayout frame = new FrameLayout(mActivity);
        mActivity.setContentView(frame);
        assertThrows(IllegalStateException.class, () -> frame.addView(new ObservableCollapsingToolbarChildView(mActivity)));
        CollapsingToolbarLayout collapsing = new CollapsingToolbarLayout(mActivity);
        mActivity.setContentView(collapsing);
        assertThrows(IllegalStateException.class, () -> collapsing.addView(new ObservableCollapsingToolbarChildView(mActivity)));
    }
}
