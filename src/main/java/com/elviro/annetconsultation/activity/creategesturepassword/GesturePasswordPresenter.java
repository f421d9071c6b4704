/*
 * Sends a newly drawn gesture to the server with the cached user id and phone and a creation
 * timestamp, then reports the outcome to the view. A reply counts as success only when its code is
 * OK and its message is success; other replies and request errors both go to onSetFailed.
 */
package com.elviro.annetconsultation.activity.creategesturepassword;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手势密码Presenter
 */

public class GesturePasswordPresenter extends BasePresenter<GesturePasswordView> {

    /**
     * The cell indices are joined with no separator, so a pattern [1, 4, 7, 8] is sent as 1478;
     * the same string is handed to onSetSuccess.
     */
    public void saveGesture(List<Integer> password) {
        // 用户手机号
        String phone = SessionCache.getCachedPhone();
        // 用户ID
        String userId = SessionCache.getUserId();
        // 手势密码
        String passwordString = org.apache.commons.lang3.StringUtils.join(password.toArray(), "");
        // 创建时间
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        String url = "https://app.consult.example/v3/users/gesture/save";

        // Sent as the request's key-value content; createTime is device local time in yyyy-MM-dd
        // HH:mm:ss form.
        Map<String, String> content = new HashMap<>();
        content.put("userId", userId);
        content.put("phone", phone);
        content.put("gesture", passwordString);
        content.put("createTime", time);

        VolleyRequestManager.getInstance()
                .postObject(url, response -> {
                    Type type = new GesturePasswordResponseType(GesturePasswordPresenter.this).getType();
                    ResponseMessage message =
                            JsonBeanUtils.parseResponseMessage(response, type);
                    if (message.getCode().equals("OK")
                            && "success".equals(message.getMessage())) {
                        // The view is null-checked before each callback.
                        if (view != null) {
                            view.onSetSuccess(passwordString);
                        }
                    } else {
                        if (view != null) {
                            // The server's code and message are forwarded unchanged.
                            view.onSetFailed(message.getCode(), message.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.parseVolleyError(GesturePasswordPresenter.class, error);
                        if (view != null) {
                            // Request errors carry an empty code and the Volley error message,
                            // which can be null.
                            view.onSetFailed("", error.getMessage());
                        }
                    }
                }, content);
    }
}
