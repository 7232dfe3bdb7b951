/*
 * Keeps a flag that is set in onAttach and cleared in onDetach, and reports it through
 * isRetrofitable. Callers can use it to tell whether the fragment currently has an activity.
 */
package com.mivirex.toolkit.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.mivirex.toolkit.api.retrofit.Retrofitable;

public abstract class RetrofitableFragment extends Fragment implements Retrofitable {
    private boolean mIsRetrofitable;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mIsRetrofitable = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mIsRetrofitable = false;
    }

    /**
     * @return Returns whether this fragment is currently attached to an activity.
     */
    @Override
    public boolean isRetrofitable() {
        return mIsRetrofitable;
    }
}
