/*
 * Performs the two network calls behind registration for a RegisterView: requesting an SMS code
 * through TencentImHelper and posting the registration form through VolleyRequestManager. The code
 * request reports only through toasts. Registration answers through the view's onRegisterSuccess
 * or onRegisterFailed, and only while the view field is non-null; otherwise it just logs.
 */
package com.elviro.annetconsultation.activity.register;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.tencent.TencentImHelper;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.internal.LinkedTreeMap;

import java.util.HashMap;
import java.util.Map;

public class RegisterPresenter extends BasePresenter<RegisterView> {
    public void sendIdentifyCode(String phone) {
        // An empty phone is logged and dropped, with no toast.
        if (AppUtils.isEmpty(phone)) {
            LogUtils.logClassMessage(RegisterPresenter.class, "getIdentify ---- 手机号为空！");
            return;
        }
        TencentImHelper.getPhoneCode(phone, new ResponseCallBack() {
            @Override
            public void failCallBack(String mess) {
                // For the app name matched here, failure and both success outcomes show the same
                // neutral toast.
                if (CCPApplication.getAppName().equals("医疗云")) {
                    ToastUtil.showToast("已发送，如未收到短信验证码请尝试注册或忘记密码");
                } else {
                    ToastUtil.showToast(mess);
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void successCallBack(Object result) {
                if (result != null) {
                    // The untyped data arrives as a Gson LinkedTreeMap, and userNotFind is
                    // compared as text, so a missing key becomes "" and takes the new-user branch.
                    Object userNotFind = ((LinkedTreeMap) ((ResponseMessage) result).getData()).get("userNotFind");
                    String userNotFindText = userNotFind != null ? userNotFind.toString() : "";
                    // "0" means the phone already has an account, so other apps tell the user to
                    // log in instead.
                    if ("0".equals(userNotFindText)) {
                        if (CCPApplication.getAppName().equals("医疗云")) {
                            ToastUtil.showToast("已发送，如未收到短信验证码请尝试注册或忘记密码");
                        } else {
                            ToastUtil.showToast("用户已存在，请直接登录，如果忘记密码请在登录页面点击'忘记密码？'");
                        }
                    } else {
                        if (CCPApplication.getAppName().equals("医疗云")) {
                            ToastUtil.showToast("已发送，如未收到短信验证码请尝试注册或忘记密码");
                        } else {
                            ToastUtil.showToast(AppUtils.getStringById(R.string.success_send_identify));
                        }
                    }
                }
            }
        });
    }

    public void registerByPhone(String phone, String password, String identify) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // The password is sent as the hex digest from AppUtils.md5Hex, never as typed.
        params.put("password", AppUtils.md5Hex(password));
        params.put("securityCode", identify);

        VolleyRequestManager.getInstance().postObjectWithCache("https://api.register.example/v3/users/registerByPhone2", response -> {
            LogUtils.logInfoMessage(response.toString());
            // RegisterResponseType supplies the full generic type, so the data is parsed as a
            // UserBaseInfoBean.
            ResponseMessage<UserBaseInfoBean> responseMessage = JsonBeanUtils.parseResponseMessage(response, new RegisterResponseType(this).getType());
            if (view != null) {
                // Success needs code OK, message success and a user with a non-empty userId; for
                // example, OK/success with null data still reports failure, carrying the message
                // "success".
                if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                    UserBaseInfoBean userBaseInfoBean = responseMessage.getData();
                    if (userBaseInfoBean != null && !AppUtils.isEmpty(userBaseInfoBean.getUserId())) {
                        view.onRegisterSuccess(userBaseInfoBean);
                    } else {
                        view.onRegisterFailed(responseMessage.getMessage());
                    }
                } else {
                    view.onRegisterFailed(responseMessage.getMessage());
                }
            } else {
                LogUtils.logClassMessage(RegisterPresenter.class, "registerByPhone ---- mView == null");
            }
        }, error -> {
            // Transport errors replace any server message with the generic net_error string.
            LogUtils.parseVolleyError(RegisterPresenter.class, error);
            if (view != null) {
                view.onRegisterFailed(AppUtils.getStringById(R.string.net_error));
            }
        }, params, false);
    }

}
