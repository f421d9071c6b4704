/*
 * Two separate screen-capture measures. applyCaptureProtection sets or clears FLAG_SECURE on one
 * activity's window, based on the app name, the selected hospital's watermark setting, a stored
 * preference and the caller's flag. registerScreenshotObserver watches the external image store
 * for new images. When the newest image has a screenshot-like path, was added within ten seconds
 * and the app is in the foreground, it opens a privacy notice dialog. The two share only the
 * static query constants, and neither depends on the other having been called.
 */
package com.elviro.annetconsultation.engine;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.WindowManager;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.textdialog.TextDialogActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.tencent.ForegroundTracker;
import com.elviro.annetconsultation.util.PrefsStore;
import com.elviro.annetconsultation.util2.LogUtils;

public class ScreenshotGuard {
    /**
     * String form of the external images URI, used as a prefix so that change URIs for individual
     * rows (the base URI plus an id) also match.
     */
    private static final String externalImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();

    /**
     * DATA gives the file path that is checked for screenshot words, and DATE_ADDED is in seconds,
     * which is why the observer converts the current time to seconds.
     */
    private static final String[] projection = {
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED
    };

    /**
     * Only the English word is matched case-insensitively; the two Chinese words are matched as
     * written. A null path throws here, and the observer's catch block logs that.
     */
    private static boolean isScreenshotName(String path) {
        return path.toLowerCase().contains("screenshot")
                || path.contains("截屏")
                || path.contains("截图");
    }

    /**
     * Both values are in seconds, and the absolute value also accepts a creation time slightly
     * ahead of the clock. For example, current 1000 and created 991 gives 9, which is within
     * range, while created 989 gives 11, which is rejected.
     */
    private static boolean isWithinTenSeconds(long currentTime, long createTime) {
        return Math.abs(currentTime - createTime) <= 10;
    }

    /**
     * 需要禁止截屏的界面调用：true→按配置禁止截录，false→不禁止截录
     */
    public static void applyCaptureProtection(Activity activity, boolean prohibitRecording) {
        //全景汇诊与云病历应用禁截录
        if ("全景汇诊".equals(CCPApplication.getAppName()) || "云病历系统".equals(CCPApplication.getAppName())) {
            // The early return skips every later check, so for these two apps the window stays
            // secure even when prohibitRecording is false.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            return;
        }

        // With no selected hospital or no organization config, the window flags are left as they
        // were, neither added nor cleared.
        NewHospitalBean selectedHospital = SelectedHospitalCache.getSelectedHospital();
        if (selectedHospital == null) {
            LogUtils.logInfoMessage("当前医院对象为空，不做禁止截屏处理！");
            return;
        }
        if (selectedHospital.getOrganizationConfig() == null) {
            LogUtils.logInfoMessage("当前医院配置信息为空，不做禁止截屏处理！");
            return;
        }
        // Only the exact string "1" counts as watermark on; null or any other value falls through
        // to the preference check.
        String isWatermark = selectedHospital.getOrganizationConfig().getIsWatermark();
        if ("1".equals(isWatermark)) {
            // 开启水印时允许截屏录屏
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            //未开启水印时，根据截录开关状态判断
            SharedPreferences preferences = PrefsStore.getPreferences(CCPApplication.getInstance(), "screen_capture");
            // The preference defaults to true when it was never written. Capture is blocked only
            // when both the preference and prohibitRecording are true; a true preference with
            // prohibitRecording false clears the flag.
            boolean prohibitCapture = preferences.getBoolean("prohibit_capture", true);
            if (prohibitCapture && prohibitRecording) {
                //截屏录屏限制
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }

    public static void registerScreenshotObserver(final ContentResolver contentResolver) {
        // With a null Handler, onChange runs on whatever thread delivers the notification, not the
        // main thread. The dialog is therefore started from the application context.
        final ContentObserver observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                if (uri.toString().startsWith(externalImageUri)) {
                    Cursor cursor = null;
                    try {
                        // Rows are sorted newest first and only the first row is read, so the most
                        // recently added image is the one checked.
                        cursor = contentResolver.query(uri, projection, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
                        if (cursor != null && cursor.moveToFirst()) {
                            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                            long createTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
                            // DATE_ADDED is in seconds, so the millisecond clock is divided by
                            // 1000 before the ten-second comparison.
                            long currentTime = System.currentTimeMillis() / 1000;
                            LogUtils.logInfoMessage("path: " + path + ", dateAdded: " + createTime + ", currentTime: " + currentTime);
                            // Both tests must pass. A screenshot-named image added 20 seconds
                            // earlier, for example after a rescan, does not open the notice.
                            if (isScreenshotName(path) && isWithinTenSeconds(currentTime, createTime)) {
                                // Screenshots taken while the app is in the background are
                                // detected but open no dialog.
                                if (ForegroundTracker.getInstance().isForeground()) {
                                    //弹框提示
                                    TextDialogActivity.start(CCPApplication.getInstance(),
                                            "申明",
                                            "您使用了截屏功能。患者信息属隐私范围，使用者有责任保护好信息，绝不泄露，严禁转载。凡违规者，医院有权按奖惩条例予以处理。情节严重者按党纪党规、法律法规严肃处理。");
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure, such as a missing column or a null path, is logged and
                        // swallowed, so one bad row does not stop later notifications.
                        LogUtils.logExceptionMessage(e);
                    } finally {
                        if (cursor != null) {
                            // Closing in finally releases the cursor on the success, empty and
                            // exception paths alike.
                            cursor.close();
                        }
                    }
                }
                super.onChange(selfChange, uri);
            }
        };
        // notifyForDescendants is true, so inserts under child URIs of the images collection reach
        // the observer. Each call registers another observer, and its reference is not returned.
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

}
