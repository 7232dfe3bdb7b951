/*
 * Runs the example activity end to end in Robolectric: the home screen's toolbar shows the title
 * "Home", the up option, the clear icon and the theme's primary colour. Clicking the home screen's
 * view then pushes "Details", which adds one back-stack entry and switches the icon to the back
 * arrow.
 */
package com.mivirex.toolkit.example;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import com.mivirex.toolkit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the example as a user would: the home screen shows, its button opens the details.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleTest {

    @Test
    public void homeScreenShowsInTheToolbarAndItsButtonOpensTheDetails() {
        ExampleActivity activity = Robolectric.setupActivity(ExampleActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = activity.getConfig().mToolbar;
        assertEquals("Home", toolbar.getTitle());
        // Home-as-up is on even at root, which is why a navigation icon shows there at all.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(R.drawable.abc_ic_clear_material, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
        // The toolbar has no colour of its own, so it keeps the theme's.
        int primary = activity.obtainStyledAttributes(new int[]{R.attr.colorPrimary}).getColor(0, 0);
        assertEquals(primary, ((ColorDrawable) toolbar.getBackground()).getColor());

        ViewGroup container = activity.findViewById(activity.getConfig().mFragmentContainerIdRes);
        // The container's first child is the home screen's view, and clicking it pushes the
        // details screen.
        container.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Details", toolbar.getTitle());
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(R.drawable.abc_ic_ab_back_material, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
    }
}
