/*
 * Tests VolleyRequestManager's pre-send guards and its 401 handling without a server. The first
 * test makes the shadowed ConnectivityManager report no network, then Wi-Fi with the standard
 * http.proxyHost and http.proxyPort properties set. The second swaps the static requestQueue, by
 * reflection, for a queue that records requests instead of sending them, then delivers 401 errors
 * by hand. System properties, the static queue and the shared token are global, so each is
 * restored in a finally block.
 */
package com.elviro.annetconsultation.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.AuthJsonObjectRequest;
import com.android.volley.toolbox.NoCache;
import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The app's one way to its REST servers refuses to send without a network or behind a Wi-Fi proxy. */
@RunWith(RobolectricTestRunner.class)
public class VolleyRequestManagerTest {

    @Test
    public void requestsAreRefusedOfflineAndBehindAProxy() {
        CCPApplication app = CCPApplication.getInstance();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        List<String> errors = new ArrayList<>();
        // With no active network the error listener gets the no-network string before any settle,
        // so the refusal happens synchronously and the success listener is not called.
        VolleyRequestManager.getInstance().get("https://app.consult.example/v3/x", r -> errors.add("answered"),
                e -> errors.add(e.getMessage()));
        assertEquals(List.of(app.getString(R.string.notify_no_network)), errors);
        TestSupport.settle();
        assertEquals(app.getString(R.string.notify_no_network), TestSupport.toastText());

        // A connected Wi-Fi network passes the offline check, leaving the proxy as the only reason
        // to refuse.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        System.setProperty("http.proxyHost", "192.0.2.1");
        System.setProperty("http.proxyPort", "8888");
        // Clearing the properties in finally keeps a thrown call from leaving a proxy set for
        // later tests.
        try {
            VolleyRequestManager.getInstance().postObject("https://app.consult.example/v3/x", r -> errors.add("answered"),
                    e -> errors.add("error"), null);
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        TestSupport.settle();
        // errors still holds only the no-network entry from the first call. So the proxied post
        // reached neither listener, and only the toast reports it.
        assertEquals(1, errors.size());
        assertTrue(TestSupport.toastText().contains(app.getString(R.string.wifi_proxy)));
    }

    @Test
    public void aRefusedTokenRefreshIsNotRefreshedAgain() throws Exception {
        List<Request<?>> sent = new ArrayList<>();
        // The network lambda throws for any request, but add() is overridden to record and return
        // without dispatching, so requests end only when the test calls deliverError.
        RequestQueue recorder = new RequestQueue(new NoCache(), request -> { throw new VolleyError(); }) {
            @Override
            public <T> Request<T> add(Request<T> request) {
                sent.add(request);
                return request;
            }
        };
        // requestQueue is static, which is why it is read and set with a null target.
        Field queue = VolleyRequestManager.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        Object real = queue.get(null);
        queue.set(null, recorder);
        AuthJsonObjectRequest.setToken("Bearer expired");
        try {
            List<String> errors = new ArrayList<>();
            VolleyRequestManager.getInstance().get("https://app.consult.example/v3/x", r -> errors.add("answered"),
                    e -> errors.add("error"));
            VolleyError unauthorized = new VolleyError(new NetworkResponse(401, new byte[0], false, 0, new ArrayList<>()));
            // A 401 on the original request reports to its error listener and queues exactly one
            // more request, the token refresh.
            sent.get(0).deliverError(unauthorized);
            assertEquals(List.of("error"), errors);
            assertEquals(2, sent.size());
            assertTrue(sent.get(1).getUrl().endsWith("/tokens/refreshToken"));
            // A 401 on the refresh request queues nothing further, so refreshing cannot loop.
            sent.get(1).deliverError(unauthorized);
            assertEquals(2, sent.size());
        } finally {
            queue.set(null, real);
            AuthJsonObjectRequest.setToken(null);
        }
    }
}
