/*
 * Opens the login confirmation screen twice. Go-on finishes it with result code 1002, and cancel
 * finishes it with RESULT_CANCELED.
 */
package com.elviro.annetconsultation.activity.confirmwechatlogin;

import static com.elviro.annetconsultation.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Confirming or cancelling a WeChat login. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmWeChatLoginTest {

    @Test
    public void goOnAnswers1002AndCancelClosesWithoutAnswer() {
        ConfirmWeChatLoginActivity confirm = open(ConfirmWeChatLoginActivity.class, new Intent());
        confirm.findViewById(R.id.btn_wechat_go_on).performClick();
        assertTrue(confirm.isFinishing());
        assertEquals(1002, shadowOf(confirm).getResultCode());

        // A fresh activity is opened because the first one is already finishing with its result
        // code set.
        ConfirmWeChatLoginActivity cancel = open(ConfirmWeChatLoginActivity.class, new Intent());
        cancel.findViewById(R.id.btn_wechat_cancel).performClick();
        assertTrue(cancel.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
    }
}
