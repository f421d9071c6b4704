/*
 * Checks the settings screen end to end. The first test runs three settings in order on one
 * screen: the notification switches write to the chatMsgOption preferences, clearing the image
 * cache deletes files in StoragePaths.imageCacheDir after a confirm dialog, and logging out resets
 * the user_info login state and password and starts the login screen. The second test needs a
 * signed-in hospital and mounted storage: it writes today's log on external storage, uploads it,
 * and reads the stored copy back under a path naming user 100001 and the device model.
 */
package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.dialog;
import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;

import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.util2.DateUtils;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/** App settings: notification switches, image cache clearing, logout and the log upload. */
@RunWith(RobolectricTestRunner.class)
public class SettingSystemTest {

    @Test
    public void switchesAreStoredCacheIsClearedAndLogoutLeadsToLogin() throws Exception {
        SettingSystemActivity a = open(SettingSystemActivity.class, new Intent());
        SharedPreferences options = a.getSharedPreferences("chatMsgOption", Context.MODE_PRIVATE);
        // Each check passes a default opposite to the expected value, so it passes only if the key
        // was actually written. Sound must start on and one voice tap turns it off, while shake
        // must read true after two vibration taps.
        assertTrue(options.getBoolean("sound", false));
        a.findViewById(R.id.iv_system_setting_voice_option).performClick();
        a.findViewById(R.id.iv_system_setting_shock_option).performClick();
        a.findViewById(R.id.iv_system_setting_shock_option).performClick();
        assertFalse(options.getBoolean("sound", true));
        assertTrue(options.getBoolean("shake", false));

        // Storage is reported as mounted, and a file is created in the image cache directory to
        // give the clearing something to delete.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File cached = new File(StoragePaths.imageCacheDir, "ct-1.jpg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        a.findViewById(R.id.ll_system_setting_image_clear).performClick();
        // Clearing happens only after the dialog's confirm button; the settle lets the deletion
        // and the toast finish.
        dialog().findViewById(R.id.bt_dialog_condirm).performClick();
        settle();
        assertFalse(cached.exists());
        assertEquals(a.getString(R.string.clear_success_str), toastText());

        SharedPreferences user = a.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // A logged-in state with a password is written first, so that the logout's effect shows:
        // login_state must turn false and the password must become an empty string, not be
        // removed.
        user.edit().putBoolean("login_state", true).putString("password", "secret").commit();
        a.findViewById(R.id.btn_account_logout).performClick();
        assertFalse(user.getBoolean("login_state", true));
        assertEquals("", user.getString("password", null));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void todaysLogIsUploadedToTheFileStore() throws Exception {
        Await.signedInHospital();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The log is named after today's date as DateUtils formats it, and appending keeps any
        // content already in today's file.
        File log = new File(Environment.getExternalStorageDirectory(), "AnnetConsultation/log/" + DateUtils.formatDate(System.currentTimeMillis()) + ".txt");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "登录成功".getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        SettingSystemActivity a = open(SettingSystemActivity.class, new Intent());
        a.findViewById(R.id.ll_system_setting_updata_log).performClick();
        assertTrue(Await.until(() -> a.getString(R.string.annet_updata_log_success).equals(toastText())));
        // The stored name is the first ten characters of the log name, the date, then the device
        // model in full-width brackets.
        URL stored = new URL("https://files.example/100001/" + log.getName().substring(0, 10) + "（" + Build.MODEL + "）.txt");
        assertTrue(new String(stored.openStream().readAllBytes(), StandardCharsets.UTF_8).contains("登录成功"));
    }
}
