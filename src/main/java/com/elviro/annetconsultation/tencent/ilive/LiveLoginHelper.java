/*
 * Logs the user into the iLive SDK and keeps the shared TimConfig.tlsReady flag in step with the
 * result. login first marks the state online and installs message listeners, then starts the
 * asynchronous login. Success configures offline push and failure clears the flag. Both outcomes
 * register the IM session status listener.
 */
package com.elviro.annetconsultation.tencent.ilive;

import android.net.Uri;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.R;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.tencent.ImSessionManager;
import com.elviro.annetconsultation.tencent.TencentMessageHandler;
import com.elviro.annetconsultation.tencent.TimConfig;
import com.tencent.TIMManager;
import com.tencent.TIMOfflinePushSettings;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;

public class LiveLoginHelper {

    /**
     * Package-visible hook run from the login success callback; it only configures offline push.
     */
    static void onLoginSuccess() {
        configOfflinePush();
    }

    static void onLoginError() {
        setOfflineState();
    }

    //配置离线推送
    private static void configOfflinePush() {
        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        settings.setEnabled(true);//开启离线推送
        String pkgName = CCPApplication.getInstance().getPackageName();
        settings.setC2cMsgRemindSound(Uri.parse(
                "android.resource://" + pkgName + "/" + R.raw.shake));
        settings.setGroupMsgRemindSound(Uri.parse(
                "android.resource://" + pkgName + "/" + R.raw.shake));
        TIMManager.getInstance().configOfflinePushSettings(settings);
    }

    /**
     * 登录接口  iLiveLogin
     *
     * @param id id
     * @param sgn sgn
     */
    public static void login(String id, String sgn) {
        LogUtils.logInfo("登录流程时间戳：" + System.currentTimeMillis() + "iLiveLogin");
        // Runs before the SDK call, so tlsReady is true and listeners are attached even while
        // login is still pending. onError sets the flag back to false.
        setOnlineState();
        ILiveLoginManager.getInstance().iLiveLogin(id, sgn, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                ImSessionManager.getInstance().registerStatusListener();
                LogUtils.logInfoMessage("iLive登陆成功, data" + (data != null ? data.toString() : ""));
                LogUtils.logInfo("登录流程时间戳：" + System.currentTimeMillis() + "iLive登陆成功");
                LogUtils.logInfoMessage("IM登录成功！！！");
                //登陆成功后自动执行配置流程
                onLoginSuccess();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Registered on failure as well as success, so status changes are observed either
                // way.
                ImSessionManager.getInstance().registerStatusListener();
                LogUtils.logInfoMessage("iLive登陆失败, module:" + module + ", errCode:" + errCode + ", errMsg" + errMsg);
                onLoginError();
            }
        });
    }

    private static void setOfflineState() {
        TimConfig.tlsReady = false;
    }

    private static void setOnlineState() {
        TimConfig.tlsReady = true;
        TencentMessageHandler.getInstance().addMessageListener2();
        TencentMessageHandler.getInstance().setRefreshListener2();
    }
}
