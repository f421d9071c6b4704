/*
 * Opens PlayerActivity with a videoPath extra. An existing file is set on the VideoView and not
 * left stopped, and tapping the video shows the close button for three seconds; a missing file
 * gives a toast and no path.
 */
package com.elviro.annetconsultation.activity.player;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Every test opens the player with only the videoPath extra.
     */
    private static PlayerActivity play(String path) {
        return open(PlayerActivity.class, new Intent().putExtra("videoPath", path));
    }

    @Test
    public void playsALocalVideoAndTappingShowsTheCloseButtonForThreeSeconds() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.mp4");
        // An empty file is enough because the shadow VideoView records the path without decoding
        // anything.
        video.createNewFile();
        PlayerActivity a = play(video.getPath());
        VideoView v = a.findViewById(R.id.video_view);
        assertEquals(video.getAbsolutePath(), shadowOf(v).getVideoPath());
        // Any state other than STOP counts as the player having started.
        assertTrue(shadowOf(v).getCurrentVideoState() != ShadowVideoView.STOP);

        View close = a.findViewById(R.id.iv_black);
        // Hidden first so the tap is the only thing that can make it visible.
        close.setVisibility(View.INVISIBLE);
        v.performClick();
        assertEquals(View.VISIBLE, close.getVisibility());
        // 3100 ms passes the three-second hide delay with a small margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(View.INVISIBLE, close.getVisibility());
        // The close button finishes the activity.
        close.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aMissingFileIsReported() {
        PlayerActivity a = play("/nowhere/v.mp4");
        assertEquals("视频地址有误", toastText());
        // A null path shows the missing file was never handed to the view.
        assertEquals(null, shadowOf((VideoView) a.findViewById(R.id.video_view)).getVideoPath());
    }
}
