package com.mivirex.toolkit.api.retrofit;

/**
 * Retrofitable is used in {@link RetrofitableCallback} to determine whether the callback results
 * should still be delivered. If it returns false, the callback does nothing.
 */
public interface Retrofitable {

    /**
     * Asked at delivery time, not when the request starts, so the answer may change while a
     * request is in flight.
     */
    boolean isRetrofitable();
}
