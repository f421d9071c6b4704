/*
 * Requests a new auth token from the server and, on a successful reply, replaces the token held by
 * AuthJsonObjectRequest.
 */
package com.elviro.annetconsultation.net;

import android.text.TextUtils;

import com.android.volley.toolbox.AuthJsonObjectRequest;
import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.util.DeviceIdUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class TokenRefresher {
    public static void refreshToken()
    {
        // With no current token nothing is sent, because the refresh request carries the existing
        // token along with the session user id and this device's id.
        if(!TextUtils.isEmpty(AuthJsonObjectRequest.getToken()))
        {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", AuthJsonObjectRequest.getToken());
            params.put("userId", SessionCache.getUserId());
            params.put("device", DeviceIdUtils.getDeviceId(CCPApplication.getInstance()));
            VolleyRequestManager.getInstance().postObjectWithCache("https://app.consult.example/tokens/refreshToken", (s) -> {
                ResponseMessage response = JsonBeanUtils.parseResponseMessage(s, new TypeToken<ResponseMessage<Object>>() {}.getType());
                // The token is replaced only when code is OK and message is success, using the
                // string form of data. Any other reply leaves the old token, and request errors go
                // to LogUtils.parseVolleyErrorBody.
                if("OK".equals(response.getCode()) && "success".equals(response.getMessage())) {
                    AuthJsonObjectRequest.setToken(response.getData().toString());
                }
            },
                LogUtils::parseVolleyErrorBody, params,false);
        }
    }
}
