// Stand-in for okhttputils (com.zhy.http.okhttp): request builders on one shared OkHttp client, callbacks on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUtils {
    static final OkHttpClient CLIENT = new OkHttpClient();
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }

    public static OkHttpUtils getInstance() {
        return new OkHttpUtils();
    }

    /** Cancels the queued and running calls that were built with this tag. */
    public void cancelTag(Object tag) {
        for (Call call : CLIENT.dispatcher().queuedCalls()) if (tag.equals(call.request().tag())) call.cancel();
        for (Call call : CLIENT.dispatcher().runningCalls()) if (tag.equals(call.request().tag())) call.cancel();
    }

    public static void runOnMain(Runnable r) {
        MAIN.post(r);
    }

    public static OkHttpRequestBuilder get() {
        return new OkHttpRequestBuilder("GET");
    }

    public static OkHttpRequestBuilder post() {
        return new OkHttpRequestBuilder("POST");
    }

    public static OkHttpRequestBuilder postString() {
        return new OkHttpRequestBuilder("POST_STRING");
    }
}
