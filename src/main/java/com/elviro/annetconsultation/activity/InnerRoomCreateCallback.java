/*
 * Handles the result of creating a room for the video-call listener's inner owner. A failure shows
 * a toast. A success reaches the ChatActivity two levels out, sends a video-call invite with an
 * empty room name, and then starts the live screen.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.tencent.ilivesdk.ILiveCallBack;

class InnerRoomCreateCallback implements ILiveCallBack {
    final ChatActivity.VideoCallListener.InnerRoomCallbackOwner owner;

    InnerRoomCreateCallback(ChatActivity.VideoCallListener.InnerRoomCallbackOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onError(String module, int errCode, String errMsg) {
        ToastUtil.showToast("创建房间失败");
    }

    @Override
    public void onSuccess(Object data) {
        owner.outer.activity.inviteVideoCall("");
        ILVLiveActivity.start();
    }
}
