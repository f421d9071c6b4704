/*
 * Handles the outcome of creating a live room: an error shows a fixed failure toast, and success
 * opens the live activity through ILVLiveActivity.start.
 */
package com.elviro.annetconsultation.adapter;

import com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.tencent.ilivesdk.ILiveCallBack;

class RoomCreateCallback implements ILiveCallBack {
    RoomCreateCallback(ILiveCallBack<?> roomCreateHostListener) {

    }

    @Override
    public void onError(String module, int errCode, String errMsg) {
        // The module, code and message are not shown to the user; the toast text is always the
        // same.
        ToastUtil.showToast("创建房间失败");
    }

    @Override
    public void onSuccess(final Object data) {
        ILVLiveActivity.start();
    }
}
