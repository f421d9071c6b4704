/*
 * Base activity that can drop a second launch of the same target made within 500 ms, and can
 * register itself on the default EventBus for its lifetime. Plain startActivity calls also reach
 * startActivityForResult, which asks shouldLaunch for a verdict based on the last target name and
 * uptime kept in two fields. The settings object is read in onCreate and again in onDestroy, so
 * registration and unregistration follow the same useEventBus value.
 */
package com.elviro.annetconsultation.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivityConfig extends AppCompatActivity {

    /**
     * Activity初始化配置项
     */
    static class AppSettings {
        /**
         * 是否启用防误操作连点保护
         */
        boolean guardRapidLaunch = true;

        boolean useEventBus = false;
    }

    /**
     * initSettings receives this instance before super.onCreate, so values set there govern both
     * EventBus registration and launch throttling.
     */
    private final AppSettings settings = new AppSettings();

    /**
     * Target key and uptime of the most recent launch attempt, including attempts that were
     * refused.
     */
    private String lastClassName;
    private long lastLaunchTime;

    /**
     * 初始化配置项
     *
     * @param settings {@link BaseActivityConfig.AppSettings}对象
     */
    private void initSettings(AppSettings settings) {
    }

    /**
     * Keys on the component class name, else on the action; an intent with neither is always
     * allowed.
     */
    private boolean shouldLaunch(Intent intent) {
        if (!settings.guardRapidLaunch) {
            return true;
        }

        String className;
        if (intent.getComponent() != null) {
            className = intent.getComponent().getClassName();
        } else {
            if (intent.getAction() != null) {
                className = intent.getAction();
            } else {
                return true;
            }
        }

        // The timestamp is refreshed even when a launch is refused, so repeated taps keep
        // extending the block. Example: a launch at uptime 1000, then a tap at 1300 is dropped
        // (1000 < 800 is false) and moves the stamp to 1300, so a tap at 1600 is also dropped
        // (1300 < 1100 is false), while one at 1900 passes.
        boolean should = !className.equals(lastClassName) || lastLaunchTime < SystemClock.uptimeMillis() - 500;
        lastClassName = className;
        lastLaunchTime = SystemClock.uptimeMillis();

        return should;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        initSettings(settings);

        super.onCreate(savedInstanceState);

        if (settings.useEventBus) {
            // Guarded because registering an already registered subscriber makes EventBus throw.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    private void onEvenBus(Object o) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (settings.useEventBus) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    /**
     * 防误操作连点保护
     * 防止短时间内连续启动同一个Activity
     */
    @Override
    @SuppressLint("RestrictedApi")
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // Activity.startActivity forwards here with request code -1, so ordinary launches are
        // throttled too.
        if (shouldLaunch(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
