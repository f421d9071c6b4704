/*
 * Plays a local video file full screen with system playback controls, plus a tap-to-reveal overlay
 * that closes the screen. start launches it with the path in the "videoPath" extra. onCreate reads
 * that extra before initViews, which needs the path to open the file. Playback pauses and resumes
 * with the activity lifecycle.
 */
package com.elviro.annetconsultation.activity.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

import java.io.File;

public class PlayerActivity extends MVPBaseActivity<Object, Object> implements ContextProvider {

    private MediaController mediaController;
    private VideoView videoView;
    private ImageView blackImageView;
    private String videoPath;

    /**
     * videoPath must already be set when this runs, since it is turned into a File here.
     */
    private void initViews() {
        blackImageView = (ImageView) findViewById(R.id.iv_black);
        // Tapping the overlay closes the player.
        blackImageView.setOnClickListener(v -> {
            finish();
        });
        videoView = (VideoView) findViewById(R.id.video_view);
        mediaController = new MediaController(this);
        File file = new File(videoPath);

        if (file.exists()) {
            videoView.setVideoPath(file.getAbsolutePath());
            mediaController.setMediaPlayer(videoView);
            videoView.setMediaController(mediaController);
            videoView.requestFocus();
            videoView.start();
        } else {
            ToastUtil.showToast("视频地址有误");
        }
        videoView.setOnClickListener(v -> {
            // A tap on the video shows the overlay for 3000 ms and then hides it again; taps while
            // it is visible do nothing, so at most one hide is pending.
            if (blackImageView.getVisibility() != View.VISIBLE) {
                blackImageView.setVisibility(View.VISIBLE);
                blackImageView.postDelayed(() -> blackImageView.setVisibility(View.INVISIBLE), 3000);
            }
        });
    }

    public static void start(Context context, String videoPath) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("videoPath", videoPath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        Intent intent = getIntent();
        if (intent != null) {
            videoPath = intent.getStringExtra("videoPath");
        }
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }
}
