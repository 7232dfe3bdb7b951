package com.mivirex.toolkit.example;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mivirex.toolkit.MivirexAndroidToolkit;
import com.mivirex.toolkit.R;
import com.mivirex.toolkit.activity.PushNavigationActivity;
import com.mivirex.toolkit.config.PushNavigationActivityConfig;

/**
 * The README's example: an app's activity that shows its screens by push navigation.
 */
public class ExampleActivity extends PushNavigationActivity {

    // A fixed id, so that after a recreation the fragment manager finds the container again.
    private static final int CONTAINER_ID = 1;

    private PushNavigationActivityConfig mConfig;

    @Override
    protected void onInternalCreate(Bundle savedInstanceState) {
        // An app calls this in its Application's onCreate.
        MivirexAndroidToolkit.initialize(getApplicationContext());

        Toolbar toolbar = new Toolbar(this);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(toolbar);
        layout.addView(container, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setContentView(layout);

        mConfig = new PushNavigationActivityConfig(toolbar, container.getId(),
                R.drawable.abc_ic_clear_material, R.drawable.abc_ic_ab_back_material);
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        // After a recreation the fragment manager has already put the screens back.
        if (savedInstanceState == null) {
            pushNavigationFragment(ExampleFragment.newInstance("Home"));
        }
    }

    @Override
    public PushNavigationActivityConfig getConfig() {
        return mConfig;
    }
}
