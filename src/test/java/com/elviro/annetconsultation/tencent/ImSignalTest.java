/*
 * Checks that custom IM messages sent from one user to another make the message handler open the
 * matching screen once the recipient logs in. freshHandler clears the handler singleton before
 * each test. doctorSends logs in the sender and sends the parts as one message. started polls the
 * application for the activity intent the handler fires.
 */
package com.elviro.annetconsultation.tencent;

import static com.elviro.annetconsultation.TestSupport.imLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elviro.annetconsultation.activity.ConsultationInvitationActivity;
import com.elviro.annetconsultation.av.activity.CallInVedioLodingWindows;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.server.Await;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** TencentMessageHandler's signals: a consultation invitation tip and a consultation call open their screens. */
@RunWith(RobolectricTestRunner.class)
public class ImSignalTest {

    @Before
    public void freshHandler() {
        // Detached and released so a handler kept from an earlier test does not react to this
        // test's messages.
        TencentMessageHandler previous = TencentMessageHandler.getInstance();
        TIMManager.getInstance().removeMessageListener(previous);
        previous.release();
    }

    private static void doctorSends(String... parts) {
        TIMManager.getInstance().login("100001", "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
        TIMMessage message = new TIMMessage();
        // Each part becomes its own custom element, in the given order, as UTF-8 bytes.
        for (String part : parts) {
            TIMCustomElem elem = new TIMCustomElem();
            elem.setData(part.getBytes(StandardCharsets.UTF_8));
            message.addElement(elem);
        }
        // Sent before the recipient logs in, with no send callback; the tests expect the handler
        // to act on it after imLogin.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, "100002").sendMessage(message, null);
    }

    private static Intent started() throws InterruptedException {
        // Array holder, since the lambda may only write to an effectively final variable.
        Intent[] next = new Intent[1];
        Await.until(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents whose class name contains "Service" are skipped, and a null keeps any
            // earlier find, so polling stops at the first activity intent.
            next[0] = i != null && !i.getComponent().getClassName().contains("Service") ? i : next[0];
            return next[0] != null;
        });
        return next[0];
    }

    @Test
    public void invitationTipOpensTheInvitationScreen() throws Exception {
        doctorSends("Consultation_Invitation.2001");
        imLogin("100002");
        Intent intent = started();
        assertEquals(ConsultationInvitationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("sessionType", 0));
        assertEquals("赵一", ((Consultation) intent.getSerializableExtra("consultation")).getPatientName());
    }

    @Test
    public void consultationCallOpensTheCallScreen() throws Exception {
        // By the asserts below, the dot-separated fields map as follows: 4321 to roomNum, 2001 to
        // the session id after "$consultation$", r9 to the same-screen room and pw to its
        // password. senderId is the sender's login, not part of the payload.
        doctorSends("ConsultationVideoOrAudio", "video.4321.2001.r9.pw");
        imLogin("100002");
        Intent intent = started();
        assertEquals(CallInVedioLodingWindows.class.getName(), intent.getComponent().getClassName());
        assertEquals("4321", intent.getStringExtra("roomNum"));
        assertEquals("2", intent.getStringExtra("callType"));
        assertEquals("100001", intent.getStringExtra("senderId"));
        Consultation consultation = (Consultation) intent.getSerializableExtra("consultation");
        assertEquals("$consultation$2001", consultation.getSessionId());
        assertEquals("r9", consultation.getSameScreenRoomNo());
        assertTrue(consultation.getSameScreenRoompwd().equals("pw"));
    }
}
