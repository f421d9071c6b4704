/*
 * Opens VideoActivity on a recorded video path and drives its surface, play button and touch
 * handling; Robolectric's media player is told the clip's length beforehand. The fake surface
 * holder does not report a surface on its own, so each test calls surfaceCreated on every
 * registered callback to let the screen set up playback. The second test also walks the activity
 * through leaving and coming back while the video plays.
 */
package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
        // MediaInfo registers a 60 000 ms duration and zero preparation delay for this exact data
        // source, so the path given to the screen must match it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        VideoActivity screen = open(VideoActivity.class, new Intent().putExtra("path", path));
        SurfaceView surface = screen.findViewById(R.id.video);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        // Every callback the screen registered on the fake holder gets surfaceCreated, as a real
        // surface would trigger.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        View play = screen.findViewById(R.id.iv_paly_video);
        // Before any click the play button shows and tv_use_video stays gone, so the video has not
        // started.
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_use_video).getVisibility());

        play.performClick();
        assertEquals(View.GONE, play.getVisibility());
        // A single ACTION_DOWN at (5, 5), with down and event times of 0, is enough to finish the
        // screen.
        screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leftWhilePlayingItOpensPausedAgainOnReturn() {
        String path = "/sdcard/annet/video/consult_2002.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // Calls in a state a phone's player refuses throw, as they do there.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // setup runs create, start and resume, and the controller is kept so the same activity can
        // later be paused, stopped and brought back.
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("path", path)).setup();
        VideoActivity screen = controller.get();
        createSurface(screen);
        View play = screen.findViewById(R.id.iv_paly_video);
        play.performClick();
        assertEquals(View.GONE, play.getVisibility());

        // With EMULATE set, any player call made in a state the player refuses would throw during
        // this stop and the return below.
        controller.pause().stop(); // Home while it plays
        controller.restart().start().resume();
        createSurface(screen); // the screen's surface is made again
        assertEquals(View.VISIBLE, play.getVisibility());
        assertFalse(screen.isFinishing());
    }

    private static void createSurface(VideoActivity screen) {
        // Repeats the surfaceCreated calls and then settles, so work posted by the callbacks runs
        // before the test reads views.
        SurfaceView surface = screen.findViewById(R.id.video);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        settle();
    }
}
