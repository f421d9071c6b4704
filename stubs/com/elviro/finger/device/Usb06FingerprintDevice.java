// Stand-in for the USB06 fingerprint reader driver (com.elviro.finger.device): no reader is attached, so connecting and capturing report failure.
package com.elviro.finger.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elviro.finger.FingerprintDevice;
import com.elviro.finger.callback.ConnectCallBack;
import com.elviro.finger.callback.FingerCallback;

public class Usb06FingerprintDevice implements FingerprintDevice {
    private static final int NO_DEVICE = -1;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Usb06FingerprintDevice(Context context) {
    }

    @Override
    public void init(ConnectCallBack connectCallBack) {
        handler.post(() -> connectCallBack.onError(NO_DEVICE, "未检测到指纹设备"));
    }

    @Override
    public void getBitmap(String templeBase64, FingerCallback callback) {
        handler.post(() -> callback.onError(NO_DEVICE, "未检测到指纹设备"));
    }

    @Override
    public void close() {
    }
}
