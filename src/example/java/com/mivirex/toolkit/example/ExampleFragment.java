/*
 * A screen of the push navigation example whose whole view is one button. The title travels in the
 * fragment's arguments: newInstance puts it there and getConfig reads it back for the screen's
 * config.
 */
package com.mivirex.toolkit.example;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mivirex.toolkit.config.PushNavigationFragmentConfig;
import com.mivirex.toolkit.fragment.PushNavigationFragment;

/**
 * A screen of the example: its button pushes the next screen.
 */
public class ExampleFragment extends PushNavigationFragment {

    private static final String KEY_TITLE = "title";

    /**
     * Arguments carry the title instead of a field because the fragment manager keeps a fragment's
     * arguments when it recreates it through the empty constructor.
     */
    public static ExampleFragment newInstance(String title) {
        ExampleFragment fragment = new ExampleFragment();
        Bundle arguments = new Bundle();
        arguments.putString(KEY_TITLE, title);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public PushNavigationFragmentConfig getConfig(Context context) {
        // Reads the title from the arguments on every call, so a fragment not built by newInstance
        // has no arguments to read here.
        return new PushNavigationFragmentConfig(getArguments().getString(KEY_TITLE), false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Button next = new Button(getActivity());
        next.setText("Details");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new fragment, so two taps stack two Details screens.
                pushNavigationFragment(ExampleFragment.newInstance("Details"));
            }
        });
        return next;
    }
}
