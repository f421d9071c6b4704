/*
 * Holds one Handler on the main looper, created when the class loads, for posting work to the main
 * thread from any thread. getHandler and getInstance return the same object.
 */
package com.elviro.annetconsultation.util2;

import android.os.Handler;
import android.os.Looper;

/**
 * The one Handler of the main thread.
 */
public final class MainThreadHandler {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThreadHandler() {
    }

    public static Handler getHandler() {
        return HANDLER;
    }

    public static Handler getInstance() {
        return HANDLER;
    }
}
