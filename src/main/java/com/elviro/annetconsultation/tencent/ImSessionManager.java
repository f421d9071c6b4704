/*
 * Runs the IM session lifecycle around the shared Tencent TIMManager. login records the user id
 * and asks the server for a signature. It copies the answer into TimConfig's static fields and the
 * file uploader, and only then hands off to TlsInitializer, which reads those fields. logout wipes
 * the local session singletons before asking the SDK to log out. registerStatusListener sends
 * forced-offline events to OffLineActivity and expired signatures to EventBus subscribers.
 */
package com.elviro.annetconsultation.tencent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.OffLineActivity;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.TimSignatureBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.engine.payload.ItemHolder;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util.FileUploader;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUserStatusListener;

import org.greenrobot.eventbus.EventBus;

public class ImSessionManager {

    private static ImSessionManager instance = null;


    /**
     * Resets the message builder, the message handler and both data stores, so no state from the
     * previous account carries into the next session.
     */
    private void clearSessionData() {
        ChatMessageBuilder.getInstance().reset();
        TencentMessageHandler.getInstance().release();
        DataManager.getInstance().clear();
        AccountManager.getInstance().clear();
    }

    public void logout() {
        // Local data is cleared first and whatever the result of the SDK logout, whose failure
        // path only logs the code and description.
        clearSessionData();
        //登出时清除缓存数据。
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码 code 和错误描述 desc，可用于定位请求失败原因
                LogUtils.logInfoMessage("登出失败！");
                LogUtils.logInfoMessage("错误码 = " + code + "描述 = " + desc);
            }

            @Override
            public void onSuccess() {
                //登出成功
                ToastUtil.showToast("登出成功！");
            }
        });
    }


    /**
     * 获取单例
     *
     * @return 单例类ImSessionManager
     */
    public static ImSessionManager getInstance() {
        // Created on the first call and reused on every later one.
        if (instance == null) {
            instance = new ImSessionManager();
        }
        return instance;
    }
    public void login() {
        // Stored before the request, so a change of user clears the selected hospital even if the
        // signature request later fails.
        saveUserId(SessionCache.getUserId());
        LogUtils.logInfo("登录流程时间戳："+System.currentTimeMillis()+"SDKTimHelperinit");
        String url = "https://app.service.example/v3/getSignature/" + SessionCache.getUserId();
        VolleyRequestManager.getInstance()
                .post(url,
                        response -> {
                            // SignatureTypeToken supplies the generic type
                            // ResponseMessage<TimSignatureBean> that the parser needs.
                            ResponseMessage<TimSignatureBean> responseMessage = JsonBeanUtils.parseResponseMessage(response, new SignatureTypeToken(this).getType());
                            // Both checks must pass: code "OK" and message exactly "success".
                            // Anything else takes the log-only branch, and TLS is never
                            // initialized.
                            if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {

                                TimSignatureBean signatureBean = responseMessage.getData();
                                // These fields must be set before initTlsSdk, because
                                // TlsInitializer reads sdkAppId, accountType and userSig from
                                // TimConfig.
                                TimConfig.accountType = signatureBean.getAccountType();
                                TimConfig.sdkAppId = AppUtils.parseIntSafe(signatureBean.getSdkAppId());
                                TimConfig.powerKey = signatureBean.getPowerKey();
                                TimConfig.userSig = signatureBean.getUserSig();
                                // The file storage settings come with the same sign-in answer.
                                FileUploader.init(signatureBean.getOssEndpoint(), signatureBean.getOssAccessKeyId(),
                                        signatureBean.getOssAccessKeySecret(), signatureBean.getOssBucket());

                                //执行IM初始化
                                LogUtils.logInfo("登录流程时间戳："+System.currentTimeMillis()+"initTLS");
                                initTlsSdk();
                            } else {
                                LogUtils.logInfoMessage("获取腾讯云登录信息失败");
                            }
                        }, LogUtils::parseVolleyErrorBody);
    }

    private static void initTlsSdk() {
        TlsInitializer.initTls(CCPApplication.getInstance().getApplicationContext());
    }

    public void registerStatusListener() {
        /*
         * 注册用户状态监听
         */
        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                //已在其他设备登录，强制下线！
                LogUtils.logInfoMessage("强制下线！");
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application context rather than from an activity.
                Intent mIntent = new Intent();
                mIntent.setClass(CCPApplication.getInstance(), OffLineActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                CCPApplication.getInstance().startActivity(mIntent);
            }

            @Override
            public void onUserSigExpired() {
                //票据过期，需要监听重新获取票据登录
                LogUtils.logInfoMessage("票据过期，需要监听重新获取票据登录");
                // Posts an ItemHolder carrying this text; any response, such as signing in again,
                // is left to EventBus subscribers.
                EventBus.getDefault().post(new ItemHolder("票据过期，需要监听重新获取票据登录"));
            }
        });
    }



    /**
     * Saves the user id under "userId" in the "user_info" preferences. The selected hospital is
     * cleared only when a different, non-empty id was stored before: a stored "u1" followed by a
     * new "u2" clears it, while an empty stored value or the same id keeps it. apply writes
     * asynchronously.
     */
    private static void saveUserId(String userId) {
        Context context = CCPApplication.getInstance();
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String oldId = sharedPreferences.getString("userId", "");
        if (!AppUtils.isEmpty(oldId) && !oldId.equals(userId)) {
            SelectedHospitalCache.clearSelectedHospital();
        }
        editor.putString("userId", userId);
        editor.apply();
    }
}
