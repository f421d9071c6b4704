/*
 * Default executor that Task.getExecutor creates when none is set: background work goes to a
 * cached thread pool owned by this instance, and main-thread work is posted to a Handler on the
 * main Looper.
 */
package com.elviro.annetconsultation.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadExecutor implements TaskExecutor {
    private final ExecutorService cachedPool = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void executeBackground(Runnable runnable) {
        cachedPool.execute(runnable);
    }

    @Override
    public void executeOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
