/*
 * Reports through isRetrofitable whether the activity is currently started. The flag turns true in
 * onStart and false in onStop, and it is false before the first onStart.
 */
package com.mivirex.toolkit.activity;

import android.support.v7.app.AppCompatActivity;

import com.mivirex.toolkit.api.retrofit.Retrofitable;

/**
 * Activity with option for ignoring callbacks from Retrofit when Activity isn't running
 */
public class RetrofitableActivity extends AppCompatActivity implements Retrofitable {
    private boolean mIsRetrofitable;

    @Override
    protected void onStart() {
        super.onStart();
        mIsRetrofitable = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsRetrofitable = false;
    }

    @Override
    public boolean isRetrofitable() {
        return mIsRetrofitable;
    }
}
