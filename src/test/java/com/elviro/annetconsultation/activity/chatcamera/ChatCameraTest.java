/*
 * Opens the recording screen with external storage reported as mounted, then checks the toast
 * after each click. Record starts, a camera switch during recording is refused with the recording
 * toast, a second record click stops, and back finishes the activity.
 */
package com.elviro.annetconsultation.activity.chatcamera;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Short video recording: start, no camera switch while recording, stop. */
@RunWith(RobolectricTestRunner.class)
public class ChatCameraTest {

    @Test
    public void recordButtonStartsAndStopsAndSwitchWaitsForTheEnd() {
        // Storage is marked mounted before the activity opens, so the screen sees it as available
        // from creation.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ChatCameraActivity screen = open(ChatCameraActivity.class, new Intent());
        screen.findViewById(R.id.iv_record).performClick();
        // settle runs before each toast is read, so the text comes from the click just made and
        // not an earlier one.
        settle();
        assertEquals("开始录制", toastText());
        screen.findViewById(R.id.iv_change_camera).performClick();
        settle();
        assertEquals("视频录制中", toastText());
        screen.findViewById(R.id.iv_record).performClick();
        settle();
        assertEquals("结束录制", toastText());
        screen.findViewById(R.id.iv_video_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
