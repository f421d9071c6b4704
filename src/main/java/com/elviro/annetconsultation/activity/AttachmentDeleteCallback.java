/*
 * Handles the server reply to deleting one voice attachment in MedicalRecordActivity. A failure
 * logs the code and shows a toast. A success removes the entry at the stored index and re-measures
 * the list view's height.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.util.LayoutUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;

class AttachmentDeleteCallback implements ResponseCallBack {
    final MedicalRecordActivity activity;
    /**
     * This index was captured when the delete was issued and is read back on success, so the list
     * must not have shifted in between.
     */
    final int position;

    AttachmentDeleteCallback(MedicalRecordActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void failCallBack(String code) {
        LogUtils.logInfoMessage(code);
        ToastUtil.showToast("附件删除失败");
    }

    @Override
    public void successCallBack(Object o) {
        //附件删除成功，更新当前界面附件列表
        activity.voiceAttachments.remove(activity.voiceAttachments.get(position));
        //重新计算列表高度
        LayoutUtils.setListViewHeight(activity.voiceListView);
    }
}
