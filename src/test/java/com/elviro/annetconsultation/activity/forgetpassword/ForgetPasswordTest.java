/*
 * End-to-end test of ForgetPasswordActivity against the server. It requests an SMS code for a
 * phone number, submits a wrong code, then submits the right code with a new password. A
 * successful reset also signs the user in: SessionCache gets the user id, gesture-password setup
 * and the main screen are started in that order, and the screen finishes. A freshly opened
 * LoginActivity then finishes on its own and starts MainActivity, which shows the session
 * persists.
 */
package com.elviro.annetconsultation.activity.forgetpassword;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.activity.settinggesturepassword.SettingGesturePasswordActivity;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Resetting a forgotten password with the SMS code, then signing in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    /**
     * The same password goes into the new and confirm fields, so a rejection can only come from
     * the code.
     */
    private static void fill(ForgetPasswordActivity a, String code, String password) {
        ((EditText) a.findViewById(R.id.et_forget_password_identify_code)).setText(code);
        ((EditText) a.findViewById(R.id.et_forget_password_new_password)).setText(password);
        ((EditText) a.findViewById(R.id.et_forget_password_confirm_password)).setText(password);
        // The modify button sends code and password together in one request.
        a.findViewById(R.id.btn_forget_password_instant_modify).performClick();
    }

    @Test
    public void theCodeIsSentAndTheNewPasswordSignsIn() {
        ForgetPasswordActivity a = open(ForgetPasswordActivity.class, new Intent());
        ((EditText) a.findViewById(R.id.et_forget_password_phone)).setText("13800000001");
        a.findViewById(R.id.btn_forget_password_identifying).performClick();
        assertTrue(settleUntil(() -> "验证码发送成功".equals(toastText())));

        fill(a, "654321", "Newpass#2025");
        // A wrong code is refused with a toast and the screen stays open, so the same instance
        // retries below.
        assertTrue(settleUntil(() -> "验证码错误".equals(toastText())));

        fill(a, "123456", "Newpass#2025");
        // With 123456 the reset succeeds and signs in as user 100001.
        assertTrue(settleUntil(() -> "100001".equals(SessionCache.getUserId())));
        // getNextStartedActivity returns started intents oldest first, so gesture setup was
        // started before the main screen.
        assertEquals(SettingGesturePasswordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        LoginActivity next = open(LoginActivity.class, new Intent());
        // With a saved session, the login screen skips its form and forwards straight to the main
        // screen.
        assertTrue(settleUntil(() -> next.isFinishing()));
        assertEquals(MainActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }
}
