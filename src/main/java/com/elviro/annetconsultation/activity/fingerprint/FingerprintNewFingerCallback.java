/*
 * Receives a captured fingerprint for FingerprintNewFragment and writes straight into the
 * fragment's fields. On success the same bitmap goes into both the main and the preview image
 * views, and the buttons are turned on with updateButtons(true). On error the message is only
 * logged and shown.
 */
package com.elviro.annetconsultation.activity.fingerprint;

import android.graphics.Bitmap;

import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.finger.callback.FingerCallback;

class FingerprintNewFingerCallback implements FingerCallback {
    final FingerprintNewFragment fragment;

    FingerprintNewFingerCallback(FingerprintNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int code, String message) {
        LogUtils.logInfoMessage(message);
        ToastUtil.showToast(message);
    }

    @Override
    public void onSuccess(Bitmap bitmap, String s) {
        LogUtils.logInfoMessage("获取指纹成功");
        fragment.fingerprintImage.setImageBitmap(bitmap);
        fragment.previewFingerImage.setImageBitmap(bitmap);
        fragment.updateButtons(true);
    }

}
