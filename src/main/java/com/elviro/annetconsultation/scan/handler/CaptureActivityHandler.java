/*
 * A main-thread handler and a private decode thread run a request-decode-reply loop. Each frame is
 * requested into the decode handler and decoded there, then DECODE_SUCCEEDED or DECODE_FAILED
 * comes back here. A failure requests the next frame and a success stops the loop. running is the
 * stop switch checked on both threads. Construction starts the preview at once, so the camera must
 * already be open.
 */
package com.elviro.annetconsultation.scan.handler;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.elviro.annetconsultation.activity.CaptureActivity;
import com.elviro.annetconsultation.scan.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the scan: preview frames are decoded one after another on a decode thread until a code
 * is found, which goes to CaptureActivity.handleDecodeResult on the main thread. decodeMode
 * 0x100 reads one-dimensional barcodes, 0x200 QR codes, 0x300 (768) both.
 */
public class CaptureActivityHandler extends Handler {
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Cleared on the first success and by quitSynchronously and never set again, so one handler
     * serves one scan.
     */
    private boolean running = true;

    public CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager, int decodeMode) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        List<BarcodeFormat> formats = new ArrayList<>();
        // decodeMode is a bit mask: 0x300 sets both bits and lists six one-dimensional formats
        // plus QR_CODE, 0x200 lists only QR_CODE, and a mode with neither bit leaves the list
        // empty.
        if ((decodeMode & 0x100) != 0) {
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.UPC_A);
            formats.add(BarcodeFormat.UPC_E);
        }
        if ((decodeMode & 0x200) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        // Runs on the decode thread, so decoding never blocks the main thread. DECODE messages
        // arriving after running is cleared are dropped.
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DECODE && running) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        // This first request starts the loop; without it no frame is ever decoded.
        cameraManager.startPreview();
        cameraManager.requestPreviewFrame(decodeHandler, DECODE);
    }

    /**
     * The frame is landscape; it is turned to portrait and only the activity's crop rect is read.
     */
    private void decode(byte[] data, int width, int height) {
        // Rotates 90 degrees clockwise, copying only the first width*height bytes, which are the
        // luminance plane of an NV21 frame. With width 4 and height 3, source pixel x=1, y=0 goes
        // to index 1*3+3-0-1 = 5, which is row 1, column 2 of the 3-wide result.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        int w = height;
        int h = width;
        // The crop rect must use the rotated portrait frame's coordinates. A rect outside it makes
        // PlanarYUVLuminanceSource throw IllegalArgumentException, and the frame counts as failed.
        Rect rect = activity.getCropRect();
        Result result = null;
        try {
            PlanarYUVLuminanceSource source = rect == null
                    ? new PlanarYUVLuminanceSource(rotated, w, h, 0, 0, w, h, false)
                    : new PlanarYUVLuminanceSource(rotated, w, h, rect.left, rect.top, rect.width(), rect.height(), false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException ignored) {
        } finally {
            // decodeWithState keeps state between calls, so reset clears it after every frame,
            // found or not.
            reader.reset();
        }
        if (result != null) {
            obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            obtainMessage(DECODE_FAILED).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running) {
            return;
        }
        if (msg.what == DECODE_SUCCEEDED) {
            // Clearing running before the callback drops any later replies. The preview keeps
            // running, but no further frames are requested.
            running = false;
            activity.handleDecodeResult((Result) msg.obj, new Bundle());
        } else if (msg.what == DECODE_FAILED) {
            // Asking for a fresh frame closes the loop, so frames are decoded back to back while
            // they keep failing.
            cameraManager.requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    public void quitSynchronously() {
        // running is cleared first so in-flight messages are ignored, then the preview and its
        // pending callback stop, and then the thread quits.
        running = false;
        cameraManager.stopPreview();
        decodeThread.quit();
        try {
            // Waits at most 500 ms for a decode in progress; an interrupt ends the wait early.
            decodeThread.join(500L);
        } catch (InterruptedException ignored) {
        }
        // Drops replies already queued on the main thread, so no result arrives after quitting.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
