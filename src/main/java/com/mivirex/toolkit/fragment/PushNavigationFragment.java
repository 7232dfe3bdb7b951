package com.mivirex.toolkit.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivirex.toolkit.activity.PushNavigationActivity;
import com.mivirex.toolkit.config.PushNavigationFragmentConfig;
import com.mivirex.toolkit.dialog.BaseFragmentDialog;

/**
 * This fragment provides an interface that synchronises with its holding activity in order
 * to provide push navigation functionality.
 */
public abstract class PushNavigationFragment extends RetrofitableFragment {
    private PushNavigationActivity mPushNavigationActivity;
    private Context mApplicationContext;

    /**
     * Use this method to provide a default {@link PushNavigationFragmentConfig} which will
     * be used to specify the requirements of the fragment, ex: hasOptionsMenu, hasBottomBar ect.
     */
    public abstract PushNavigationFragmentConfig getConfig(Context context);

    /**
     * Use this method similar to the standard method from Android fragments.
     * @param inflater The inflater to inflate views from xml.
     * @param container The container in which to put the view in.
     * @param savedInstanceState The saved instance bundle from the fragment, may be null.
     * @return The view of the fragment.
     */
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view by default, so subclasses that need UI must override this.
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(view.getBackground() == null) {
            // Set a background if the view has none already so fragment transitions look more appropiate.
            view.setBackgroundColor(Color.WHITE);
        }
        // Make the fragment's view clickable so touches don't reach the views behind it.
        view.setClickable(true);
    }

    /**
     * This method will notify the fragment when the back button is pressed. This can be useful if the
     * fragment has a ViewPager that has tabs that shall be scrolled back when the back
     * button is pressed etc.
     * @return True, if you want to signalize the activity that it shall not call its own
     * logic for the back button. False otherwise.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * @return The application context, set in {@link #onAttach(android.app.Activity)} and kept
     * after detaching, in contrast to {@link #getActivity()}.
     */
    public Context getApplicationContext() {
        return mApplicationContext;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Kept past onDetach, so getApplicationContext() still works after getActivity() returns
        // null.
        mApplicationContext = activity.getApplicationContext();

        // getConfig() is called already during onAttach, so subclasses must be able to build their
        // config at this point.
        setHasOptionsMenu(getConfig(getApplicationContext()).mHasOptionsMenu);

        // Any other host leaves the reference null, so every navigation call below quietly does
        // nothing.
        if(activity instanceof PushNavigationActivity) {
            mPushNavigationActivity = (PushNavigationActivity) activity;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops every item already in the menu, including those added earlier by the activity or
        // other fragments.
        menu.clear();

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // After this, isAttached() returns false and the navigation calls become no-ops.
        mPushNavigationActivity = null;
    }

    /**
     * @return True, if this fragment is attached to a {@link PushNavigationActivity}.
     * Returns false otherwise.
     */
    public boolean isAttached() {
        return mPushNavigationActivity != null;
    }

    /**
     * Call from this fragment and provide the {@link PushNavigationFragment} that you expect
     * the activity to display.
     * @param pushNavigationFragment The new fragment to push on the navigation stack.
     */
    protected void pushNavigationFragment(PushNavigationFragment pushNavigationFragment) {
        if(mPushNavigationActivity != null) {
            mPushNavigationActivity.pushNavigationFragment(pushNavigationFragment);
        }
    }

    /**
     * See {@link #pushNavigationFragment(PushNavigationFragment)} for details. This method will
     * also clear the entire stack except for the first fragment.
     * @param pushNavigationFragment The new fragment to place at the bottom of the stack.
     */
    protected void pushNavigationFragmentToRoot(PushNavigationFragment pushNavigationFragment) {
        if(mPushNavigationActivity != null) {
            mPushNavigationActivity.pushNavigationFragmentToRoot(pushNavigationFragment);
        }
    }

    /**
     * This method will remove fragments from the top of the stack for as long as
     * the activity can pop one.
     */
    protected void popNavigationFragmentsToRoot() {
        if(mPushNavigationActivity != null) {
            // The activity's loop keeps going after this fragment is popped and onDetach clears
            // the field.
            mPushNavigationActivity.popToRoot();
        }
    }

    /**
     * This method will remove the currently displayed fragment and show the last one of the back stack.
     */
    protected void popNavigationFragment() {
        if(mPushNavigationActivity != null) {
            mPushNavigationActivity.popNavigationFragment();
        }
    }

    /**
     * Use this method to display a DialogFragment and automatically keep its reference.
     * @param baseFragmentDialog The fragment to display.
     */
    public void showDialogFragment(BaseFragmentDialog baseFragmentDialog) {
        if(mPushNavigationActivity != null && baseFragmentDialog != null) {
            // The dialog gets this fragment as its target, which is where ListFragmentDialog looks
            // up its listener. The request code is 0.
            baseFragmentDialog.setTargetFragment(this, 0);
            mPushNavigationActivity.showDialogFragment(baseFragmentDialog);
        }
    }

    /**
     * Call to update the toolbar with the new state of the currently displayed fragment, if it
     * is the currently displayed fragment.
     */
    public void updateToolbar() {
        if(mPushNavigationActivity != null) {
            mPushNavigationActivity.updateToolbar();
        }
    }

    /**
     * This method will finish the hosting activity, usually because the fragment wants the
     * activity to be dismissed, ex. when the current fragment has been successfully logged in.
     */
    protected void finishActivity() {
        if(mPushNavigationActivity != null) {
            mPushNavigationActivity.finish();
        }
    }

    /**
     * Override this method to handle errors that occurred with the connection between the
     * app and the server.
     */
    public void handleConnectionError() { }
}
