/*
 * Continues after CDS verification. A passed password check binds to the backend through the
 * activity's bindDoctor. A failed check shows the modify-password dialog on the UI thread, using
 * the account and password held by the outer CdsVerifyCallBack.
 */
package com.elviro.annetconsultation.activity.associatedhospital;

import android.app.Activity;

import com.elviro.annetconsultation.bean.DoctorBean;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.util2.LogUtils;

/**
 * 密码校验回调，通过后绑定主机后台，失败时提示修改密码
 */
class DoctorBindCallBack implements ResponseCallBack {

    /**
     * 外层的CDS验证回调，用于读取对应的字段
     */
    final CdsVerifyCallBack verifyCallBack;

    /**
     * 基本数据，用于绑定到主机后台中去
     */
    final DoctorBean bean;

    DoctorBindCallBack(CdsVerifyCallBack verifyCallBack, DoctorBean doctorBean) {
        this.verifyCallBack = verifyCallBack;
        this.bean = doctorBean;
    }

    @Override
    public void failCallBack(final String message) {
        // The plain Activity reference is only used for runOnUiThread. Dialog calls go through the
        // typed reference.
        final Activity activity = verifyCallBack.activity;
        final String account = verifyCallBack.account;
        final String password = verifyCallBack.password;
        activity.runOnUiThread(() -> {
            LogUtils.logInfoMessage(message);
            verifyCallBack.activity.showModifyPasswordDialog(account, password, bean);
        });
    }

    @Override
    public void successCallBack(Object object) {
        LogUtils.logInfoMessage(object + "");
        // Unlike the failure path, this calls bindDoctor without switching to the UI thread.
        verifyCallBack.activity.bindDoctor(bean);
    }
}
