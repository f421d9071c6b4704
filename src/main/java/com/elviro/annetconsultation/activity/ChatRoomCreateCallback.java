/*
 * Receives the result of creating a live room for a chat. On failure it only shows a toast. On
 * success it first sends a video-call invite naming the room through the owner's ChatActivity,
 * then starts the live screen.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.tencent.ilivesdk.ILiveCallBack;

class ChatRoomCreateCallback implements ILiveCallBack {
    final ChatActivity.RoomCreateListener owner;
    final String roomName;

    ChatRoomCreateCallback(ChatActivity.RoomCreateListener owner, String roomName) {
        this.owner = owner;
        this.roomName = roomName;
    }

    @Override
    public void onError(String module, int errId, String errMsg) {
        ToastUtil.showToast("创建房间失败");
    }

    @Override
    public void onSuccess(Object data) {
        owner.activity.inviteVideoCall(roomName);
        ILVLiveActivity.start();
    }
}
