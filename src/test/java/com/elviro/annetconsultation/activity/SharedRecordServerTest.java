/*
 * Checks the two ways the receiver handles a medical record shared as redirect 4501: taking it in
 * and then opening it, or answering it. Each test starts signed in, with the session user forced
 * to the receiver 100003, and launches its screen with an intent holding the record bean. Outcomes
 * are checked through the toast, the finished screen and the redirect row read back from the
 * server. That row's state must become "1" on receipt and "2" on an answer.
 */
package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.text;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A medical record shared with the expert (user 100003): received, then answered, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SharedRecordServerTest {

    /**
     * Both tests use this intent built from JSON; JUnit makes a new instance for each test, so
     * neither sees the other's copy.
     */
    private final Intent shared = new Intent().putExtra("medicalRecordBean", new Gson().fromJson(
            "{\"medicalRedirectId\":\"4501\",\"medicalId\":\"4001\",\"patientName\":\"赵一\",\"fee\":\"0\",\"message\":\"请协助会诊\"}", MedicalRecordBean.class));

    @Before
    public void signInAsTheReceiver() throws Exception {
        Await.signedInHospital();
        settle();
        // The session user is overwritten after sign-in, so the screens act as the receiver
        // without a second login.
        SessionCache.setUserId("100003");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * Returns the redirect row as JSON text, which the tests check by substring.
     */
    private static String redirect() throws Exception {
        return Await.server("where", "recordRedirects", new String[]{"medicalRedirectId", "4501"});
    }

    @Test
    public void sharedRecordIsReceivedThenOpened() throws Exception {
        RecordReceivablesDialog a = open(RecordReceivablesDialog.class, shared);
        assertEquals("请协助会诊", text(a.findViewById(R.id.tv_record_receivables_message)));
        a.findViewById(R.id.ll_record_receivables).performClick();
        // Receiving closes the dialog once the server has answered, and the dialog then starts the
        // received-record screen, which is replayed next.
        assertTrue(settleUntil(a::isFinishing));
        assertEquals(a.getString(R.string.receipts_success), toastText());
        assertTrue(redirect().contains("\"state\":\"1\""));

        RecordReceivablesActivity received = open(RecordReceivablesActivity.class, shadowOf(a).getNextStartedActivity());
        received.findViewById(R.id.ll_record_return).performClick();
        Intent record = shadowOf(received).getNextStartedActivity();
        assertEquals(MedicalRecordActivity.class.getName(), record.getComponent().getClassName());
        // Opening the received record must hand MedicalRecordActivity the record with mode 3.
        assertEquals(3, ((MedicalRecordBean) record.getSerializableExtra("medicalRecordBean")).getRECORD_MODE());
    }

    @Test
    public void sharedRecordIsAnswered() throws Exception {
        AnswerRecordActivity a = open(AnswerRecordActivity.class, shared);
        // An empty answer must be refused with a toast and leave the screen open for a second try.
        a.findViewById(R.id.bt_answer_record).performClick();
        settle();
        assertEquals("回答不能为空", toastText());
        ((EditText) a.findViewById(R.id.et_record_answer)).setText("建议冠脉造影");
        a.findViewById(R.id.bt_answer_record).performClick();
        assertTrue(settleUntil(a::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The caller gets the answer back inside the record bean, with RESULT_OK, and the server
        // row must hold both the answer and state "2".
        assertEquals("建议冠脉造影", ((MedicalRecordBean) shadowOf(a).getResultIntent().getSerializableExtra("medicalRecordBean")).getAnswer());
        assertTrue(redirect().contains("\"answer\":\"建议冠脉造影\"") && redirect().contains("\"state\":\"2\""));

        // Once the session user is switched to 100002, who is not the receiver, answering must end
        // in a failure toast instead.
        SessionCache.setUserId("100002");
        AnswerRecordActivity stranger = open(AnswerRecordActivity.class, shared);
        ((EditText) stranger.findViewById(R.id.et_record_answer)).setText("?");
        stranger.findViewById(R.id.bt_answer_record).performClick();
        assertTrue(settleUntil(() -> "回答失败:病历不存在".equals(toastText())));
    }
}
