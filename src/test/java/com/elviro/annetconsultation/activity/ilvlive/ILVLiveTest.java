/*
 * Exercises the call activity along three paths. The first is a one-to-one call started by the
 * chat screen's video button. The second is a call prepared through
 * LiveRoomManager.setConsultation. The third is a consultation call whose hang-up must leave a
 * videoRecords entry. Room state sits in the LiveRoomManager and ILiveRoomManager singletons, so
 * each test sets it up before building the activity. Each test then reads camera state back from
 * ILiveRoomManager's active camera id.
 */
package com.elviro.annetconsultation.activity.ilvlive;

import static com.elviro.annetconsultation.TestSupport.imLogin;
import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.tencent.ilive.LiveRoomManager;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.Gson;
import com.tencent.ilivesdk.core.ILiveRoomManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The call screen: a one-to-one video call started from a chat, and a consultation call recorded on hang-up. */
@RunWith(RobolectricTestRunner.class)
public class ILVLiveTest {

    @Test
    public void aVideoCallFromAChatOpensTheOneToOneScreen() {
        // Signs in to IM as doc1 before opening the chat with doc2.
        imLogin("doc1");
        ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("sessionId", "doc2").putExtra("sessionType", 0));
        chat.findViewById(R.id.btn_chat_video).performClick();
        settle();
        // The started intent is read from the application shadow rather than from the chat
        // activity's shadow.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ILVLiveActivity.class.getName(), call.getComponent().getClassName());
        // Besides starting the call screen, the chat path must leave LiveRoomManager in room mode
        // 1.
        assertEquals(1, LiveRoomManager.getInstance().getRoomMode());

        // The activity is built from the captured intent, so it gets exactly the extras the chat
        // screen sent. setup() then takes it through to resumed.
        ILVLiveActivity a = Robolectric.buildActivity(ILVLiveActivity.class, call).setup().get();
        // An outgoing call first shows the wait-for-answer panel.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_wait_answer).getVisibility());
        assertNotNull(a.findViewById(R.id.iv_user_face));
        a.findViewById(R.id.qav_bottombar_mute).performClick();
        // The mute button keeps its state in its view tag. After one click the tag reads false.
        assertFalse((boolean) a.findViewById(R.id.qav_bottombar_mute).getTag());
        a.findViewById(R.id.qav_bottombar_camera).performClick();
        // With the camera turned off, ILiveRoomManager reports no active camera as -1.
        assertEquals(-1, ILiveRoomManager.getInstance().getActiveCameraId());
        a.findViewById(R.id.qav_bottombar_hangup).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aCameraTurnedOffStaysOffWhenTheCallComesBackFromTheBackground() {
        Consultation consultation = new Gson().fromJson("{\"consultationId\":\"9102\",\"userId\":\"100001\"}", Consultation.class);
        // The consultation is set before the activity is built, so the call screen starts from it.
        LiveRoomManager.getInstance().setConsultation(9102, false, 3, consultation);
        ActivityController<ILVLiveActivity> call = Robolectric.buildActivity(ILVLiveActivity.class, new Intent()).setup();
        call.get().findViewById(R.id.qav_bottombar_camera).performClick();
        // Sends the activity to the background and back in the order Android uses: pause, stop,
        // restart, start, resume.
        call.pause().stop().restart().start().resume();
        settle();
        // After the round trip, both the button tag and the room must still show the camera as
        // off. A resume that reopened the camera would fail both checks.
        assertFalse((boolean) call.get().findViewById(R.id.qav_bottombar_camera).getTag());
        assertEquals(-1, ILiveRoomManager.getInstance().getActiveCameraId());
    }

    @Test
    public void aConsultationCallIsRecordedOnHangUp() throws Exception {
        SessionCache.setUserId("100001");
        Consultation consultation = new Gson().fromJson("{\"consultationId\":\"9101\",\"userId\":\"100001\",\"orgCode\":\"31958385\"}",
                Consultation.class);
        LiveRoomManager.getInstance().setConsultation(9101, false, 3, consultation);
        ILVLiveActivity a = open(ILVLiveActivity.class, new Intent());
        assertNotNull(a.findViewById(R.id.tv_text_3));
        a.findViewById(R.id.qav_bottombar_hangup).performClick();
        // The record appears only some time after hang-up, so the server query is repeated inside
        // settleUntil. The lambda cannot throw checked exceptions, so a failure from Await.server
        // is rethrown as AssertionError.
        assertTrue(settleUntil(() -> {
            try {
                return Await.server("where", "videoRecords", new String[]{"conId", "9101"}).contains("100001");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
    }
}
