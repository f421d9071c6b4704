/*
 * Drives the password-change screen against the server and then signs in through LoginPresenter to
 * prove the effect. The steps must run in order: a wrong old password must leave the stored
 * password unchanged, so that the right one can then change it. After that, the old password is
 * refused and the new one signs in.
 */
package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.elviro.annetconsultation.activity.accountmodifypassword.AccountModifyPasswordActivity;
import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.activity.login.LoginPresenter;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Changing the login password from account security: the server keeps the new one, the old one no longer signs in. */
@RunWith(RobolectricTestRunner.class)
public class AccountModifyPasswordTest {

    /**
     * The confirmation always matches the new password, so only the old-password check can fail.
     */
    private static void modify(AccountModifyPasswordActivity a, String old, String password) {
        ((EditText) a.findViewById(R.id.et_modify_old_password)).setText(old);
        ((EditText) a.findViewById(R.id.et_modify_new_password)).setText(password);
        ((EditText) a.findViewById(R.id.et_modify_confirm_password)).setText(password);
        a.findViewById(R.id.btn_modify_password).performClick();
    }

    private static void login(String password) {
        // Clearing the user id first means the later checks on SessionCache reflect this login
        // attempt alone.
        SessionCache.setUserId("");
        LoginPresenter presenter = new LoginPresenter();
        presenter.attachView(Robolectric.buildActivity(LoginActivity.class).setup().get());
        presenter.login("13800000001", password, true, false, false);
    }

    @Test
    public void theNewPasswordSignsInAndTheOldIsRefused() throws Exception {
        Await.signedInHospital();
        AccountModifyPasswordActivity a = open(AccountModifyPasswordActivity.class, new Intent());

        modify(a, "Wrong2024", "Newpass#2025");
        // The failure toast comes after background work, so the test waits for it rather than
        // reading it at once.
        assertTrue(settleUntil(() -> AppUtils.getStringById(R.string.password_modify_fail).equals(toastText())));

        modify(a, "Doctor2024", "Newpass#2025");
        assertTrue(settleUntil(() -> "密码修改成功，请重新登录".equals(toastText())));
        // A successful change closes the screen.
        assertTrue(a.isFinishing());

        login("Doctor2024");
        assertTrue(settleUntil(() -> "用户名或密码错误".equals(toastText())));
        // A refused login leaves the session without a user.
        assertEquals("", SessionCache.getUserId());
        login("Newpass#2025");
        assertTrue(settleUntil(() -> "100001".equals(SessionCache.getUserId())));
    }
}
