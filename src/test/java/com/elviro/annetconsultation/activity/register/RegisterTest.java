/*
 * Registers through the screen against the test server. Asking for an SMS code for an already
 * registered number must be refused with a toast. A new number with code, password and matching
 * confirmation then registers once the permission notice dialog is confirmed. That registration
 * leads to the main screen, and the server's user record for the new number holds the cached
 * session user id.
 */
package com.elviro.annetconsultation.activity.register;

import static com.elviro.annetconsultation.TestSupport.dialog;
import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registering a new phone number: SMS code, password, permission notice, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void aNewPhoneRegistersAndSignsIn() throws Exception {
        RegisterActivity a = open(RegisterActivity.class, new Intent());
        ((EditText) a.findViewById(R.id.et_register_phone)).setText("13800000001");
        a.findViewById(R.id.tv_register_identifying).performClick();
        // The refusal comes back from the server, so the test polls until the toast starts with
        // the user-exists text instead of checking it at once.
        assertTrue(settleUntil(() -> String.valueOf(toastText()).startsWith("用户已存在")));

        ((EditText) a.findViewById(R.id.et_register_phone)).setText("13800000009");
        ((EditText) a.findViewById(R.id.et_register_identify_code)).setText("123456");
        ((EditText) a.findViewById(R.id.et_register_password)).setText("Regpass#2025");
        ((EditText) a.findViewById(R.id.et_register_confirm_password)).setText("Regpass#2025");
        a.findViewById(R.id.btn_register_instant_register).performClick();
        // Pressing register alone is not enough; the notice dialog's confirm button must be tapped
        // before the request goes out.
        dialog().findViewById(R.id.bt_dialog_condirm).performClick();
        // The main screen starts only after the server replies, so the test waits for a started
        // intent before reading it.
        assertTrue(settleUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Looks up the "users" records by phone. Finding the session's user id ties the signed-in
        // session to the account just created.
        assertTrue(Await.server("one", "users", new String[]{"phone", "13800000009"}).contains(SessionCache.getUserId()));
    }
}
