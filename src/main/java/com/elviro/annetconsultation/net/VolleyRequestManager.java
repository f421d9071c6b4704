/*
 * Sends JSON and string HTTP requests through one shared Volley queue that is built once with a
 * TLS socket factory. The JSON senders first run a connectivity and proxy check, then funnel into
 * sendRequest, which attaches a fixed retry policy and wraps the caller's error listener. That
 * wrapper asks TokenRefresher to refresh the token on 401 or 403 before passing the error on. The
 * queue is created when the class initialises, so the class must first be used after
 * CCPApplication.getInstance() returns the application.
 */
package com.elviro.annetconsultation.net;

import android.app.Application;

import com.android.volley.toolbox.AppVolley;
import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.NetworkUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.GsonBuilder;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * <network request> <p/>Volley request manager.
 */
public class VolleyRequestManager {

    /**
     * Static but assigned in the constructor of the eager singleton, so it is set when the class
     * loads.
     */
    private static RequestQueue requestQueue;

    private final static VolleyRequestManager instance = new VolleyRequestManager();

    private VolleyRequestManager() {
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            // default trust managers: server certificates are verified
            ctx.init(null, null, new SecureRandom());
            com.android.volley.toolbox.HurlStack hurlStack = new com.android.volley.toolbox.HurlStack(null, ctx.getSocketFactory());
            requestQueue = AppVolley.newRequestQueue(CCPApplication.getInstance(), hurlStack, false, -1);
            requestQueue.start();
        } catch (Exception e) {
            // Setup failures are only logged, so class loading still succeeds and getInstance
            // still returns the instance.
            LogUtils.logExceptionMessage(e);
        }
    }

    public static VolleyRequestManager getInstance() {
        return instance;
    }

    /**
     * Volley's DefaultRetryPolicy with multiplier 1.0 doubles the timeout on each retry, so the
     * three attempts allow 5, 10 and 20 seconds.
     */
    int timeoutMs = 5000; // 5 seconds
    int maxRetries = 2;

    /**
     * 检查网络
     *
     * @return true=没有网络或设置了代理
     */
    private boolean rejectIfNoNetwork(final Response.ErrorListener mErrorListener) {
        Application application = CCPApplication.getInstance();
        // Without a connection the caller hears of it twice: once by toast and once through its
        // error listener with the toast text as the message.
        if (!NetworkUtils.isNetworkConnected(application)) {
            String message = application.getString(R.string.notify_no_network);
            ToastUtil.showToast(message);
            if (mErrorListener != null) {
                VolleyError error = new VolleyError(message);
                mErrorListener.onErrorResponse(error);
            }
            return true;
        }
        // When a proxy is set, open dialogs are closed and only a toast is shown; the error
        // listener is not called.
        if (NetworkUtils.isProxySet()) {
            DialogUtils.dismissDialogs();
            ToastUtil.showToast(application.getString(R.string.wifi_proxy));
            return true;
        }
        return false;
    }

    /**
     * isGet true sends method code 0 (used by get); false sends 1 (used by the post variants).
     * Returns silently after the toast when rejectIfNoNetwork refuses.
     */
    private void sendRequest(boolean isGet, String url, String jsonBody, final Response.Listener<JSONObject> mListener, final Response.ErrorListener mErrorListener, boolean cache) {
        if (rejectIfNoNetwork(mErrorListener)) {
            return;
        }
        // The token refresh on 401/403 runs only when the caller supplied an error listener, and
        // not for a failed refresh request itself. The error is then passed on unchanged.
        Response.ErrorListener errorListener = error -> {
            if (mErrorListener != null) {
                com.android.volley.NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    // Example: a 401 from ".../user/info" starts a refresh and then reaches the
                    // caller; a 401 from ".../tokens/refreshToken" only reaches the caller.
                    if ((networkResponse.statusCode == 403 || networkResponse.statusCode == 401) && !url.endsWith("/tokens/refreshToken")) {
                        // 401 or 403: refresh the token
                        TokenRefresher.refreshToken();
                    }
                }
                mErrorListener.onErrorResponse(error);
            }
        };

        Request<JSONObject> mJsonObjectRequest = new com.android.volley.toolbox.AuthJsonObjectRequest(
                isGet ? 0 : 1, url, jsonBody, mListener, errorListener, cache);
        mJsonObjectRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(timeoutMs, maxRetries, 1.0F));
        requestQueue.add(mJsonObjectRequest);
    }

    public void get(String url, final Response.Listener<JSONObject> mListener, final Response.ErrorListener mErrorListener) {
        sendRequest(true, url, null, mListener, mErrorListener, true);
    }

    public void post(String url, final Response.Listener<JSONObject> mListener, final Response.ErrorListener mErrorListener) {
        postObjectWithCache(url, mListener, mErrorListener, null, true);
    }

    /**
     * post json
     */
    public void postObjectWithCache(String url, final Response.Listener<JSONObject> mListener, final Response.ErrorListener mErrorListener, Object bean, boolean cache) {
        if (rejectIfNoNetwork(mErrorListener)) {
            return;
        }
        String jsonBody = null;
        if (bean != null) {
            // Only fields marked with @Expose are written, and a null bean sends no body.
            GsonBuilder builder = new GsonBuilder();
            builder.excludeFieldsWithoutExposeAnnotation();

            jsonBody = builder.create().toJson(bean);
        }
        sendRequest(false, url, jsonBody, mListener, mErrorListener, cache);
    }

    public void postObject(String url, final Response.Listener<JSONObject> mListener, final Response.ErrorListener mErrorListener, Object bean) {
        postObjectWithCache(url, mListener, mErrorListener, bean, true);
    }

    public void postJsonBody(String url, final Response.Listener<JSONObject> mListener, final Response.ErrorListener mErrorListener, String jsonBody) {
        sendRequest(false, url, jsonBody, mListener, mErrorListener, true);
    }

    /**
     * post请求获得String
     *
     * @param url            url
     * @param body           body
     * @param mResultListter 回调监听
     */
    public void postForString(String url, Response.Listener<String> mResultListter, Response.ErrorListener mErrorListener, String body) {
        // Method 1 is POST. This path goes straight to the queue with no network check and keeps
        // the request's own retry policy.
        Request<String> mJsonObjectRequest = new com.android.volley.toolbox.JsonRequest<String>(1, url, body, mResultListter, mErrorListener) {
            @Override
            protected Response<String> parseNetworkResponse(com.android.volley.NetworkResponse response) {
                String jsonString = null;
                try {
                    // Decodes with the charset named in the response headers and falls back to
                    // UTF-8 when none is given.
                    jsonString = new String(response.data, com.android.volley.toolbox.HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                    return Response.success(jsonString, com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    // An unknown charset becomes a ParseError, which Volley delivers to the error
                    // listener.
                    return Response.error(new com.android.volley.ParseError(e));
                }
            }
        };
        requestQueue.add(mJsonObjectRequest);
    }
}
