/*
 * Robolectric tests that drive ExampleActivity's push navigation: they push, pop, push to root,
 * press back and home, and recreate, then check the back stack, the fragment container and the
 * toolbar's title, icon, colour and title size. Fragment transactions are posted to the paused
 * main looper, so every action is followed by idle() before anything is read. setUp clears the
 * ConfigManager singleton first, so configs registered by an earlier test cannot leak into this
 * one. The small helpers only read state and change nothing.
 */
package com.mivirex.toolkit.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivirex.toolkit.R;
import com.mivirex.toolkit.config.ConfigManager;
import com.mivirex.toolkit.config.PushNavigationFragmentConfig;
import com.mivirex.toolkit.example.ExampleActivity;
import com.mivirex.toolkit.example.ExampleFragment;
import com.mivirex.toolkit.fragment.TestScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class PushNavigationActivityTest {

    /**
     * The clear icon is what the toolbar shows on the root screen, and the back arrow is what it
     * shows while the back stack has entries; icon() is compared against these two resource ids.
     */
    private static final int HOME = R.drawable.abc_ic_clear_material;
    private static final int BACK = R.drawable.abc_ic_ab_back_material;

    private ActivityController<ExampleActivity> mController;
    private ExampleActivity mActivity;
    private Toolbar mToolbar;
    private ViewGroup mContainer;

    @Before
    public void setUp() {
        // Must run before the activity is built, so the activity registers its configs in a fresh
        // manager.
        ConfigManager.destroyInstance();
        mController = Robolectric.buildActivity(ExampleActivity.class).setup();
        mActivity = mController.get();
        mToolbar = mActivity.getConfig().mToolbar;
        mContainer = mActivity.findViewById(mActivity.getConfig().mFragmentContainerIdRes);
        // Runs the transactions that setup() posted, so the home screen is in place when a test
        // starts.
        idle();
    }

    private static void idle() {
        // Robolectric's paused looper holds posted work, fragment commits included, until it is
        // idled; without this the assertions would see the old state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TestScreen push(PushNavigationFragmentConfig config) {
        TestScreen screen = TestScreen.with(config);
        mActivity.pushNavigationFragment(screen);
        idle();
        return screen;
    }

    private TestScreen push(String title) {
        return push(new PushNavigationFragmentConfig(title, false));
    }

    private int icon() {
        // Identifies the navigation icon by the resource it was created from, because two
        // drawables cannot be compared directly.
        return shadowOf(mToolbar.getNavigationIcon()).getCreatedFromResId();
    }

    private int backStack() {
        return mActivity.getSupportFragmentManager().getBackStackEntryCount();
    }

    private int toolbarColor() {
        return ((ColorDrawable) mToolbar.getBackground()).getColor();
    }

    private float titleSize() {
        // Reads the text size of the toolbar's first child, which these tests treat as the title
        // view.
        return ((TextView) mToolbar.getChildAt(0)).getTextSize();
    }

    @Test
    public void pushGoesOnTheBackStackWithItsToolbarAndContainerSettings() {
        PushNavigationFragmentConfig config = new PushNavigationFragmentConfig("Second", false);
        config.setToolbarColorRes(android.R.color.holo_red_dark);
        config.setDrawingOutside(true);
        push(config);
        assertEquals(1, backStack());
        // Two children means the pushed screen is added on top, while the home screen below stays
        // in the container.
        assertEquals(2, mContainer.getChildCount());
        assertEquals("Second", mToolbar.getTitle());
        assertEquals(BACK, icon());
        assertEquals(mActivity.getResources().getColor(android.R.color.holo_red_dark), toolbarColor());
        // Drawing outside turns off clipping on the container, and the next push without it turns
        // clipping back on, as the last assertion shows.
        assertFalse(mContainer.getClipChildren());
        assertFalse(mContainer.getClipToPadding());

        config = new PushNavigationFragmentConfig("Third", false);
        config.setHomeIconHidden(true);
        push(config);
        // A hidden home icon leaves the toolbar with no navigation icon at all.
        assertNull(mToolbar.getNavigationIcon());
        assertTrue(mContainer.getClipChildren());
    }

    @Test
    public void titleStyleOfTheFragmentWinsOverTheActivitys() {
        // An activity-wide title style applies to screens that set none, such as "Second".
        mActivity.getConfig().setTitleTextAppearanceStyleRes(R.style.TextAppearance_AppCompat_Display1);
        push("Second");
        float activityStyle = titleSize();
        PushNavigationFragmentConfig config = new PushNavigationFragmentConfig("Third", false);
        config.setTitleTextAppearanceStyleRes(R.style.TextAppearance_AppCompat_Caption);
        push(config);
        // Caption text is smaller than Display1, so the fragment's own style is the one in force;
        // after the pop, the size must match the activity style exactly.
        assertTrue(titleSize() < activityStyle);
        mActivity.popNavigationFragment();
        idle();
        assertEquals(activityStyle, titleSize(), 0.0f);
    }

    @Test
    public void pushToRootClearsTheStack() {
        push("Second");
        push("Third");
        TestScreen root = TestScreen.titled("New root");
        mActivity.pushNavigationFragmentToRoot(root);
        idle();
        // Pushing to root empties the back stack, leaves only the new root in the container and
        // shows the root's clear icon again.
        assertEquals(0, backStack());
        assertEquals(1, mContainer.getChildCount());
        assertTrue(root.isAdded());
        assertEquals("New root", mToolbar.getTitle());
        assertEquals(HOME, icon());
    }

    @Test
    public void popShowsTheToolbarOfTheFragmentBelow() {
        push("Second");
        push("Third");
        assertTrue(mActivity.popNavigationFragment());
        idle();
        assertEquals("Second", mToolbar.getTitle());
        assertEquals(BACK, icon());
        // updateToolbar keeps the back icon while an entry is on the back stack.
        mActivity.updateToolbar();
        assertEquals(BACK, icon());

        push("Third");
        push("Second");
        // The top shares its tag with the Second below, which keeps its toolbar.
        mActivity.popNavigationFragment();
        idle();
        mActivity.popNavigationFragment();
        idle();
        assertEquals("Second", mToolbar.getTitle());
        // popToRoot drops every entry at once and brings back the home screen's toolbar.
        mActivity.popToRoot();
        idle();
        assertEquals(0, backStack());
        assertEquals("Home", mToolbar.getTitle());
        assertEquals(HOME, icon());
        // With nothing to pop, a pop is refused.
        assertFalse(mActivity.popNavigationFragment());
    }

    @Test
    public void backIsConsumedByTheTopFragmentElsePopsElseLeaves() {
        TestScreen second = push("Second");
        second.mConsumeBack = true;
        // The top screen returns true from onBackPressed, so the entry stays on the back stack.
        mActivity.onBackPressed();
        idle();
        assertEquals(1, backStack());
        second.mConsumeBack = false;
        mActivity.onBackPressed();
        idle();
        assertEquals(0, backStack());
        assertFalse(mActivity.isFinishing());
        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void homePopsElseFinishesOrPassesTheEvent() {
        MenuItem home = new RoboMenuItem(android.R.id.home);
        push("Second");
        // With an entry on the stack, home pops it and reports the event as handled.
        assertTrue(mActivity.onOptionsItemSelected(home));
        idle();
        assertEquals(0, backStack());
        mActivity.getConfig().setPassHomeEvent(true);
        // At root with pass-home set, the event is returned unhandled for the caller to deal with,
        // and the activity stays open.
        assertFalse(mActivity.onOptionsItemSelected(home));
        assertFalse(mActivity.isFinishing());
        mActivity.getConfig().setPassHomeEvent(false);
        // At root without pass-home, home finishes the activity.
        assertTrue(mActivity.onOptionsItemSelected(home));
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void recreationKeepsTheStackForUpdateAndPop() {
        // Uses ExampleFragment because a recreated TestScreen would have no config: its mConfig is
        // set only by with().
        mActivity.pushNavigationFragment(ExampleFragment.newInstance("Second"));
        idle();
        // Recreation yields a new activity, so the toolbar has to be fetched again; the old
        // reference belongs to the destroyed one.
        mActivity = mController.recreate().get();
        mToolbar = mActivity.getConfig().mToolbar;
        idle();
        assertEquals(1, backStack());
        // The restored stack is still enough for updateToolbar to show the top screen's title.
        mActivity.updateToolbar();
        assertEquals("Second", mToolbar.getTitle());
        mActivity.popNavigationFragment();
        idle();
        assertEquals("Home", mToolbar.getTitle());
    }
}
