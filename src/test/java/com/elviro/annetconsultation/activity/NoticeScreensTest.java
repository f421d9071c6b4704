/*
 * Opens each small pop-up activity on its own with an intent built in the test, taps its buttons,
 * and checks what it stores in SharedPreferences, the result it returns and the activity it starts
 * next.
 */
package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.text;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Small pop-up screens: forced offline, recording notice, referral remark, consultation invitation. */
@RunWith(RobolectricTestRunner.class)
public class NoticeScreensTest {

    @Test
    public void offlineWipesTheLoginAndOpensLogin() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the activity sees the login values as soon as it
        // opens.
        prefs.edit().putString("password", "secret").putBoolean("login_state", true).commit();

        OffLineActivity a = open(OffLineActivity.class, new Intent());
        a.findViewById(R.id.relogin_bt).performClick();
        // The password is overwritten with an empty string rather than removed, because the null
        // default is not what comes back.
        assertEquals("", prefs.getString("password", null));
        assertFalse(prefs.getBoolean("login_state", true));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void recordingNoticeStoresDontShowAgain() {
        VideoTipActivity a = open(VideoTipActivity.class, new Intent());
        // A fresh screen tapped twice ends with NO_TIP stored true, while the second screen's
        // single tap below stores false, so each tap flips the choice.
        a.findViewById(R.id.ll_no_tip).performClick();
        a.findViewById(R.id.ll_no_tip).performClick();
        a.findViewById(R.id.ll_finsh).performClick();
        assertTrue(a.getSharedPreferences("VIDEO_NO_TIP", Context.MODE_PRIVATE).getBoolean("NO_TIP", false));
        // Closing with ll_finsh returns RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        VideoTipActivity b = open(VideoTipActivity.class, new Intent());
        b.findViewById(R.id.ll_no_tip).performClick();
        b.findViewById(R.id.ll_finsh).performClick();
        // The default of true means a false result can only come from a stored false.
        assertFalse(b.getSharedPreferences("VIDEO_NO_TIP", Context.MODE_PRIVATE).getBoolean("NO_TIP", true));
    }

    @Test
    public void referralRemarkIsRequiredAndReturned() {
        ReferralDialog a = open(ReferralDialog.class, new Intent());
        // An empty remark is refused with a toast, and the screen stays open.
        a.findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals(a.getString(R.string.refuse_reason_not_empty), toastText());
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(R.id.et_referral_message)).setText("Please see urgently");
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The remark typed in is returned as referralMessage.
        assertEquals("Please see urgently", shadowOf(a).getResultIntent().getStringExtra("referralMessage"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void referralInvitationShowsTheNoticeAndOpensTheChat() {
        Consultation referral = new Consultation();
        // With this session id and consultation type, the invitation is titled with trans_notice.
        referral.setSessionId("$transconsultation$7");
        referral.setCONSULTATION_TYPE(1);
        Intent intent = new Intent().putExtra("sessionType", 2).putExtra("descMsg", "Dr Wang refers a patient to you")
                .putExtra("consultation", referral);
        ConsultationInvitationActivity a = open(ConsultationInvitationActivity.class, intent);
        assertEquals("Dr Wang refers a patient to you", text(a.findViewById(R.id.tv_invitation_text)));
        assertEquals(a.getString(R.string.trans_notice), text(a.findViewById(R.id.tv_msg_tittle)));

        // Watching now opens the chat for the same session, keeps the sessionType from the intent,
        // and closes the invitation.
        a.findViewById(R.id.bt_watch_now).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("$transconsultation$7", chat.getStringExtra("sessionId"));
        assertEquals(2, chat.getIntExtra("sessionType", 0));
        assertTrue(a.isFinishing());
    }
}
