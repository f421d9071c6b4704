/*
 * Checks the server address screen in three steps. First come its default organisation code, IP
 * and port. Next, a preset is filled in by five touch-downs. Last, saving writes to the IPConfig
 * shared preferences, and a fresh screen reads the saved port back. field() returns an EditText's
 * text, so three fields can be joined into one string for comparison.
 */
package com.elviro.annetconsultation.activity.login;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;

import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The server address screen reached from login. */
@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

    private static String field(ConfigActivity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsDefaultsFillsThePresetOnFiveTapsAndSavesTheAddress() {
        ConfigActivity a = open(ConfigActivity.class, new Intent());
        assertEquals("szset|172.16.240.106|9878",
                field(a, R.id.et_org_code) + "|" + field(a, R.id.et_ip) + "|" + field(a, R.id.et_port));
        // Five ACTION_DOWN events, all stamped at time 0, make up the tap sequence that fills in
        // the preset.
        for (int i = 0; i < 5; i++) {
            a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        }
        // The fields and the toast are checked only after the main looper has been advanced 400 ms
        // of virtual time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("455417101|203.0.113.13|9878",
                field(a, R.id.et_org_code) + "|" + field(a, R.id.et_ip) + "|" + field(a, R.id.et_port));
        assertEquals("设置为示例医院的配置", toastText());

        ((EditText) a.findViewById(R.id.et_port)).setText("8080");
        // The save click must finish the activity and store all three fields, including the edited
        // port 8080.
        a.findViewById(R.id.tv_config).performClick();
        assertTrue(a.isFinishing());
        SharedPreferences sp = a.getSharedPreferences("IPConfig", Context.MODE_PRIVATE);
        assertEquals("455417101|203.0.113.13|8080",
                sp.getString("orgCode", null) + "|" + sp.getString("ip", null) + "|" + sp.getString("port", null));
        // A second instance must load the saved port 8080, not the default 9878.
        ConfigActivity again = open(ConfigActivity.class, new Intent());
        assertEquals("8080", field(again, R.id.et_port));
    }
}
