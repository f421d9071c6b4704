/*
 * Checks the bean and message, then forwards them to CdsRemoteApi.sendMessageToPc. The outcome is
 * reported to the attached view through onSendFailed or onSendSuccess.
 */
package com.elviro.annetconsultation.activity.smartinputvoice;

import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.SmartInputInfoBean;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;

public class SmartInputVoicePresenter extends BasePresenter<SmartInputVoiceView> {

    public void sendMessage(SmartInputInfoBean smartInputInfoBean, final String message) {
        if (smartInputInfoBean == null) {
            LogUtils.logClassMessage(SmartInputVoicePresenter.class, "smartInputInfoBean == null");
            return;
        }
        // Empty messages are dropped with a log line only, so neither callback fires and the view
        // keeps its current state.
        if (AppUtils.isEmpty(message)) {
            LogUtils.logClassMessage(SmartInputVoicePresenter.class, "StringUtil.StringisEmpty(message))");
            return;
        }
        new CdsRemoteApi().sendMessageToPc(smartInputInfoBean, message, new ResponseCallBack() {
            @Override
            public void failCallBack(String errInfo) {
                // The view is checked when the reply arrives, not when the request starts, so a
                // view missing at that point skips the callback.
                if (view != null) {
                    view.onSendFailed(errInfo);
                }
            }

            @Override
            public void successCallBack(Object object) {
                if (view != null) {
                    // Reports the text that was sent; the response object is not used.
                    view.onSendSuccess(message);
                }
            }
        });
    }
}
