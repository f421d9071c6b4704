/*
 * Reports whether the app may draw overlay windows. On Android 6.0 and later it asks
 * Settings.canDrawOverlays. On older versions it reads app-op 24 for the app's own uid and package
 * through a reflectively looked-up AppOpsManager.checkOp.
 */
package com.elviro.annetconsultation.util2;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;

import java.lang.reflect.Method;

public class OverlayPermissionUtils {

    // Android 6.0 以上：判断是否有悬浮窗权限
    // Android 6.0 以下：通过 AppOps 判断悬浮窗权限是否允许
    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else {
            return checkOverlayOpAllowed(context);
        }
    }

    // 通过反射调用 checkOp 判断悬浮窗权限（op 24）是否允许
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    static boolean checkOverlayOpAllowed(Context context) {
        // Stays false when the service lookup, the reflective lookup or the invoke fails, because
        // every exception is swallowed.
        boolean result = false;
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method dispatchMethod = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            int mode = (Integer) dispatchMethod.invoke(manager, 24, Binder.getCallingUid(),
                    context.getApplicationContext().getPackageName());
            result = (AppOpsManager.MODE_ALLOWED == mode);
        } catch (Exception e) {}
        return result;
    }

}
