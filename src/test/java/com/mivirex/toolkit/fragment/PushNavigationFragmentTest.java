/*
 * Robolectric tests of PushNavigationFragment as the screens see it: navigating from inside a
 * fragment, showing a ListFragmentDialog, and the tabbed ViewPagerPushNavigationFragment with its
 * adapter. setUp clears the config, toolkit and typeface singletons, then starts ExampleActivity,
 * so each test depends only on what the example sets up. Tabs builds its three pages with
 * TestScreen, whose mEvents list records what reaches a screen: restores, dialog choices and
 * closes. Every action is followed by idle() so posted fragment work is done before it is checked.
 */
package com.mivirex.toolkit.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivirex.toolkit.MivirexAndroidToolkit;
import com.mivirex.toolkit.R;
import com.mivirex.toolkit.adapter.FragmentStateAccesibleAdapter;
import com.mivirex.toolkit.adapter.ViewPagerPushNavigationAdapter;
import com.mivirex.toolkit.config.ConfigManager;
import com.mivirex.toolkit.config.PushNavigationFragmentConfig;
import com.mivirex.toolkit.config.ViewPagerPushNavigationFragmentConfig;
import com.mivirex.toolkit.dialog.ListFragmentDialog;
import com.mivirex.toolkit.dialog.ListFragmentDialog.PopupElement;
import com.mivirex.toolkit.example.ExampleActivity;
import com.mivirex.toolkit.utils.TypefaceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushNavigationFragmentTest {

    /**
     * A tabbed screen of three pages titled "Page 0" to "Page 2".
     */
    public static class Tabs extends ViewPagerPushNavigationFragment {
        final ViewPagerPushNavigationFragmentConfig mConfig = new ViewPagerPushNavigationFragmentConfig("Tabs", false, true);
        /**
         * Counts initFragmentAt calls, so a test can tell whether a page was reused or built
         * again.
         */
        int mBuilt;

        @Override
        public ViewPagerPushNavigationFragmentConfig getViewPagerConfig(Context context) {
            return mConfig;
        }

        @Override
        public ViewPagerPushNavigationAdapter getAdapter() {
            // Each page comes from TestScreen.titled, so its tab title and toolbar title are "Page
            // n".
            return new ViewPagerPushNavigationAdapter(getActivity(), getChildFragmentManager()) {
                @Override
                public PushNavigationFragment initFragmentAt(int position) {
                    mBuilt++;
                    return TestScreen.titled("Page " + position);
                }

                @Override
                public int getCount() {
                    return 3;
                }
            };
        }
    }

    private ExampleActivity mActivity;
    private final Tabs mTabs = new Tabs();

    @Before
    public void setUp() {
        ConfigManager.destroyInstance();
        // The example's start alone must set up what the dialog needs.
        MivirexAndroidToolkit.destroyInstance();
        TypefaceManager.destroyInstance();
        mActivity = Robolectric.setupActivity(ExampleActivity.class);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends PushNavigationFragment> T push(T fragment) {
        mActivity.pushNavigationFragment(fragment);
        idle();
        return fragment;
    }

    private CharSequence title() {
        return mActivity.getConfig().mToolbar.getTitle();
    }

    private int backStack() {
        return mActivity.getSupportFragmentManager().getBackStackEntryCount();
    }

    private TextView tab(int position) {
        // The tab strip is the sliding layout's first child, and its children are the tab views in
        // page order.
        return (TextView) ((ViewGroup) mTabs.mSlidingTabLayout.getChildAt(0)).getChildAt(position);
    }

    @Test
    public void fragmentNavigatesFromInside() {
        // With true as the second argument, the config turns on the options menu, as the first
        // assertion checks.
        TestScreen first = push(TestScreen.with(new PushNavigationFragmentConfig("Menu", true)));
        assertTrue(first.hasOptionsMenu());
        // A white, clickable root view takes touches itself, so they do not fall through to the
        // screen below, which stays in the container.
        assertEquals(Color.WHITE, ((ColorDrawable) first.getView().getBackground()).getColor());
        assertTrue(first.getView().isClickable());

        TestScreen second = TestScreen.titled("Second");
        first.pushNavigationFragment(second);
        idle();
        // The push made from inside the fragment lands on the activity's stack, giving two
        // entries.
        assertEquals(2, backStack());
        second.popNavigationFragment();
        idle();
        assertEquals("Menu", title());

        TestScreen third = TestScreen.titled("Third");
        first.pushNavigationFragment(third);
        idle();
        third.popNavigationFragmentsToRoot();
        idle();
        assertEquals(0, backStack());
        assertEquals("Home", title());

        TestScreen root = TestScreen.titled("New root");
        ((PushNavigationFragment) mActivity.getSupportFragmentManager().getFragments().get(0)).pushNavigationFragmentToRoot(root);
        idle();
        // updateToolbar reads the config again, so a changed title shows without a new push.
        root.mConfig.mTitle = "Renamed";
        root.updateToolbar();
        assertEquals("Renamed", title());

        ListFragmentDialog dialog = ListFragmentDialog.newInstance(Collections.<PopupElement>emptyList());
        root.showDialogFragment(dialog);
        // Showing a dialog from a screen makes that screen the dialog's target, which is where
        // choices are reported.
        assertSame(root, dialog.getTargetFragment());
        root.finishActivity();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void listDialogShowsItemsAtTheBottomAndReportsToItsTarget() {
        TestScreen screen = push(TestScreen.titled("Screen"));
        List<PopupElement> elements = Arrays.asList(
                new PopupElement(R.drawable.abc_ic_clear_material, R.string.abc_action_mode_done),
                new PopupElement(R.drawable.abc_ic_ab_back_material, R.string.abc_action_bar_up_description));
        ListFragmentDialog dialog = ListFragmentDialog.newInstance(elements);
        screen.showDialogFragment(dialog);
        idle();

        WindowManager.LayoutParams window = dialog.getDialog().getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM, window.gravity);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, window.width);
        ViewGroup list = dialog.getView().findViewById(R.id.layout_dialog_list);
        assertEquals(2, list.getChildCount());
        TextView text = list.getChildAt(1).findViewById(R.id.text_element_name);
        assertEquals(mActivity.getString(R.string.abc_action_bar_up_description), text.getText().toString());
        // The row text uses TypefaceManager's Roboto Medium, which exists only because the
        // example's start set it up.
        assertSame(TypefaceManager.getInstance().ROBOTO_MEDIUM, text.getTypeface());

        // Clicking the second row reports its text resource, and cancelling a second dialog
        // reports "closed", in that order.
        list.getChildAt(1).performClick();
        idle();
        dialog = ListFragmentDialog.newInstance(elements);
        screen.showDialogFragment(dialog);
        idle();
        dialog.getDialog().cancel();
        idle();
        assertEquals(Arrays.asList("chosen " + R.string.abc_action_bar_up_description, "closed"), screen.mEvents);
    }

    @Test
    public void tabsShowThePagesAndTheSelectedPageLeadsTheToolbar() {
        // With tab titles on, the toolbar follows the selected page: "Page 0" here, whereas
        // without it the toolbar shows "Tabs".
        mTabs.mConfig.setUseTabsTitle(true);
        mTabs.mConfig.setTabBackgroundColorRes(android.R.color.black);
        push(mTabs);
        final List<Integer> selected = new ArrayList<>();
        // The listener is added after the first page is shown, so it records only the later click
        // on tab 2.
        mTabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        assertEquals(3, ((ViewGroup) mTabs.mSlidingTabLayout.getChildAt(0)).getChildCount());
        assertEquals("Page 1", tab(1).getText().toString());
        // A weight of 1 on each tab spreads the tabs evenly across the strip.
        assertEquals(1.0f, ((LinearLayout.LayoutParams) tab(1).getLayoutParams()).weight, 0.0f);
        assertEquals(Color.BLACK, ((ColorDrawable) mTabs.mSlidingTabLayout.getBackground()).getColor());
        assertEquals("Page 0", title());

        tab(2).performClick();
        idle();
        assertEquals(2, mTabs.mViewPager.getCurrentItem());
        assertTrue(tab(2).isSelected());
        assertEquals("Page 2", title());
        assertEquals(Collections.singletonList(2), selected);

        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 60, Bitmap.Config.ARGB_8888));
        mTabs.mSlidingTabLayout.getChildAt(0).draw(canvas);
        TypedArray theme = mActivity.obtainStyledAttributes(new int[]{R.attr.colorAccent});
        // The last rectangle drawn by the strip is the selection indicator, painted in the theme's
        // accent colour.
        assertEquals(theme.getColor(0, 0), ((ShadowLegacyCanvas) shadowOf(canvas)).getLastDrawnRect().paint.getColor());

        // Back goes to the previous page before it leaves the tabs.
        mActivity.onBackPressed();
        idle();
        assertEquals(1, mTabs.mViewPager.getCurrentItem());
        // The back press only changed the page, so the tabs screen is still on the back stack.
        assertEquals(1, backStack());

        ((TestScreen) mTabs.mAdapter.getFragmentAt(1)).mConfig.mTitle = "Renamed";
        mTabs.reloadTabs();
        assertEquals("Renamed", tab(1).getText().toString());
        assertEquals("Renamed", title());
    }

    @Test
    public void pagesAreAddedUnderTheirConfigTagAndGetTheirStateBack() {
        push(mTabs);
        assertEquals("Tabs", title());
        ViewGroup strip = (ViewGroup) mTabs.mSlidingTabLayout.getChildAt(0);
        // Side padding lets the first tab scroll to the middle.
        assertTrue(strip.getPaddingLeft() > 0);
        // The padding is half the free width: a 320 wide layout with an 80 wide tab gives (320 -
        // 80) / 2 = 120.
        assertEquals((mTabs.mSlidingTabLayout.getWidth() - tab(0).getWidth()) / 2, strip.getPaddingLeft());

        TestScreen page = (TestScreen) mTabs.mAdapter.getFragmentAt(1);
        // Each page is added to the child fragment manager under its config tag, and ConfigManager
        // maps that tag back to the page's config.
        assertSame(page, mTabs.getChildFragmentManager().findFragmentByTag(page.getTag()));
        assertSame(page.mConfig, ConfigManager.getInstance().getConfigFor(page.getTag()));
        assertEquals("Page 1", mTabs.mAdapter.getPageTitle(1));
        // An adapter with a null context and no built page shows what getPageTitle returns in that
        // case.
        ViewPagerPushNavigationAdapter orphan = new ViewPagerPushNavigationAdapter(null, null) {
            public PushNavigationFragment initFragmentAt(int position) { return null; }
            public int getCount() { return 1; }
        };
        // With its context gone, a page never built gets an empty title.
        assertEquals("", orphan.getPageTitle(0));

        // With one page kept beside the current one, leaving the first page saves its state.
        TestScreen first = (TestScreen) mTabs.mAdapter.getFragmentAt(0);
        // With the limit at 1, moving to page 2 takes page 0 out of the range kept, so it is
        // removed and its state saved.
        mTabs.mViewPager.setOffscreenPageLimit(1);
        mTabs.mViewPager.setCurrentItem(2, false);
        idle();
        assertFalse(first.isAdded());
        mTabs.mViewPager.setCurrentItem(0, false);
        idle();
        assertEquals(Collections.singletonList("restored Page 0"), first.mEvents);
        // Still three builds: page 0 came back as the same instance from saved state, not from a
        // new initFragmentAt.
        assertEquals(3, mTabs.mBuilt);
    }

    @Test
    public void accessibleAdapterBuildsEachPageOnceAndHoldsItWeakly() {
        final int[] built = {0};
        FragmentStateAccesibleAdapter<TestScreen> adapter = new FragmentStateAccesibleAdapter<TestScreen>(mActivity, null) {
            @Override
            public TestScreen initFragmentAt(int position) {
                built[0]++;
                return TestScreen.titled("Page " + position);
            }

            @Override
            public int getCount() {
                return 1;
            }
        };
        // getItem hands back the page getFragmentAt already built, so only one build happens.
        assertSame(adapter.getFragmentAt(0), adapter.getItem(0));
        assertEquals(1, built[0]);
        // Only this weak reference holds the page; up to 20 GC runs are made until it is cleared,
        // and the next access must then build the page again.
        WeakReference<TestScreen> page = new WeakReference<>(adapter.getFragmentAt(0));
        for (int i = 0; i < 20 && page.get() != null; i++) {
            System.gc();
        }
        adapter.getFragmentAt(0);
        assertEquals(2, built[0]);
    }
}
