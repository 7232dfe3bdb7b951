/*
 * Wraps a Retrofit callback so that results reach onSuccess or onFailure only while the
 * Retrofitable given at construction is non-null and reports true. A failure that onFailure leaves
 * unhandled falls back to the connection-error handling of PushNavigationFragment when the
 * Retrofitable is one.
 */
package com.mivirex.toolkit.api.retrofit;

import com.mivirex.toolkit.fragment.PushNavigationFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class RetrofitableCallback<T> implements Callback<T> {

    private Retrofitable mRetrofitable;

    public RetrofitableCallback(Retrofitable retrofitable) {
        mRetrofitable = retrofitable;
    }

    public abstract void onSuccess(T object, Response response);

    public abstract boolean onFailure(RetrofitError error);

    @Override
    public final void success(T object, Response response) {
        // otherwise no action is done
        if (mRetrofitable != null && mRetrofitable.isRetrofitable()) {
            onSuccess(object, response);
        }
    }

    @Override
    public final void failure(RetrofitError error) {
        // otherwise no action is done
        if (mRetrofitable != null && mRetrofitable.isRetrofitable()) {
            boolean errorHandledByChild = onFailure(error);
            // onFailure returning false means the subclass did not handle the error; any other
            // kind of Retrofitable gets no fallback.
            if (!errorHandledByChild) {
                if (mRetrofitable instanceof PushNavigationFragment) {
                    ((PushNavigationFragment) mRetrofitable).handleConnectionError();
                }
            }
        }
    }
}
