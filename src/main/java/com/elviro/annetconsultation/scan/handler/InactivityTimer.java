/*
 * Keeps at most one delayed finish call on the main looper. The constructor, onActivity and
 * onResume restart the five-minute countdown, while onPause and shutdown cancel it.
 */
package com.elviro.annetconsultation.scan.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scanner after five minutes without a scan while it is in front.
 */
public class InactivityTimer {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask;

    public InactivityTimer(Activity activity) {
        finishTask = activity::finish;
        onActivity();
    }

    public void onActivity() {
        // Removing before posting leaves at most one pending finish, and each call moves the
        // deadline to five minutes from now.
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    public void onPause() {
        handler.removeCallbacks(finishTask);
    }

    public void onResume() {
        onActivity();
    }

    public void shutdown() {
        handler.removeCallbacks(finishTask);
    }
}
