/*
 * Holds at most one open camera and one recorder, and the surface callbacks drive them: the camera
 * opens when the surface is created and is stopped and released when the surface is destroyed.
 * startRecord lends the open camera to a new MediaRecorder by unlocking it, and releaseRecorder
 * takes it back by locking it again. A non-null recorder means recording is in progress, which
 * blocks switchCamera. Failures are logged, not thrown.
 */
package com.elviro.annetconsultation.view.camera;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elviro.annetconsultation.util2.LogUtils;

/**
 * Camera preview that records video to a file. It opens the back camera when its surface appears,
 * switches between back and front, and releases the camera when the surface goes.
 */
public class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    private MediaRecorder recorder;
    /**
     * Passed to Camera.open and CamcorderProfile.get as the camera id. It survives releaseCamera,
     * so a recreated surface reopens the camera that was last switched to.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    private void openCamera() {
        try {
            camera = Camera.open(cameraId);
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void switchCamera() {
        if (Camera.getNumberOfCameras() < 2 || recorder != null) {
            return;
        }
        releaseCamera();
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        openCamera();
    }

    public void startRecord(String path) {
        if (camera == null) {
            return;
        }
        try {
            // Unlocking lets MediaRecorder take the camera. The setters keep MediaRecorder's
            // required order: sources first, then profile, output and preview, then prepare and
            // start.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH));
            recorder.setOrientationHint(cameraId == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270);
            recorder.setOutputFile(path);
            recorder.setPreviewDisplay(getHolder().getSurface());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e);
            releaseRecorder();
        }
    }

    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        try {
            // stop throws a RuntimeException when no valid data was recorded, such as a stop right
            // after start; the recorder is still released.
            recorder.stop();
        } catch (RuntimeException e) {
            LogUtils.logExceptionMessage(e);
        }
        releaseRecorder();
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.lock();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Recording stops first because the recorder holds the camera that releaseCamera then
        // frees.
        stopRecord();
        releaseCamera();
    }
}
