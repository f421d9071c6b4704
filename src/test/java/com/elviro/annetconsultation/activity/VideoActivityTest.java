package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/** Playing back a consultation's recorded video: it opens paused, the play button plays it, a tap closes it. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void aRecordedVideoOpensPausedAndPlays() {
        String path = "/sdcard/annet/video/consult_2001.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        VideoActivity screen = open(VideoActivity.class, new Intent().putExtra("path", path));
        SurfaceView surface = screen.findViewById(R.id.video);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        View play = screen.findViewById(R.id.iv_paly_video);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_use_video).getVisibility());

        play.performClick();
        assertEquals(View.GONE, play.getVisibility());
        screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(screen.isFinishing());
    }
}
