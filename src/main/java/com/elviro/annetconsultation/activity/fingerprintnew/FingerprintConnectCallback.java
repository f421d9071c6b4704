/*
 * Handles the result of connecting to the fingerprint device for a FingerprintFragment. Both paths
 * post their work to the fragment's root view, so the flags and UI are changed on the UI thread.
 * Success sets deviceStarted and immediately starts a capture; failure clears deviceStarted and
 * dismisses the fragment.
 */
package com.elviro.annetconsultation.activity.fingerprintnew;

import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.finger.callback.ConnectCallBack;

class FingerprintConnectCallback implements ConnectCallBack {
    final FingerprintFragment fragment;

    FingerprintConnectCallback(FingerprintFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        this.fragment.rootView.post(() -> {
            fragment.deviceStarted = true;
            LogUtils.logInfoMessage("连接设备成功");
            ToastUtil.showToast("连接指纹设备成功");
            this.fragment.captureFingerprint();
        });
    }

    @Override
    public void onError(int code, String message) {
        this.fragment.rootView.post(() -> {
            ToastUtil.showToast("连接指纹设备失败" + message);
            LogUtils.logInfoMessage(message);
            fragment.deviceStarted = false;
            this.fragment.dismiss();
        });
    }
}
