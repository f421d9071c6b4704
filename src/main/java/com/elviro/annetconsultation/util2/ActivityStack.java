/*
 * Keeps one process-wide registry of open activities keyed by their simple class name, so that
 * addActivity and removeActivity track screens as they open and close while finishAll and
 * finishAllExceptMain close them in bulk. Because the key is the class name, a second instance of
 * the same class replaces the first entry. The bulk finish methods call finish() but leave the
 * entries in the map, which are dropped only through removeActivity or removeActivityByName.
 */
package com.elviro.annetconsultation.util2;

import android.app.Activity;

import com.elviro.annetconsultation.activity.main.MainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity栈类，目的：调用此类使用finishAllExceptMain，清空主界面以外的Activity界面栈
 */
public class ActivityStack {

    /**
     * Created on the first getInstance call and shared after that.
     */
    private static ActivityStack instance;
    private final Map<String, Activity> activities = new HashMap<>();

    private void putActivity(String activityName, Activity activity) {
        activities.put(activityName, activity);
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activity != null) {
            String activityName = activity.getClass().getSimpleName();
            LogUtils.logInfoMessage("addActivity ---- " + activityName);
            putActivity(activityName, activity);
        }
    }

    /**
     * 传递Activity对象：activity
     *
     * @param activity ：要移除的Activity
     */
    public void removeActivity(Activity activity) {
        if (activity != null) {
            String activityName = activity.getClass().getSimpleName();
            // Compares identity so that removing an older instance does not drop a newer instance
            // of the same class that has since replaced it in the map.
            if (activities.get(activityName) == activity) {
                removeActivityByName(activityName);
            }
        }
    }

    /**
     * 根据传递Activity名称进行移除
     *
     * @param activityName：要移除的Activity名称
     */
    public void removeActivityByName(String activityName) {
        Activity activity = activities.get(activityName);
        if (activity != null) {
            LogUtils.logInfoMessage("delActivity ---- " + activityName);
            // An activity that is already finishing is only dropped from the map; otherwise it is
            // finished first, so both branches end with the entry removed.
            if (activity.isFinishing()) {
                activities.remove(activityName);
            } else {
                activity.finish();
                activities.remove(activityName);
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAll() {
        for (Map.Entry<String, Activity> entry : activities.entrySet()) {
            Activity activity = entry.getValue();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public Map<String, Activity> getActivities() {
        // Returns the internal map itself, so changes made through it change the stack.
        return activities;
    }

    /**
     * 结束堆栈中的界面，主界面不结束
     */
    public void finishAllExceptMain() {
        for (Map.Entry<String, Activity> entry : activities.entrySet()) {
            Activity activity = entry.getValue();
            if (activity != null && !activity.isFinishing()) {
                // Any subclass of MainActivity also counts as the main screen and is kept open.
                if (activity instanceof MainActivity) {
                    LogUtils.logInfoMessage("MainActivity 不移除");
                } else {
                    activity.finish();
                }
            }
        }
    }
}
