/*
 * Decides from the manufacturer name whether to check the floating-window permission, and opens
 * the app's system settings page so the user can grant it. needsOverlayPermission and
 * requestOverlayPermission are other names for these two methods.
 */
package com.elviro.annetconsultation.util2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Before Android 6 only some vendors' systems guard the floating-window permission; on those
 * the user is sent to the app's settings page to grant it.
 */
public class PermissionUtil {
    private static final String[] GUARDING_VENDORS = {"xiaomi", "meizu", "huawei", "oppo", "vivo", "qiku", "360"};

    public static boolean needsFloatPermissionCheck() {
        // The test is a lower-cased substring match, so a manufacturer "Xiaomi" matches xiaomi. A
        // null manufacturer becomes empty and matches nothing.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        for (String vendor : GUARDING_VENDORS) {
            if (maker.contains(vendor)) {
                return true;
            }
        }
        return false;
    }

    public static boolean needsOverlayPermission() {
        return needsFloatPermissionCheck();
    }

    public static void requestFloatPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets the call work from a non-activity context such as an application or
        // service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void requestOverlayPermission(Context context) {
        requestFloatPermission(context);
    }
}
