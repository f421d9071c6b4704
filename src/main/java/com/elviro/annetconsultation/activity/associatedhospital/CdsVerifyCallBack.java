/*
 * Handles the CDS verification result, the first step of binding. It keeps the activity together
 * with the account, password and flags captured when verification started. On failure it clears
 * the activity's cdsBoundPending flag and shows an error dialog on the UI thread. On success with
 * a DoctorBean during full binding it sets cdsBoundPending, rejects third-party validation, and
 * otherwise checks password strength with a DoctorBindCallBack that continues the flow.
 */
package com.elviro.annetconsultation.activity.associatedhospital;

import com.elviro.annetconsultation.bean.DoctorBean;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.engine.HospitalBindEngine;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

/**
 * Cds服务器验证的回调，绑定过程的第一步
 */
class CdsVerifyCallBack implements ResponseCallBack {

    /**
     * 所属的Activity，用于读取对应的字段和调用其方法
     */
    final AssociatedHospitalActivity activity;

    /**
     * 是否需要Doctor服务器认证，为true表示，CDS服务器认证完免密帐号和密码后还需要用该免密帐号和密码操作Doctor服务器
     */
    final boolean needDoctorBinding;

    /**
     * 是否是第三方认证
     */
    final Boolean isThirdPartyValidation;

    /**
     * 密码
     */
    final String password;

    /**
     * 帐号
     */
    final String account;

    CdsVerifyCallBack(AssociatedHospitalActivity activity,
                      boolean needDoctorBinding,
                      Boolean isThirdPartyValidation,
                      String password,
                      String account) {
        this.activity = activity;
        this.needDoctorBinding = needDoctorBinding;
        this.isThirdPartyValidation = isThirdPartyValidation;
        this.password = password;
        this.account = account;
    }

    @Override
    public void failCallBack(final String message) {
        // The flag is cleared immediately, before the UI work is posted.
        activity.cdsBoundPending = false;
        // Dialogs must be shown on the main thread, so the UI work is posted through the activity.
        activity.runOnUiThread(() -> {
            DialogUtils.dismissDialogs();
            LogUtils.logInfoMessage("CDS绑定失败提示" + message);
            // The dialog is chosen by a substring of the server message. An already-bound account
            // gets its own dialog, and every other failure gets the generic one.
            if (message.contains("当前账号已经被绑定")) {
                activity.showBindDialog(AppUtils.getStringById(R.string.annet_dialog_progress), AppUtils.getStringById(R.string.data_account_have_bound));
            } else {
                activity.showBindDialog(AppUtils.getStringById(R.string.verify_fail), AppUtils.getStringById(R.string.identify_confirm));
            }
        });
    }

    //CDS验证通过后先校验密码，再与主机后台绑定
    @Override
    public void successCallBack(Object object) {
        // The dialog closes on every success. A result that is not a DoctorBean, or a call with
        // needDoctorBinding false, ends here.
        DialogUtils.dismissDialogs();
        if (object instanceof DoctorBean) {
            if (needDoctorBinding) {
                // The flag is set before the third-party check, so even a rejected third-party
                // account leaves it set, and onDestroy will undo the CDS step.
                activity.cdsBoundPending = true;
                DoctorBean doctorBean = (DoctorBean) object;
                //第三方认证不能绑定到后台
                if (isThirdPartyValidation) {
                    LogUtils.logInfoMessage("第三方认证，不允许绑定");
                    activity.runOnUiThread(() -> activity.showBindDialog(AppUtils.getStringById(R.string.verify_fail), AppUtils.getStringById(R.string.identify_confirm)));
                    return;
                }
                // Password strength is checked with the password captured when verification
                // started.
                HospitalBindEngine.getInstance().checkPasswordStrength(password, new DoctorBindCallBack(this, doctorBean));
            }
        }
    }
}
