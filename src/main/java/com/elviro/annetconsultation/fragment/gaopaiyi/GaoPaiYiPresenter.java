/*
 * Fetches an image list from a URL and reports it to its listener: a LisImageBean on success, or
 * null for an empty URL, a rejected response or a request error. Each load gives at most one
 * callback. Every callback path checks the listener, because release can clear it while a request
 * is still pending.
 */
package com.elviro.annetconsultation.fragment.gaopaiyi;

import com.elviro.annetconsultation.bean.LisImageBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.AppUtils;

public class GaoPaiYiPresenter {

    private ImageListener listener;

    public void setListener(ImageListener listener) {
        this.listener = listener;
    }

    public void release() {
        listener = null;
    }

    public void loadImageInfo(String imageUrl) {
        // An empty URL sends no request and reports null straight away, within the caller's own
        // call.
        if (AppUtils.isEmpty(imageUrl)) {
            if (listener != null) {
                listener.onImageInfoLoaded(null);
            }
        } else {
            VolleyRequestManager.getInstance().get(imageUrl, response -> {
                LogUtils.logInfoMessage(response.toString());
                ResponseMessage imageMsg = JsonBeanUtils.parseResponseMessage(response,
                        new ImageResponseTypeToken().getType());
                // A response counts as success only when the code is "OK", the message is
                // "success" and the data parses as a LisImageBean. Any other response falls
                // through to the null callback below.
                if (imageMsg.getCode().equals("OK")
                        && imageMsg.getMessage().equals("success")) {
                    Object data = imageMsg.getData();
                    if (data instanceof LisImageBean) {
                        LisImageBean lisImageBean = (LisImageBean) data;
                        if (listener != null) {
                            listener.onImageInfoLoaded(lisImageBean);
                            // The return stops the success case from also reaching the null
                            // callback.
                            return;
                        }
                    }
                }
                if (listener != null) {
                    listener.onImageInfoLoaded(null);
                }
            }, error -> {
                LogUtils.logInfoMessage(error.toString());
                if (listener != null) {
                    listener.onImageInfoLoaded(null);
                }
            });
        }
    }

}
