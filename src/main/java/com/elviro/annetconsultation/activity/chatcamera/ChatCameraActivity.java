/*
 * Shows a camera preview with three buttons: one toggles video recording into the app's video
 * folder, one switches cameras, and one goes back. A single flag tracks whether a recording is
 * under way and blocks camera switching while it is.
 */
package com.elviro.annetconsultation.activity.chatcamera;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.camera.CameraPreviewView;
import com.elviro.annetconsultation.yxys.R;

public class ChatCameraActivity extends MVPBaseActivity implements ContextProvider {

    private CameraPreviewView cameraPreview;
    private ImageView changeCameraButton;

    private ProgressBar leftProgress;
    private ProgressBar rightProgress;
    private LinearLayout progressLayout;

    private ImageView recordButton;

    private ImageView backButton;
    private FrameLayout bottomLayout;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_camera);
        initViews();
    }

    private void initViews() {
        cameraPreview = findViewById(R.id.camera_preview_view);

        changeCameraButton = findViewById(R.id.iv_change_camera);
        changeCameraButton.setOnClickListener(v -> {
            // Switching is refused during a recording, and the user is told recording is in
            // progress instead.
            if (!isRecording) {
                cameraPreview.switchCamera();
            } else {
                ToastUtil.showToast("视频录制中");
            }
        });

        leftProgress = findViewById(R.id.progress_left);
        rightProgress = findViewById(R.id.progress_right);
        progressLayout = findViewById(R.id.ll_progress);

        recordButton = findViewById(R.id.iv_record);
        recordButton.setOnClickListener(v -> {
            if (isRecording) {
                cameraPreview.stopRecord();
                ToastUtil.showToast("结束录制");
            } else {
                // Each recording gets a new file named by the current time in milliseconds, as
                // <video dir>/<millis>.mp4.
                String pathname = StoragePaths.getVideoDir().getAbsolutePath() + "/" + System.currentTimeMillis() + ".mp4";
                cameraPreview.startRecord(pathname);
                ToastUtil.showToast("开始录制");
            }
            // Flipped after either branch, so the flag matches the call just made: start sets it
            // true, stop sets it false.
            isRecording = !isRecording;
        });

        backButton = findViewById(R.id.iv_video_back);
        backButton.setOnClickListener(v -> finish());

        bottomLayout = findViewById(R.id.rl_video_bottom);
    }

    /**
     * Starts false; only the record button's handler changes it.
     */
    boolean isRecording = false;
}
