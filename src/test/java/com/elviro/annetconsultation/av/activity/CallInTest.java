/*
 * Opens the incoming-call screen for room 4321, with ca as the caller, while logged in as cb.
 * Rejecting is verified from the caller's side: after the reject the test logs in as ca with a
 * message listener attached. It expects custom elements from cb reading ConsultationVideoOrAudio
 * and then video.busy. Accepting with camera and microphone granted is expected to load the Agora
 * channel and uid into ConsultationManager and start AgoraLiveActivity.
 */
package com.elviro.annetconsultation.av.activity;

import static com.elviro.annetconsultation.TestSupport.imLogin;
import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.text;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.elviro.annetconsultation.agora.AgoraLiveActivity;
import com.elviro.annetconsultation.agora.ConsultationManager;
import com.elviro.annetconsultation.yxys.R;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The incoming-call screen: rejecting sends the caller "busy" over IM, accepting opens the Agora room. */
@RunWith(RobolectricTestRunner.class)
public class CallInTest {

    /**
     * Logging in as cb first makes cb the sender of anything the screen sends back. With callType
     * 0, the test expects the typeSingleTip prompt in tv_wait_answer.
     */
    private static CallInVedioLodingWindows ring() {
        imLogin("cb");
        return open(CallInVedioLodingWindows.class, new Intent().putExtra("roomNum", "4321")
                .putExtra("senderId", "ca").putExtra("sessionId", "ca").putExtra("callType", "0"));
    }

    @Test
    public void rejectingTellsTheCallerTheLineIsBusy() {
        CallInVedioLodingWindows call = ring();
        assertEquals(call.getString(R.string.typeSingleTip), text(call.findViewById(R.id.tv_wait_answer)));
        call.findViewById(R.id.iv_callin_reject).performClick();
        settle();
        assertTrue(call.isFinishing());
        assertEquals(call.getString(R.string.refuse_answer), toastText());

        List<String> received = new ArrayList<>();
        // Each element is cast to TIMCustomElem and recorded as sender, a colon, then the element
        // data decoded as a string.
        TIMMessageListener listener = messages -> {
            for (TIMMessage m : messages) {
                for (int i = 0; i < m.getElementCount(); i++) {
                    received.add(m.getSender() + ":" + new String(((TIMCustomElem) m.getElement(i)).getData()));
                }
            }
            return false;
        };
        // The listener is attached before logging in as ca, so the messages delivered to ca at
        // login are captured. It is removed afterwards so later tests do not feed it.
        TIMManager.getInstance().addMessageListener(listener);
        imLogin("ca");
        TIMManager.getInstance().removeMessageListener(listener);
        assertEquals(List.of("cb:ConsultationVideoOrAudio", "cb:video.busy"), received);
    }

    @Test
    public void acceptingWithCameraAndMicrophoneOpensTheVideoRoom() {
        // Both permissions are granted before the screen opens, so the test expects the accept tap
        // to go straight to the room.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        CallInVedioLodingWindows call = ring();
        call.findViewById(R.id.iv_callin_accept).performClick();
        settle();
        assertTrue(call.isFinishing());
        assertEquals("4321", ConsultationManager.getInstance().getChannelName());
        // The test expects the accepted call to use the room number as the channel name and uid 1.
        assertEquals(1, ConsultationManager.getInstance().getUid());
        assertEquals(AgoraLiveActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
