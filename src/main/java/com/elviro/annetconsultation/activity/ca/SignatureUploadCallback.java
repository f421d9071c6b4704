/*
 * Handles the result of the signature image upload started by CaSignatureActivity. On both success
 * and failure it dismisses the loading dialog and finishes that activity. On success it also hands
 * the marked attachment back as the activity's result.
 */
package com.elviro.annetconsultation.activity.ca;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;

/**
 * Holds the activity and attachment so the result can be set on the same activity instance that
 * started the upload.
 */
class SignatureUploadCallback implements OSSCompletedCallback {
    final CaSignatureActivity activity;
    final Attachment attachment;

    SignatureUploadCallback(CaSignatureActivity activity, Attachment attachment) {
        this.activity = activity;
        this.attachment = attachment;
    }

    @Override
    public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
        DialogUtils.dismissDialogs();
        ToastUtil.showToast(AppUtils.getStringById(R.string.signature_upload_fail));
        // Finishing without setResult leaves the caller with the activity's default result and no
        // attachment.
        activity.finish();
    }

    @Override
    public void onSuccess(OSSRequest request, OSSResult result) {
        DialogUtils.dismissDialogs();
        // Both flags are set before the attachment is serialized into the result, so the caller
        // receives it already marked as uploaded.
        attachment.setUpdateSuccess(true);
        attachment.setUpdateFinish(true);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("attachment", attachment);
        intent.putExtras(bundle);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
