/*
 * Handles the fingerprint device connection result for FingerprintNewFragment. Unlike
 * FingerConnectDismissCallback, a failure only shows and logs the message and leaves the fragment
 * open. On success it asks the fragment to clear its preview and fetch a fingerprint.
 */
package com.elviro.annetconsultation.activity.fingerprint;

import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.finger.callback.ConnectCallBack;

class FingerprintNewConnectCallback implements ConnectCallBack {
    final FingerprintNewFragment fragment;

    FingerprintNewConnectCallback(FingerprintNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int code, String msg) {
        ToastUtil.showToast("连接指纹设备失败" + msg);
        LogUtils.logInfoMessage(msg);
    }

    @Override
    public void onSuccess() {
        LogUtils.logInfoMessage("连接设备成功");
        ToastUtil.showToast("连接指纹设备成功");
        fragment.clearPreviewAndFetchFingerprintPage();
    }

}
