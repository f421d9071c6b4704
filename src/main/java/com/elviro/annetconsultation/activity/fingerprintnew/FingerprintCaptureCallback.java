/*
 * Receives one fingerprint capture result for a FingerprintFragment and writes it directly into
 * that fragment's fields and views. Both paths first clear the fragment's capturing flag. Success
 * shows the bitmap in both the main and preview image views and calls updateButtons(true). Error
 * shows the message and re-enables the negative button with white text on a dark background.
 */
package com.elviro.annetconsultation.activity.fingerprintnew;

import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;
import com.elviro.finger.callback.FingerCallback;

class FingerprintCaptureCallback implements FingerCallback {
    final FingerprintFragment fragment;

    FingerprintCaptureCallback(FingerprintFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Bitmap bitmap, String message) {
        this.fragment.capturing = false;
        LogUtils.logInfoMessage("获取指纹成功");
        fragment.fingerprintImage.setImageBitmap(bitmap);
        fragment.previewFingerImage.setImageBitmap(bitmap);
        fragment.updateButtons(true);
    }

    @Override
    public void onError(int code, String message) {
        this.fragment.capturing = false;
        LogUtils.logInfoMessage(message);
        ToastUtil.showToast(message);
        fragment.negativeButton.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.white));
        fragment.negativeButton.setBackgroundColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.dark));
        fragment.negativeButton.setEnabled(true);
    }
}
