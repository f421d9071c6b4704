/*
 * Delivers fingerprint capture results to FingerprintFragment by writing directly into its image
 * fields. A success puts the bitmap into both the main and the preview image views and enables the
 * buttons with updateButtons(true). An error is logged and shown as a toast.
 */
package com.elviro.annetconsultation.activity.fingerprint;

import android.graphics.Bitmap;

import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.finger.callback.FingerCallback;

class FragmentFingerCallback implements FingerCallback {
    final FingerprintFragment fragment;

    FragmentFingerCallback(FingerprintFragment fragment) {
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
        if (bitmap != null) {
            bitmap.getHeight();
        }
        // A null bitmap is not filtered out here; it is passed on to both image views, and the
        // buttons are still enabled.
        fragment.fingerprintImage.setImageBitmap(bitmap);
        fragment.previewFingerImage.setImageBitmap(bitmap);
        fragment.updateButtons(true);
    }

}
