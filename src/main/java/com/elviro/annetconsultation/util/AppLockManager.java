/*
 * Tracks whether any activity of the app is visible by counting activity start and stop callbacks
 * across the whole app, and drives an inactivity lock from those transitions. When the count goes
 * from 0 to 1, it notifies listeners and compares the time since the stored exit timestamp with
 * the selected hospital's timeout, setting the application's VPN flag when that timeout is
 * exceeded. When the count returns to 0, it notifies listeners and stores the exit timestamp for
 * the next start. The count and listener list live on the single shared instance, and `register`
 * must be called before any of this runs.
 */
package com.elviro.annetconsultation.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.util2.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AppLockManager {

    /**
     * Receives the app-wide transitions: `onForeground` when the started-activity count reaches 1
     * and `onBackground` when it drops to 0.
     */
    public interface ForegroundListener {
        void onForeground();

        void onBackground();
    }

    /**
     * Only these two transitions act: `activityCount` rises in `onActivityStarted` and falls in
     * `onActivityStopped`, so a switch between two of the app's own activities (new one starts
     * before the old one stops) never reaches 0 and is not treated as backgrounding.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        {
            activityCount = 0;
        }

        // Timeout in seconds from the selected hospital's organization config; 0 when no hospital
        // is selected, which disables the lock check below.
        public int getLockTimeout() {
            NewHospitalBean hospitalBean = SelectedHospitalCache.getSelectedHospital();
            return hospitalBean != null ? hospitalBean.getOrganizationConfig().getAccountDataTimeout() : 0;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityCount++;
            // Only the 0 to 1 transition counts as returning to the foreground; later starts while
            // already visible skip everything here.
            if (activityCount == 1) {
                Log.d(getClass().getName(), "从后台切到前台");

                if (listeners != null && listeners.size() > 0) {
                    for (ForegroundListener listener : listeners) {
                        listener.onForeground();
                    }
                }

                // The debug flag is true while the app is in the foreground and is set back to
                // false in `onActivityStopped` when the count reaches 0.
                CCPApplication.getInstance().setDebugFlag(true);
                SharedPreferences sharedPref = activity.getSharedPreferences("APP_LOCK", Context.MODE_PRIVATE);
                if (sharedPref == null) return;
                // With no timestamp stored yet, exitTime is 0, so `time` is the full current epoch
                // milliseconds and any non-zero timeout is exceeded.
                Long exitTime = sharedPref.getLong("EXIT_TIME", 0);
                Long nowTime = System.currentTimeMillis();
                Long time = (nowTime - exitTime);
                LogUtils.logInfoMessage("后台时间差" + time);
                // Example: timeout 300 seconds and 400000 ms spent in the background gives 400000
                // > 300000, so the VPN flag is set; 200000 ms would leave it untouched.
                int inspector = getLockTimeout();
                LogUtils.logInfoMessage("锁定时间" + inspector);

                // Lock the app once it has stayed in the background longer than the timeout (in seconds)
                if (inspector != 0 && time > inspector * 1000) {
                    LogUtils.logInfoMessage(">>>appLock");
                    CCPApplication.getInstance().setVpnFlag(true);
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;
            // Only the last visible activity stopping counts as going to the background.
            if (activityCount == 0) {
                Log.d(getClass().getName(), "从前台切到后台");

                if (listeners != null && listeners.size() > 0) {
                    for (ForegroundListener listener : listeners) {
                        listener.onBackground();
                    }
                }

                SharedPreferences sharedPref = PrefsStore.getPreferences(activity, "APP_LOCK");
                if (sharedPref == null) {
                    PrefsStore.getEditor(activity, "APP_LOCK");
                    sharedPref = PrefsStore.getPreferences(activity, "APP_LOCK");
                }
                // The exit time is written under EXIT_TIME in the APP_LOCK preferences so that the
                // next `onActivityStarted` can measure how long the app was away; `apply` writes
                // it asynchronously.
                SharedPreferences.Editor editor = sharedPref.edit();
                Long exitTime = Long.parseLong(System.currentTimeMillis() + "");
                editor.putLong("EXIT_TIME", exitTime);
                editor.apply();
                LogUtils.logInfoMessage("记录退出应用时间戳" + exitTime);
                CCPApplication.getInstance().setDebugFlag(false);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };


    /**
     * Eagerly created singleton; listeners, counter and registration state are shared through it.
     */
    private static final AppLockManager instance = new AppLockManager();

    public static AppLockManager getInstance() {
        return instance;
    }

    /**
     * Listeners are notified in insertion order; the same listener added twice is notified twice.
     */
    private final List<ForegroundListener> listeners = new ArrayList<>();
    private boolean registered = false;
    /**
     * Number of started but not yet stopped activities; only the callbacks above and
     * `setActivityCount` change it.
     */
    private int activityCount;

    private AppLockManager() {

    }

    /**
     * Adds without registering the lifecycle callbacks, so listeners added before `register` fire
     * only once `register` has run.
     */
    public void addListener(ForegroundListener listener) {
        if (listeners != null) listeners.add(listener);
    }

    /**
     * The callbacks are registered with the application only on the first call; later calls just
     * add the listener.
     */
    public void register(Application application, ForegroundListener listener) {
        if (!registered) {
            registered = true;
            addListener(listener);
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        } else {
            addListener(listener);
        }
    }


    /**
     * Overwrites the counter the callbacks use for their 1 and 0 transitions, so a wrong value
     * shifts when foreground and background are detected.
     */
    public void setActivityCount(int activityCount) {
        this.activityCount = activityCount;
    }

    /**
     * Removes every listener and the callbacks; `activityCount` keeps its current value across a
     * later `register`.
     */
    public void unregister(Application application) {
        if (registered) {
            registered = false;
            listeners.clear();
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }
}
