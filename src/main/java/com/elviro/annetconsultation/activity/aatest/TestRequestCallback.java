/*
 * Plain OkHttp callback for the request that TestActivity enqueues; it only logs, writing the body
 * on success and a fixed text on failure.
 */
package com.elviro.annetconsultation.activity.aatest;

import com.elviro.annetconsultation.util2.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

class TestRequestCallback implements Callback {
    final TestActivity activity;

    TestRequestCallback(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {
        LogUtils.logInfoMessage("error");
    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
        // string() reads the whole body into memory and closes it, so the body can be consumed
        // only once here.
        LogUtils.logInfoMessage(response.body().string());
    }
}
