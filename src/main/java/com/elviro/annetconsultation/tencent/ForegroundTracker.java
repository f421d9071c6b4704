/*
 * Decides whether the app is in the foreground by counting activities that have been started and
 * not yet stopped, as reported by activity lifecycle callbacks. When the count goes from 0 to 1 it
 * sets the flag and posts an "OnForeground" EventMessage on the default EventBus; when it drops
 * back to 0 it clears the flag and posts "OnBackground". One shared instance gets the callbacks
 * once register has been given the Application, and isForeground stays false until then.
 */
package com.elviro.annetconsultation.tencent;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.elviro.annetconsultation.engine.payload.EventMessage;
import com.elviro.annetconsultation.util2.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Tracks whether the app is in foreground.
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    private static final ForegroundTracker INSTANCE = new ForegroundTracker();

    /**
     * Number of activities that have been started and not yet stopped.
     */
    private int instance = 0;
    /**
     * Foreground flag returned by isForeground, written only when the counter moves between 0 and
     * 1.
     */
    private boolean registered = false;

    private ForegroundTracker() {
        // do nothing
    }

    public static ForegroundTracker getInstance() {
        return INSTANCE;
    }

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(INSTANCE);
    }

    public boolean isForeground() {
        return registered;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        instance++;
        String activityName = "";
        if (activity != null) {
            activityName = activity.getClass().getSimpleName();
        }
        // Only the first started activity signals foreground, so moving between activities posts
        // nothing, because the next one starts before the previous one stops.
        if (instance == 1) {
            // 程序前后台切换
            registered = true;
            LogUtils.logInfoMessage("程序待在前台");
            EventBus.getDefault().post(new EventMessage("OnForeground"));
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The counter is decremented first and then tested, so only the last stop reports
        // background.
        if (--instance == 0) {
            // 程序前后台切换
            registered = false;
            LogUtils.logInfoMessage("程序前往后台");
            EventBus.getDefault().post(new EventMessage("OnBackground"));
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
