/*
 * Answers foreground questions in two ways. The topActivity helper reads the first running task's
 * top activity and compares its package or class name. isAppOnForeground scans running processes
 * for this package at foreground importance. isTopTask and isForegroundProcess are other names for
 * isAppOnTop and isAppOnForeground. Each check returns false when the system gives no data.
 */
package com.elviro.annetconsultation.util2;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Whether this app (or WeChat, or one of the app's video-call screens) is what the user sees.
 */
public class AppRunningChecker {

    private static ComponentName topActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) asks for at most the most recent task. From Android 5.0 the system
        // returns mostly the caller's own tasks, so the WeChat check may not see other apps.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity;
    }

    public static boolean isAppOnTop(Context context) {
        ComponentName top = topActivity(context);
        return top != null && context.getPackageName().equals(top.getPackageName());
    }

    public static boolean isTopTask(Context context) {
        return isAppOnTop(context);
    }

    public static boolean isWeChatOnTop(Context context) {
        ComponentName top = topActivity(context);
        return top != null && "com.tencent.mm".equals(top.getPackageName());
    }

    /**
     * The app's video-call screens are the activities whose names end in "LiveActivity".
     */
    public static boolean isVideoCallOnTop(Context context) {
        ComponentName top = topActivity(context);
        // The suffix test accepts any activity in this package whose class name ends in
        // LiveActivity, in any subpackage.
        return top != null && context.getPackageName().equals(top.getPackageName())
                && top.getClassName().endsWith("LiveActivity");
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only the process named exactly like the package counts, so components in separately
            // named processes are ignored.
            if (info.processName.equals(context.getPackageName())
                    && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static boolean isForegroundProcess(Context context) {
        return isAppOnForeground(context);
    }
}
