/*
 * Plays the video file named by the "path" extra on a SurfaceView, looping, and pauses it right
 * after it starts so a tap on the play icon or the video resumes it. Preparation waits for
 * surfaceCreated, because the player needs the surface holder as its display. surfaceChanged then
 * fits the view to the video's aspect ratio once and prepares again. In preview mode two buttons
 * return a result to the caller, carrying the video path for the use button; otherwise any
 * unhandled touch closes the screen. onStop pauses playback and onDestroy releases the player.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

import java.io.IOException;

/**
 * 录像回看
 */
public class VideoActivity extends BaseActivity implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, View.OnClickListener, MediaPlayer.OnCompletionListener {

    private SurfaceView videoView;

    private ImageView playButton;

    private TextView useVideoText, remasteredText;

    private MediaPlayer mediaPlayer;

    private String videoPath = "";

    /**
     * Read from the "isPreviewMode" extra. When false, the use and remastered buttons are hidden
     * and a touch not handled by a child view finishes the activity.
     */
    private boolean isPreviewMode;

    private SurfaceHolder surfaceHolder;

    /**
     * Flipped each time surfaceChanged sees a non-zero surface size and a non-zero video size; the
     * margins are applied only on a call where it is true.
     */
    private boolean videoSizeReady = false;

    /**
     * Makes the margin change and the second preparation happen at most once.
     */
    private boolean layoutApplied = false;

    private void initViews() {
        useVideoText = (TextView) findViewById(R.id.tv_use_video);
        remasteredText = (TextView) findViewById(R.id.tv_remastered);
        useVideoText.setOnClickListener(this);
        remasteredText.setOnClickListener(this);

        playButton = (ImageView) findViewById(R.id.iv_paly_video);
        playButton.setOnClickListener(this);

        if (!isPreviewMode) {
            useVideoText.setVisibility(View.GONE);
            remasteredText.setVisibility(View.GONE);
        }

    }

    /**
     * reset clears the player before it is set up again, so this can run from both surfaceCreated
     * and surfaceChanged. prepare is synchronous, and an IOException from the data source closes
     * the screen.
     */
    private void prepareVideo() {
        mediaPlayer.setOnPreparedListener(this);
        try {
            mediaPlayer.reset();
            mediaPlayer.setLooping(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDisplay(surfaceHolder);

            videoPath = getIntent().getStringExtra("path");
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Keeps the play icon visible only while playback is paused.
     */
    private void togglePlayback() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playButton.setVisibility(View.VISIBLE);
            } else {
                mediaPlayer.start();
                playButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // Returns RESULT_OK with useVideo true and the played path.
            case R.id.tv_use_video:
                intent.putExtra("useVideo", true);
                intent.putExtra("videoPath", videoPath);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_remastered:
                intent.putExtra("remastered", true);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.iv_paly_video:
            // Tapping the video surface toggles playback the same way as the play icon.
            case R.id.video:
                togglePlayback();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);
        videoView = (SurfaceView) findViewById(R.id.video);
        videoView.setOnClickListener(this);

        mediaPlayer = new MediaPlayer();
        // Looping is on, so the empty completion callback has nothing to handle.
        mediaPlayer.setLooping(true);
        mediaPlayer.setOnCompletionListener(this);
        surfaceHolder = videoView.getHolder();
        surfaceHolder.addCallback(this);

        isPreviewMode = getIntent().getBooleanExtra("isPreviewMode", false);
        initViews();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface exists only from this point, so preparing here lets setDisplay attach to a
        // valid holder.
        prepareVideo();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.logClassMessage(MediaPlayer.class, "invalid video width(" + width + ") or height(" + height + ")");
        // A zero-sized surface gives no usable ratio, so nothing is done.
        if (0 == width || 0 == height) {
            return;
        }
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        LogUtils.logClassMessage(VideoActivity.class,
                "onVideoSizeChanged width:" + videoWidth + " height:" + videoHeight);
        // The video size stays 0 until the player is prepared.
        if (0 == videoWidth || 0 == videoHeight) {
            return;
        }
        videoSizeReady = !videoSizeReady;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int h = mediaPlayer.getVideoHeight();
        int w = mediaPlayer.getVideoWidth();

        // For a 1080x1920 surface and 1920x1080 video: (1920 - 1080*1080/1920)/2 = (1920-607)/2 =
        // 656, giving top and bottom margins. For a 1920x1080 surface and 640x480 video: onH is
        // -180, so onW = (1920-1440)/2 = 240 gives side margins.
        int onH = (height - h * width / w) / 2;
        if (onH < 0) {
            int onW = (width - w * height / h) / 2;
            lp.setMargins(onW, 0, onW, 0);
        } else if (onH > 0) {
            lp.setMargins(0, onH, 0, onH);
        } else {
            lp.setMargins(0, 0, 0, 0);
        }

        // Applying the new layout params and preparing again happens only once, guarded by
        // layoutApplied.
        if (!layoutApplied && videoSizeReady) {
            videoView.setLayoutParams(lp);
            layoutApplied = true;
            prepareVideo();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer.start();
        // 开始播放后等待300毫秒再切换播放状态
        try {
            // Playback runs for about 300 ms on the calling thread. togglePlayback then pauses it
            // and shows the play icon, so the video waits for a tap.
            Thread.currentThread().sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        togglePlayback();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    protected void onStop() {
        if (null != mediaPlayer) {
            try {
                // Pauses when the screen is left; the state check runs inside try so an exception
                // from the player does not stop onStop.
                if (mediaPlayer.isPlaying()) {
                    togglePlayback();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (null != mediaPlayer) {
            // Releases the player and clears the field, so later togglePlayback calls see null and
            // do nothing.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false, so the event is not consumed.
        if (!isPreviewMode) {
            finish();
        }
        return false;
    }
}
