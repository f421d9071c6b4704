/*
 * Wraps the android.hardware.Camera API, with most methods synchronized on this manager.
 * openDriver opens and configures the camera and stores the chosen preview size. startPreview and
 * stopPreview toggle the preview. requestPreviewFrame arms a one-shot callback only while the
 * preview runs, and closeDriver releases the camera. The frame callback reads cameraResolution, so
 * frames can only be requested after openDriver.
 */
package com.elviro.annetconsultation.scan.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The back camera for the QR scanner: opens it on a preview surface (portrait), delivers single
 * preview frames to a handler and switches the torch.
 */
@SuppressWarnings("deprecation")
public class CameraManager {
    private final Context context;
    private Camera camera;
    private Point cameraResolution;
    /**
     * Keeps startPreview and stopPreview from repeating; closeDriver resets it.
     */
    private boolean previewing;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * Opens the camera and picks the preview size closest to the screen's (landscape) shape.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // An already open camera is reused, so a second openDriver only re-applies the surface and
        // parameters.
        Camera theCamera = camera;
        if (theCamera == null) {
            // Camera.open() with no argument opens the first back-facing camera and returns null
            // when there is none.
            theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException("Camera.open() failed");
            }
            camera = theCamera;
        }
        theCamera.setPreviewDisplay(holder);
        // Only the shown preview is turned 90 degrees for portrait. Callback frames stay
        // landscape, which is why the decoder rotates them.
        theCamera.setDisplayOrientation(90);
        Camera.Parameters parameters = theCamera.getParameters();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Normalizing to long and short sides makes the comparison the same in either screen
        // orientation.
        int screenLong = Math.max(dm.widthPixels, dm.heightPixels);
        int screenShort = Math.min(dm.widthPixels, dm.heightPixels);
        // Starting from the current preview size keeps it when the supported list is empty.
        Camera.Size best = parameters.getPreviewSize();
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            // Ratio mismatch is multiplied by 1000 and width difference divided by 1000, so the
            // ratio dominates and width breaks near ties. For a 1920x1080 screen, 1920x1080 scores
            // 0, 1280x720 scores 0.64, and 1600x1200 scores about 444.8.
            double diff = Math.abs((double) size.width / size.height - (double) screenLong / screenShort) * 1000
                    + Math.abs(size.width - screenLong) / 1000.0;
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        parameters.setPreviewSize(best.width, best.height);
        // Continuous picture focus is set only where supported; otherwise the camera's default
        // focus mode stays.
        if (parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        theCamera.setParameters(parameters);
        cameraResolution = new Point(best.width, best.height);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            // A released Camera cannot be used again, so the next openDriver opens a new one.
            camera.release();
            camera = null;
        }
        previewing = false;
    }

    /**
     * Preview size in the camera's (landscape) orientation: x is the long side.
     */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // The pending one-shot callback is cleared first, so no frame is delivered after the
            // preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to handler as message what: arg1 width, arg2 height, obj the
     * NV21 bytes.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            // Does nothing unless the preview is running, so a request made before startPreview is
            // lost. Each call yields at most one frame.
            camera.setOneShotPreviewCallback((data, cam) ->
                    handler.obtainMessage(what, cameraResolution.x, cameraResolution.y, data).sendToTarget());
        }
    }

    public synchronized void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Cameras without a flash report null flash modes, and the torch call then does nothing.
        if (parameters.getSupportedFlashModes() == null) {
            return;
        }
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }
}
