/*
 * Builds a device identifier by joining the secure Android ID with the build serial and hashing
 * the result with md5Hex. If hashing throws, it falls back to the unhashed string. getDeviceId
 * adds an "Android:" prefix.
 */
package com.elviro.annetconsultation.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.elviro.annetconsultation.util2.AppUtils;

public class DeviceIdUtils {
    public static String getDeviceId(Context context) {
        return "Android:"+buildDeviceId(context);
    }

    public static String buildDeviceId(Context context) {
        String deviceBId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID) + Build.SERIAL;
        try {
            return AppUtils.md5Hex(deviceBId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceBId;
    }
}
