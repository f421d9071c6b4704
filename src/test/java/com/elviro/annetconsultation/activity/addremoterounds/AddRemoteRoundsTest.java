/*
 * Runs two remote ward round flows on the add screen. In the first, a round is typed and signed, a
 * stroke is drawn on the hand-writing pad, and each screen's result is handed back by hand. The
 * round must then be stored with a signature attachment, and the round list must grow from two
 * rows to three, with the new round first. In the second, a shadowed `MediaRecorder` throws on
 * `start()`, so stopping a recording must add no voice row and show the too-short toast.
 */
package com.elviro.annetconsultation.activity.addremoterounds;

import static com.elviro.annetconsultation.TestSupport.dialog;
import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.text;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.HandWrittenActivity;
import com.elviro.annetconsultation.activity.remoterounds.RemoteRoundsActivity;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

/** A new remote ward round: written, signed by hand, stored by the server and listed first in the rounds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddRemoteRoundsTest {

    /**
     * Needs the signed-in hospital and focused patient set up first, since the stored round is
     * checked for that patient and user.
     */
    @Test
    public void aSignedRoundIsStoredAndListed() throws Exception {
        Await.signedInHospital();
        Await.focus("ZY0001");
        // Marks external storage as mounted before any screen opens.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        RemoteRoundsActivity rounds = open(RemoteRoundsActivity.class, new Intent());
        LinearLayout rows = rounds.findViewById(R.id.lv_rounds_draft);
        // The focused patient already has two rounds listed, so a third row proves the new one was
        // added.
        assertTrue(settleUntil(() -> rows.getChildCount() == 2));

        rounds.findViewById(R.id.iv_basehead_right).performClick();
        Intent toAdd = shadowOf(rounds).getNextStartedActivity();
        AddRemoteRoundsActivity add = open(AddRemoteRoundsActivity.class, toAdd);
        ((EditText) add.findViewById(R.id.et_remote_rounds)).setText("查房：血压平稳，明日复查");
        // The header's text button does not save directly; it starts the hand-writing screen,
        // whose result triggers the save.
        add.findViewById(R.id.tv_basehead_right_text).performClick();
        Intent toSign = shadowOf(add).getNextStartedActivity();
        assertEquals(HandWrittenActivity.class.getName(), toSign.getComponent().getClassName());

        HandWrittenActivity pad = open(HandWrittenActivity.class, toSign);
        View paint = pad.findViewById(R.id.iv_paint_view);
        // A down event followed by a move event gives the pad one stroke, so the signature
        // submitted is not blank.
        long t = SystemClock.uptimeMillis();
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.findViewById(R.id.btn_submit_signature).performClick();
        assertTrue(Await.until(pad::isFinishing));
        // Robolectric does not pass results between activities, so the pad's result code and
        // intent are handed to the add screen here, and that starts the save.
        shadowOf(add).receiveResult(toSign, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        assertTrue(Await.until(add::isFinishing));
        // `dialog()` returns null once the saving dialog is gone, so this checks it was dismissed
        // when saving ended.
        assertNull(dialog()); // the saving dialog is closed
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        String stored = Await.server("where", "remoteRounds", new String[]{"content", "查房：血压平稳，明日复查"});
        assertTrue(stored, stored.contains("\"patientSno\":\"ZY0001\"") && stored.contains("\"userId\":\"100001\"")
                && stored.contains("\"remoteRoundAttachments\":[{") && stored.contains("medicalRecordAttachment/"));
        // The add screen's result is handed back the same way, which makes the round list reload.
        shadowOf(rounds).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertTrue(settleUntil(() -> rows.getChildCount() == 3));
        assertTrue(text(rows.getChildAt(0)).contains("查房：血压平稳，明日复查"));
    }

    /** A microphone that will not start, as when the system refuses it. */
    @Implements(MediaRecorder.class)
    public static class ShadowRefusedMicrophone extends ShadowMediaRecorder {
        @Implementation
        protected void start() {
            throw new IllegalStateException("start failed");
        }
    }

    @Test
    @Config(shadows = ShadowRefusedMicrophone.class)
    public void aRecordingThatNeverStartedAddsNoVoice() throws Exception {
        Await.signedInHospital();
        Await.focus("ZY0001");
        // Grants the microphone permission up front, so the click goes straight to the recorder
        // rather than to a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AddRemoteRoundsActivity add = open(AddRemoteRoundsActivity.class, new Intent());
        add.findViewById(R.id.ll_add_record_voice).performClick();
        // `SystemClock.sleep` moves Robolectric's clock and `Thread.sleep` passes real time, so
        // the elapsed time is long by either clock and shortness is not what fails the recording.
        SystemClock.sleep(2000);
        Thread.sleep(2000);
        add.findViewById(R.id.tv_record_voice_confirm).performClick();

        // The voice list must stay empty because the recording never started.
        assertEquals(0, ((ListView) add.findViewById(R.id.lv_record_voice)).getAdapter().getCount());
        // The toast is posted to the main looper, so the looper is run before the toast text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("录音时间太短", toastText());
    }
}
