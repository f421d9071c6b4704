/*
 * Handles the fingerprint device connection result for FingerprintFragment. On a failure it shows
 * and logs the message and dismisses the fragment. On success it reports the connection and asks
 * the fragment to clear its preview and fetch a fingerprint.
 */
package com.elviro.annetconsultation.activity.fingerprint;

import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.finger.callback.ConnectCallBack;

class FingerConnectDismissCallback implements ConnectCallBack {
    final FingerprintFragment fragment;

    FingerConnectDismissCallback(FingerprintFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int code, String msg) {
        ToastUtil.showToast("连接指纹设备失败" + msg);
        LogUtils.logInfoMessage(msg);
        fragment.dismiss();

    }

    @Override
    public void onSuccess() {
        LogUtils.logInfoMessage("连接设备成功");
        ToastUtil.showToast("连接指纹设备成功");
        fragment.clearPreviewAndFetchFingerprint();
    }
}
