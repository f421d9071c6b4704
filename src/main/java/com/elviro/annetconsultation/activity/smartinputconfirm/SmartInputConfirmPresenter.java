/*
 * On confirm, saves the bean's IP, PORT and TOKEN through AppUtils. It then replaces the
 * confirmation activity with the voice input activity, passing the same bean along.
 */
package com.elviro.annetconsultation.activity.smartinputconfirm;

import android.app.Activity;
import android.content.Intent;

import com.elviro.annetconsultation.activity.smartinputvoice.SmartInputVoiceActivity;
import com.elviro.annetconsultation.bean.SmartInputInfoBean;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;

public class SmartInputConfirmPresenter extends BasePresenter<SmartInputConfirmView> {

    public void confirmLogin(SmartInputInfoBean smartInputInfoBean) {
        // A missing bean or a missing view ends the call with only a log line, so nothing is saved
        // and no screen change happens.
        if (smartInputInfoBean == null) {
            LogUtils.logClassMessage(SmartInputConfirmPresenter.class, "smartInputInfoBean == null");
            return;
        }
        if (view == null) {
            LogUtils.logClassMessage(SmartInputConfirmPresenter.class, "mView == null");
            return;
        }

        // 缓存PC端地址等信息
        AppUtils.saveSmartInputLoginInfo(smartInputInfoBean.getIP(), smartInputInfoBean.getPORT(), smartInputInfoBean.getTOKEN());

        // 进入智能语音输入界面
        Activity activity = (SmartInputConfirmActivity) view.getContext();
        // The view's context must be the SmartInputConfirmActivity itself, or the cast just above
        // throws. The extra key must match the one SmartInputVoiceActivity reads back.
        Intent intent = new Intent(activity, SmartInputVoiceActivity.class);
        intent.putExtra("smartInputInfoBean", smartInputInfoBean);
        activity.startActivity(intent);
        activity.finish();
    }
}
