/*
 * Tests of the gesture lock around the app-wide GestureLockManager instance. lock() resets it and
 * stores a password and use state, and each test starts by calling it. draw() sends a touch down,
 * a move through the centre of each given cell, and an up to the lock view. Cell ids are the
 * digits of the stored password, so "0125" is drawn as cells 0, 1, 2, 5. The tests cover the
 * setting screen's switch and reset row, unlocking with and without a caller extra, failures
 * counted across screen visits up to a forced logout, and the forgotten-pattern link.
 */
package com.elviro.annetconsultation.activity.gesturepassword;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.SettingSystemActivity;
import com.elviro.annetconsultation.activity.creategesturepassword.CreateGesturePasswordActivity;
import com.elviro.annetconsultation.activity.gesturelocksetting.GestureLockSettingActivity;
import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.activity.settinggesturepassword.SettingGesturePasswordActivity;
import com.elviro.annetconsultation.util.GestureLockManager;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Gesture lock: the setting screen's switch and reset, and unlocking with the stored pattern. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    private static GestureLockManager lock(String password, int state) {
        GestureLockManager m = GestureLockManager.getInstance(RuntimeEnvironment.getApplication());
        // Clearing first keeps earlier tests' error counts and settings from leaking in, since the
        // manager is shared.
        m.clearGestureLock();
        m.setPassword(password);
        m.setUseState(state);
        return m;
    }

    /** Draws a pattern through the given cells of the lock view. */
    private static void draw(Activity a, int... cells) {
        ViewGroup lock = a.findViewById(R.id.glvg_password);
        long t = SystemClock.uptimeMillis();
        // Down and up land at (1,1) near the corner; only the moves pass through cell centres, so
        // the pattern is exactly the listed cells.
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (int id : cells) {
            View c = lock.findViewById(id);
            // A cell's centre is the midpoint of its layout bounds, for example left 0 and right
            // 100 give x = 50.
            float x = (c.getLeft() + c.getRight()) / 2f, y = (c.getTop() + c.getBottom()) / 2f;
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Returns null when nothing was started, so a test can assert that no screen followed.
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void skippingThePromptLeavesTheLockUnset() {
        // An empty password with use state 0 is what the settings screen reports as not set.
        lock("", 0);
        SettingGesturePasswordActivity prompt = open(SettingGesturePasswordActivity.class, new Intent());
        prompt.findViewById(R.id.btn_skip_gesture_password).performClick();
        assertTrue(prompt.isFinishing());
        SettingSystemActivity settings = open(SettingSystemActivity.class, new Intent());
        assertEquals("未设置", ((TextView) settings.findViewById(R.id.tv_gesture_lock_is_use)).getText().toString());
    }

    @Test
    public void settingSwitchTogglesTheLockAndOffersReset() {
        lock("", 0);
        GestureLockSettingActivity s = open(GestureLockSettingActivity.class, new Intent());
        s.findViewById(R.id.ll_gesture_lock_use).performClick();
        // With no stored pattern, the switch leads to creating one instead of toggling.
        assertEquals(CreateGesturePasswordActivity.class.getName(), next(s));

        GestureLockManager m = lock("0125", 1);
        s = open(GestureLockSettingActivity.class, new Intent());
        // The reset row stays INVISIBLE, keeping its space, until the lock is switched on.
        assertEquals(View.INVISIBLE, s.findViewById(R.id.ll_gesture_lock_reset).getVisibility());
        s.findViewById(R.id.ll_gesture_lock_use).performClick();
        assertTrue(m.isGestureLockOn());
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_gesture_lock_reset).getVisibility());
        s.findViewById(R.id.ll_gesture_lock_reset).performClick();
        Intent reset = shadowOf(s).getNextStartedActivity();
        assertEquals(GesturePasswordActivity.class.getName(), reset.getComponent().getClassName());
        // The "activity" extra names the caller; the unlock test below shows that with it, a
        // correct pattern goes on to CreateGesturePasswordActivity.
        assertEquals("GestureLockSettingActivity", reset.getStringExtra("activity"));
        s.findViewById(R.id.ll_gesture_lock_use).performClick();
        // Switching off restores use state 1 and keeps the pattern.
        assertEquals(1, m.getUseState());
        assertEquals("0125", m.getPassword());
    }

    @Test
    public void rightPatternUnlocksAndFromSettingsLeadsToCreatingANewOne() {
        lock("0125", 2);
        GesturePasswordActivity a = open(GesturePasswordActivity.class, new Intent());
        draw(a, 0, 1, 2, 5);
        assertTrue(a.isFinishing());
        // Without the "activity" extra, a correct pattern only finishes the screen.
        assertEquals(null, next(a));

        a = open(GesturePasswordActivity.class, new Intent().putExtra("activity", "GestureLockSettingActivity"));
        draw(a, 0, 1, 2, 5);
        assertTrue(a.isFinishing());
        assertEquals(CreateGesturePasswordActivity.class.getName(), next(a));
    }

    @Test
    public void failuresCountAcrossVisitsAndTheFifthLogsOut() {
        GestureLockManager m = lock("0125", 2);
        Context app = RuntimeEnvironment.getApplication();
        // login_state is set to true first, so the final check can see the fifth failure flip it
        // to false. That check reads with a default of true, so a removed key would also fail it.
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("login_state", true).commit();
        GesturePasswordActivity a = open(GesturePasswordActivity.class, new Intent());
        // The right cells in the wrong order and a too-short pattern each count as one failure: 5
        // allowed minus 2 leaves the 3 in the tip.
        draw(a, 2, 1, 0, 5);
        draw(a, 0, 1, 2);
        assertEquals(2, m.getErrorCount());
        assertEquals("密码错误，还可以再输入3次", ((TextView) a.findViewById(R.id.tv_tip)).getText().toString());

        a = open(GesturePasswordActivity.class, new Intent());
        // A new screen shows the same tip, so the count lives in the manager, not in the activity.
        assertEquals("密码错误，还可以再输入3次", ((TextView) a.findViewById(R.id.tv_tip)).getText().toString());
        draw(a, 8);
        draw(a, 8);
        // After four failures the screen is still open; only the fifth acts.
        assertFalse(a.isFinishing());
        draw(a, 8);
        assertEquals("你已经错误5次，请重新登录！", toastText());
        // The fifth failure resets the count to 0, logs out and opens the login screen.
        assertEquals(0, m.getErrorCount());
        assertFalse(app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("login_state", true));
        assertEquals(LoginActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void forgottenPatternClearsTheLockAndOpensLogin() {
        GestureLockManager m = lock("0125", 2);
        GesturePasswordActivity a = open(GesturePasswordActivity.class, new Intent());
        a.findViewById(R.id.tv_forget_password).performClick();
        // The forgotten-pattern link clears both the use state and the stored pattern before
        // opening login.
        assertEquals(0, m.getUseState());
        assertEquals("", m.getPassword());
        assertEquals(LoginActivity.class.getName(), next(a));
    }
}
