/*
 * Makes real Retrofit 1 calls through RetrofitableCallback to a local HttpServer that answers with
 * the status code named in the path and a JSON body echoing it. Both Retrofit executors run tasks
 * directly, so every fetch has finished and delivered before the next line runs. The callback
 * built by callback() writes each success or failure into mDelivered in call order. The tests
 * check that delivery depends on the Retrofitable given, a fragment or an activity, still being
 * live, and that a failure the callback does not handle reaches the fragment's
 * handleConnectionError.
 */
package com.mivirex.toolkit.api.retrofit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivirex.toolkit.example.ExampleActivity;
import com.mivirex.toolkit.fragment.TestScreen;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * Real Retrofit 1 calls to a server on this machine that answers with the status asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitableCallbackTest {

    interface StatusApi {
        @GET("/{code}")
        void fetch(@Path("code") int code, Callback<Map<String, String>> callback);
    }

    private HttpServer mServer;
    private StatusApi mApi;
    private final List<String> mDelivered = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system choose a free port, which is read back when the endpoint is
        // built.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            // For "/404", the path minus its slash gives "404", so the reply has status 404 and
            // the body {"code":"404"}.
            String code = exchange.getRequestURI().getPath().substring(1);
            byte[] body = ("{\"code\":\"" + code + "\"}").getBytes("UTF-8");
            // The body length is sent in the headers before the body is written.
            exchange.sendResponseHeaders(Integer.parseInt(code), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        mServer.start();
        // Requests and callbacks run on the calling thread, so each call is over when it returns.
        Executor direct = Runnable::run;
        mApi = new RestAdapter.Builder().setEndpoint("http://127.0.0.1:" + mServer.getAddress().getPort())
                .setExecutors(direct, direct).build().create(StatusApi.class);
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    private Callback<Map<String, String>> callback(Retrofitable retrofitable, final boolean handlesFailure) {
        return new RetrofitableCallback<Map<String, String>>(retrofitable) {
            @Override
            public void onSuccess(Map<String, String> object, Response response) {
                mDelivered.add("success " + object.get("code"));
            }

            @Override
            public boolean onFailure(RetrofitError error) {
                mDelivered.add("failure " + error.getResponse().getStatus());
                // The return value tells RetrofitableCallback whether the failure was handled;
                // false is what leads to "connection error" in the fragment test.
                return handlesFailure;
            }
        };
    }

    @Test
    public void fragmentGetsResultsWhileAttachedAndUnhandledFailuresAsConnectionErrors() {
        ExampleActivity activity = Robolectric.setupActivity(ExampleActivity.class);
        TestScreen screen = TestScreen.titled("Api");
        activity.pushNavigationFragment(screen);
        shadowOf(Looper.getMainLooper()).idle();
        mApi.fetch(200, callback(screen, false));
        mApi.fetch(500, callback(screen, true));
        mApi.fetch(404, callback(screen, false));
        // The order matches the calls because each call is synchronous; the 500 was handled, so
        // only the 404 produced a connection error.
        assertEquals(Arrays.asList("success 200", "failure 500", "failure 404"), mDelivered);
        assertEquals(Arrays.asList("connection error"), screen.mEvents);

        // Once the screen is popped, nothing is delivered: mDelivered and the screen's events stay
        // as they were.
        activity.popNavigationFragment();
        shadowOf(Looper.getMainLooper()).idle();
        mApi.fetch(200, callback(screen, false));
        mApi.fetch(500, callback(screen, false));
        assertEquals(3, mDelivered.size());
        assertEquals(1, screen.mEvents.size());
    }

    @Test
    public void activityGetsResultsOnlyBetweenStartAndStop() {
        // The activity is only created, not started, so the first result is dropped.
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).create();
        mApi.fetch(200, callback(controller.get(), false));
        controller.start();
        mApi.fetch(201, callback(controller.get(), false));
        controller.stop();
        mApi.fetch(202, callback(controller.get(), false));
        // A null Retrofitable gets nothing delivered either, so only 201, sent between start and
        // stop, arrives.
        mApi.fetch(203, callback(null, false));
        assertEquals(Arrays.asList("success 201"), mDelivered);
    }
}
