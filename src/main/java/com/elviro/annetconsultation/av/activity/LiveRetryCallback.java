package com.elviro.annetconsultation.av.activity;

import com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity;
import com.tencent.ilivesdk.ILiveCallBack;

/**
 * Passed to quitRoom after a failed join: once the room is left it opens the live screen. Errors
 * are passed on to the wrapped callback.
 */
class LiveRetryCallback implements ILiveCallBack {
    private final ILiveCallBack callback;

    LiveRetryCallback(ILiveCallBack callback) {
        this.callback = callback;
    }
    @Override
    public void onSuccess(Object data) {
        ILVLiveActivity.start();
    }
    @Override
    public void onError(String module, int errCode, String errMsg) {
        callback.onError(module, errCode, errMsg);
    }
}
