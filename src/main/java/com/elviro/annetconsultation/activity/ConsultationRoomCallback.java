/*
 * Receives the result of creating a consultation room. An error ends in a toast. A success sends
 * an AV invite through ChatActivity, passing the consultation id as both arguments, and then
 * starts the live activity.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.tencent.ilivesdk.ILiveCallBack;

class ConsultationRoomCallback implements ILiveCallBack {
    final ChatActivity.ConsultationCallbackOwner owner;

    ConsultationRoomCallback(ChatActivity.ConsultationCallbackOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onError(String module, int errId, String errMsg) {
        ToastUtil.showToast("创建房间失败");
    }

    @Override
    public void onSuccess(Object data) {
        ChatActivity activity = owner.activity;
        // This needs activity.consultation to be set. If it is null, this line throws before the
        // live screen starts.
        activity.sendAvInvite(activity.consultation.getConsultationId(), owner.activity.consultation.getConsultationId());
        ILVLiveActivity.start();
    }
}
