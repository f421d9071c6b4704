/*
 * Fetches the screen-sharing server's address for a given app version through one eagerly built
 * singleton. The reply is logged and parsed into ResponseMessage<ScreenServiceInfoBean> through an
 * anonymous TypeToken. The bean reaches successCallBack only when code is "OK" and message is
 * "success". Otherwise failCallBack receives the server message, or the network error's message
 * after the error is logged.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.ScreenServiceInfoBean;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.google.gson.reflect.TypeToken;

/**
 * 同屏服务：获取同屏服务器地址
 */
public class ScreenServiceEngine {

    private static final ScreenServiceEngine instance = new ScreenServiceEngine();

    private ScreenServiceEngine() {
    }

    public static ScreenServiceEngine getInstance() {
        return instance;
    }

    /**
     * 成功时回调ScreenServiceInfoBean（ip、port）
     */
    public void getScreenInfo(String versionName, final ResponseCallBack callBack) {
        // The version name becomes a path segment as given, without encoding.
        String url = "https://app.consult.example/v3/screen/getScreenInfo/" + versionName;
        VolleyRequestManager.getInstance().post(url, jsonObject -> {
                    LogUtils.logClassMessage(ScreenServiceEngine.class, jsonObject.toString());
                    ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(jsonObject,
                            new TypeToken<ResponseMessage<ScreenServiceInfoBean>>() {}.getType());
                    if ("OK".equals(responseMessage.getCode()) && "success".equals(responseMessage.getMessage())) {
                        callBack.successCallBack(responseMessage.getData());
                    } else {
                        callBack.failCallBack(responseMessage.getMessage());
                    }
                },
                error -> {
                    LogUtils.parseVolleyError(ScreenServiceEngine.class, error);
                    callBack.failCallBack(error.getMessage());
                });
    }
}
