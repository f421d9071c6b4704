/*
 * Sends a password change for a user id to the modifyPwd endpoint and turns the reply into exactly
 * one ResponseCallBack call: success only when code is OK and message is success, failure
 * otherwise.
 */
package com.elviro.annetconsultation.activity.accountmodifypassword;

import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改登录密码
 */
public class AccountModifyPasswordPresenter extends BasePresenter<ContextProvider> {

    public void modifyPassword(String userId, String oldPassword, String newPassword, ResponseCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // Both passwords go into the body as AppUtils.md5Hex digests rather than as the typed
        // text.
        params.put("oldPassword", AppUtils.md5Hex(oldPassword));
        params.put("newPassword", AppUtils.md5Hex(newPassword));
        VolleyRequestManager.getInstance().postObjectWithCache("https://app.service.example/v3/users/modifyPwd", response -> {
            LogUtils.logClassMessage(AccountModifyPasswordPresenter.class, response.toString());
            ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(response, new TypeToken<ResponseMessage<Object>>() {
            }.getType());
            if ("OK".equals(responseMessage.getCode()) && "success".equals(responseMessage.getMessage())) {
                callBack.successCallBack(responseMessage);
            } else {
                // A server rejection passes on the server's message, while a network error below
                // passes error.getMessage().
                callBack.failCallBack(responseMessage.getMessage());
            }
        }, error -> {
            LogUtils.parseVolleyError(AccountModifyPasswordPresenter.class, error);
            callBack.failCallBack(error.getMessage());
        }, params, false);
    }
}
