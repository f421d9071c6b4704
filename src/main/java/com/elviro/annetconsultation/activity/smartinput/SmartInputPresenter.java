/*
 * Drives the voice-input flow: startCapture opens the capture screen for a result with request
 * code 100, and handleActivityResult, fed by the activity, matches that code and reads a
 * SmartInputInfoBean from the returned intent. With a bean present, it sends a ClosePCQRWindow
 * message to the PC through CdsRemoteApi, then opens the confirm screen with the same bean and
 * finishes the voice-input screen.
 */
package com.elviro.annetconsultation.activity.smartinput;

import android.content.Intent;

import com.elviro.annetconsultation.activity.CaptureActivity;
import com.elviro.annetconsultation.activity.smartinputconfirm.SmartInputConfirmActivity;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.SmartInputInfoBean;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util2.LogUtils;

public class SmartInputPresenter extends BasePresenter<SmartInputView> {

    private void handleScanResult(Intent data) {
        SmartInputInfoBean smartInputInfoBean =
                (SmartInputInfoBean) data.getSerializableExtra("smartInputInfoBean");
        if (smartInputInfoBean == null) {
            LogUtils.logClassMessage(SmartInputPresenter.class, "smartInputInfoBean == null");
            return;
        }
        CdsRemoteApi cdsRemoteApi = new CdsRemoteApi();
        //发送关闭扫码窗口命令
        cdsRemoteApi.sendMessageToPc(smartInputInfoBean, "ClosePCQRWindow", new ResponseCallBack() {
            @Override
            public void successCallBack(Object resultBean) {
                LogUtils.logClassMessage(SmartInputPresenter.class, "扫码关闭信息发送成功");
            }

            @Override
            public void failCallBack(String resultMsg) {
                LogUtils.logClassMessage(SmartInputPresenter.class, "扫码关闭信息发送失败");
            }
        });
        if (view == null) {
            return;
        }
        // Casts the view's context to SmartInputActivity, so the view has to be that activity.
        SmartInputActivity activity = (SmartInputActivity) view.getContext();
        Intent intent = new Intent(activity, SmartInputConfirmActivity.class);
        intent.putExtra("smartInputInfoBean", smartInputInfoBean);
        activity.startActivity(intent);
        // Finishing takes the voice-input screen off the back stack, so going back from the
        // confirm screen does not return here.
        activity.finish();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 has to match the request code used in startCapture.
        if (100 == requestCode) {
            if (data == null) {
                LogUtils.logClassMessage(SmartInputPresenter.class, "data == null");
                return;
            }
            handleScanResult(data);
        }
    }

    public void startCapture() {
        if (view == null) {
            return;
        }
        SmartInputActivity activity = (SmartInputActivity) view.getContext();
        Intent intent = new Intent(activity, CaptureActivity.class);
        activity.startActivityForResult(intent, 100);
    }
}
