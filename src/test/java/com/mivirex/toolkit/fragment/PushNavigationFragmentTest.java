package com.mivirex.toolkit.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivirex.toolkit.MivirexAndroidToolkit;
import com.mivirex.toolkit.R;
import com.mivirex.toolkit.config.ConfigManager;
import com.mivirex.toolkit.config.PushNavigationFragmentConfig;
import com.mivirex.toolkit.dialog.ListFragmentDialog;
import com.mivirex.toolkit.dialog.ListFragmentDialog.PopupElement;
import com.mivirex.toolkit.example.ExampleActivity;
import com.mivirex.toolkit.utils.TypefaceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushNavigationFragmentTest {

    private ExampleActivity mActivity;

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

    private CharSequence title() {
        return mActivity.getConfig().mToolbar.getTitle();
    }

    private int backStack() {
        return mActivity.getSupportFragmentManager().getBackStackEntryCount();
    }

    @Test
    public void fragmentNavigatesFromInside() {
        TestScreen first = TestScreen.with(new PushNavigationFragmentConfig("Menu", true));
        mActivity.pushNavigationFragment(first);
        idle();
        assertTrue(first.hasOptionsMenu());
        assertEquals(Color.WHITE, ((ColorDrawable) first.getView().getBackground()).getColor());
        assertTrue(first.getView().isClickable());

        TestScreen second = TestScreen.titled("Second");
        first.pushNavigationFragment(second);
        idle();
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

        PushNavigationFragment home = (PushNavigationFragment) mActivity.getSupportFragmentManager().getFragments().get(0);
        TestScreen root = TestScreen.titled("New root");
        home.pushNavigationFragmentToRoot(root);
        idle();
        assertEquals("New root", title());

        root.mConfig.mTitle = "Renamed";
        root.updateToolbar();
        assertEquals("Renamed", title());

        ListFragmentDialog dialog = ListFragmentDialog.newInstance(Collections.<PopupElement>emptyList());
        root.showDialogFragment(dialog);
        assertSame(root, dialog.getTargetFragment());

        root.finishActivity();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void listDialogShowsItemsAtTheBottomAndReportsToItsTarget() {
        TestScreen screen = TestScreen.titled("Screen");
        mActivity.pushNavigationFragment(screen);
        idle();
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
        assertSame(TypefaceManager.getInstance().ROBOTO_MEDIUM, text.getTypeface());

        list.getChildAt(1).performClick();
        idle();
        assertEquals(Collections.singletonList("chosen " + R.string.abc_action_bar_up_description), screen.mEvents);

        ListFragmentDialog cancelled = ListFragmentDialog.newInstance(elements);
        screen.showDialogFragment(cancelled);
        idle();
        cancelled.getDialog().cancel();
        idle();
        assertEquals("closed", screen.mEvents.get(1));
        assertEquals(2, screen.mEvents.size());
    }
}
