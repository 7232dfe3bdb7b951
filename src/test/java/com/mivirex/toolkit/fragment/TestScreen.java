/*
 * A PushNavigationFragment for tests whose toolbar config is whatever mConfig holds and which
 * records what reaches it, as strings in mEvents. It records state restores, connection errors and
 * dialog results, so a test can assert on the exact sequence. mConsumeBack decides whether the
 * screen keeps a back press.
 */
package com.mivirex.toolkit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mivirex.toolkit.config.PushNavigationFragmentConfig;
import com.mivirex.toolkit.dialog.ListFragmentDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen for the tests: shows its config and records what reaches it.
 */
public class TestScreen extends PushNavigationFragment implements ListFragmentDialog.ListFragmentDialogListener {

    /**
     * Set only by with(), so a screen recreated by the fragment manager has none; tests change its
     * fields and then call updateToolbar.
     */
    public PushNavigationFragmentConfig mConfig;
    public boolean mConsumeBack;
    /**
     * Each entry is one event as text, such as "restored Page 0", "connection error", "chosen n"
     * or "closed", in the order received.
     */
    public final List<String> mEvents = new ArrayList<>();

    public static TestScreen with(PushNavigationFragmentConfig config) {
        TestScreen screen = new TestScreen();
        screen.mConfig = config;
        return screen;
    }

    public static TestScreen titled(String title) {
        return with(new PushNavigationFragmentConfig(title, false));
    }

    @Override
    public PushNavigationFragmentConfig getConfig(Context context) {
        return mConfig;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bundle is present only when the screen is rebuilt from saved state, and the title it
        // logs is the one saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            mEvents.add("restored " + savedInstanceState.getString("title"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty view is enough, because the tests check only toolbar, stack and event state.
        return new FrameLayout(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", mConfig.mTitle);
    }

    @Override
    public boolean onBackPressed() {
        // True keeps the back press here, so the activity neither pops nor finishes.
        return mConsumeBack;
    }

    @Override
    public void handleConnectionError() {
        // Reached when a RetrofitableCallback failure is not handled while this screen is
        // attached.
        mEvents.add("connection error");
    }

    @Override
    public void onElementChosen(ListFragmentDialog.PopupElement popupElement) {
        mEvents.add("chosen " + popupElement.mTextRes);
    }

    @Override
    public void onDialogClosed() {
        mEvents.add("closed");
    }
}
