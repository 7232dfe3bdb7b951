package com.mivirex.toolkit.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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
    public void homeButtonOpensDetailsWithBackIcon() {
        ExampleActivity activity = Robolectric.setupActivity(ExampleActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home", activity.getSupportActionBar().getTitle());

        ViewGroup container = activity.findViewById(activity.getConfig().mFragmentContainerIdRes);
        container.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Details", activity.getSupportActionBar().getTitle());
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        Toolbar toolbar = (Toolbar) activity.getConfig().mToolbar;
        assertEquals(R.drawable.abc_ic_ab_back_material, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
    }
}
