package com.elviro.annetconsultation.net;

import android.text.TextUtils;

import com.android.volley.toolbox.i_2;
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
        if(!TextUtils.isEmpty(i_2.W()))
        {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", i_2.W());
            params.put("userId", SessionCache.getUserId());
            params.put("device", DeviceIdUtils.getDeviceId(CCPApplication.getInstance()));
            VolleyRequestManager.getInstance().postObjectWithCache("https://app.consult.example/tokens/refreshToken", (s) -> {
                ResponseMessage response = JsonBeanUtils.parseResponseMessage(s, new TypeToken<ResponseMessage<Object>>() {}.getType());
                if("OK".equals(response.getCode()) && "success".equals(response.getMessage())) {
                    i_2.Y(response.getData().toString());
                }
            },
                LogUtils::parseVolleyErrorBody, params,false);
        }
    }
}
