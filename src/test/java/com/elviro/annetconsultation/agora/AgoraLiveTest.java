/*
 * Opens AgoraLiveActivity after ConsultationManager holds channel 5678 and uid 1. It checks that
 * the grid holds one tile for the local picture and that the application reports an active video
 * call. It then checks that the mute button toggles its Boolean tag, and that hanging up finishes
 * the room, shows a call-duration toast and clears the active-call flag.
 */
package com.elviro.annetconsultation.agora;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Agora video room: the local picture in the grid, muting the microphone, hanging up. */
@RunWith(RobolectricTestRunner.class)
public class AgoraLiveTest {

    @Test
    public void roomShowsTheLocalPictureMutesAndHangsUp() {
        // The channel is set before the activity opens so that the room starts with it.
        ConsultationManager.getInstance().setChannelInfo("5678", 1);
        AgoraLiveActivity room = open(AgoraLiveActivity.class, new Intent());
        GridVideoViewContainer grid = room.findViewById(R.id.grid_video_view_container);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertTrue(CCPApplication.getInstance().isVideoCallActive());

        room.findViewById(R.id.qav_bottombar_mute).performClick();
        // The mute button's tag reflects the microphone state: TRUE after one tap and FALSE after
        // a second.
        assertEquals(Boolean.TRUE, room.findViewById(R.id.qav_bottombar_mute).getTag());
        room.findViewById(R.id.qav_bottombar_mute).performClick();
        assertEquals(Boolean.FALSE, room.findViewById(R.id.qav_bottombar_mute).getTag());

        room.findViewById(R.id.qav_bottombar_hangup).performClick();
        settle();
        assertTrue(room.isFinishing());
        // toastText is also passed as the failure message, so a wrong toast shows its actual text.
        assertTrue(toastText(), toastText().startsWith("通话时长："));
        assertFalse(CCPApplication.getInstance().isVideoCallActive());
    }
}
