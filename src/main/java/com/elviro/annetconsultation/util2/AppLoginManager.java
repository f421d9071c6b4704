/*
 * Drives the account start-up path for a doctor account. login resets and initialises the Tencent
 * IM SDK, stores the user id and profile, releases the previous session and starts the IM session.
 * checkAndBind makes sure the doctor's data account is bound to the hospital named by the org
 * code. Binding is a chain of asynchronous calls in which each step starts only from the previous
 * step's success callback, and each failure is passed on to the caller's callback. After a
 * successful bind or phone update, the org's feature flag is enabled, a NoteHolder event is posted
 * on the default EventBus and every activity except the main one is finished.
 */
package com.elviro.annetconsultation.util2;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.DoctorBean;
import com.elviro.annetconsultation.bean.DoctorData;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.cache.FeatureFlags;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.engine.HospitalBindEngine;
import com.elviro.annetconsultation.engine.HospitalEngine;
import com.elviro.annetconsultation.engine.payload.NoteHolder;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.tencent.ImSessionManager;
import com.elviro.annetconsultation.tencent.TencentImHelper;
import com.elviro.annetconsultation.tencent.TencentMessageHandler;
import com.elviro.annetconsultation.util.ViewUtils;
import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;
import com.tencent.av.sdk.AVContext;
import com.tencent.qalsdk.QALSDKManager;
import com.tencent.qalsdk.sdk.MsfSdkUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * App启动会话管理工具类
 */
public class AppLoginManager {

    /**
     * 登陆：初始化IM SDK并设置当前账号信息
     *
     * @param doctorData ：要登陆的账号数据
     */
    public static void login(DoctorData doctorData) {

        // A null account or an empty user id only logs and returns, leaving the SDK and any stored
        // session untouched.
        if (doctorData == null) {
            LogUtils.logInfoMessage("获取到的userId封装医生对象不能为空！");
            return;
        }
        String userId = doctorData.getUserId();
        if (AppUtils.isEmpty(userId)) {
            LogUtils.logInfoMessage("获取到的userId不能为空！");
            return;
        }

        // 退出上次初始化，首次初始化本次账号
        TencentImHelper.clearLocalData();
        // Local IM data is cleared and the SDK re-initialised, which includes a logout, before any
        // of the new account's data is stored.
        initImSdk();
        // 设置UserID
        SessionCache.setUserId(userId);
        // 设置用户个人信息
        UserBaseInfoBean userBaseInfoBean = new UserBaseInfoBean();
        userBaseInfoBean.setUserId(userId);
        userBaseInfoBean.setName(doctorData.getDoctorName());
        userBaseInfoBean.setNickName(doctorData.getDoctorName());
        // The doctor's name is saved as both name and nickname.
        AccountManager.getInstance().getUserInfoDao().saveUserInfo(userBaseInfoBean);
        // 释放会话相关
        releaseSession();
        // 登录完成后的代码逻辑
        ImSessionManager.getInstance().login();
    }

    /**
     * 检查并且绑定
     *
     * @param doctorData ：要登陆的账号数据
     * @param callBack   ：绑定回调
     */
    public static void checkAndBind(DoctorData doctorData, ResponseCallBack callBack) {
        // Unlike login, each validation failure is reported through callBack.failCallBack, so
        // callBack must not be null. The checks run in a fixed order: null account first, then
        // empty user id, then empty org code, and the first one that fails decides the message.
        if (doctorData == null) {
            callBack.failCallBack("获取到的userId封装医生对象不能为空！");
            return;
        }
        String userId = doctorData.getUserId();
        if (AppUtils.isEmpty(userId)) {
            callBack.failCallBack("获取到的userId不能为空！");
            return;
        }
        String orgCode = doctorData.getOrgCode();
        if (AppUtils.isEmpty(orgCode)) {
            callBack.failCallBack("获取到的orgCode不能为空！");
            return;
        }
        // Lists the hospitals that the user's data accounts are bound to. The account counts as
        // bound when any entry's org code equals the doctor's org code, and an empty list means
        // not bound.
        HospitalEngine.getInstance().getAllDataAccount(userId, new ResponseCallBack() {
            @Override
            public void successCallBack(Object response) {
                // Only a List response leads on to binding or to the phone update.
                if (response instanceof List<?>) {
                    boolean isBind = false;
                    List<NewHospitalBean> hospitalBeans = (List<NewHospitalBean>) response;
                    if (hospitalBeans.size() > 0) {
                        for (NewHospitalBean hospitalBean : hospitalBeans) {
                            // The loop does not stop at the first match, but further matches only
                            // leave isBind true, so the result is the same.
                            if (orgCode.equals(hospitalBean.getOrgCode())) {
                                isBind = true;
                            }
                        }
                    }
                    if (!isBind) {
                        // 未绑定，则帮助数据账号和医院绑定
                        LogUtils.logInfoMessage("数据账号未做绑定，即将进行绑定操作");
                        bindDataAccount(doctorData, callBack);
                    } else {
                        // 已绑定，只更新数据账号手机号
                        callBack.successCallBack("数据账号已经绑定，直接进入主界面");
                        // The caller is told of success before the phone update runs, so a later
                        // failure in updateDataAccountPhone is only logged and never reaches
                        // callBack.
                        updateDataAccountPhone(doctorData);
                    }
                }
            }

            @Override
            public void failCallBack(String response) {
                // 未绑定，则帮助数据账号和医院绑定
                LogUtils.logInfoMessage("数据账号未做绑定，即将进行绑定操作：" + response);
                // A failed lookup is handled the same as finding no binding and goes straight to
                // binding.
                bindDataAccount(doctorData, callBack);
            }
        });
    }

    /**
     * 绑定数据账号
     *
     * @param doctorData ：医生数据账户信息
     * @param callBack   ：回调
     */
    private static void bindDataAccount(DoctorData doctorData, ResponseCallBack callBack) {
        String orgCode = doctorData.getOrgCode();
        // First step of the chain: fetch the hospital for the org code. The returned bean is then
        // filled with the account credentials and reused by every later step.
        HospitalEngine.getInstance().getOrgInfo(orgCode, new ResponseCallBack() {
            @Override
            public void successCallBack(Object response) {
                if (response instanceof NewHospitalBean) {
                    NewHospitalBean hospitalBean = ((NewHospitalBean) response);
                    String dataAccount = doctorData.getDataAccount();
                    // The token is the MD5 hex of the account, a semicolon, the MD5 hex of the
                    // account again, and a trailing semicolon; for account "a" that is md5Hex("a;"
                    // + md5Hex("a") + ";").
                    String dataToken = AppUtils.md5Hex(dataAccount + ";" + AppUtils.md5Hex(dataAccount) + ";");
                    hospitalBean.getUserDataAccount().setDataAccount(dataAccount);
                    hospitalBean.getUserDataAccount().setDataToken(dataToken);
                    NewHospitalBean.OrganizationConfigBean organizationConfig = hospitalBean.getOrganizationConfig();
                    // The CDS address and port are read here, before connecting, and are passed to
                    // verifyDataTokenAndBind once the connection succeeds.
                    String cdsIp = organizationConfig.getCdsIp();
                    int cdsPort = organizationConfig.getCdsPort();
                    CdsRemoteApi.connectHospital(hospitalBean, new ResponseCallBack() {
                        @Override
                        public void successCallBack(Object response) {
                            LogUtils.logInfoMessage("App跳转启动，长连接切换成功！");
                            // The data account is passed twice, in the same two positions that
                            // bindHospitalWithPhone receives it later.
                            HospitalBindEngine.getInstance().verifyDataTokenAndBind(dataAccount, dataAccount, cdsIp, cdsPort, true, false, false, new ResponseCallBack() {
                                @Override
                                public void successCallBack(Object response) {
                                    // Only a DoctorBean result moves on to the BS binding; any
                                    // other type fails the whole bind with a type error message.
                                    if (response instanceof DoctorBean) {
                                        DoctorBean doctorBean = (DoctorBean) response;
                                        LogUtils.logInfoMessage("App跳转启动，绑定CDS后台成功！");
                                        // 绑定后台BS绑定
                                        HospitalBindEngine.getInstance().bindHospitalWithPhone(hospitalBean, doctorBean, dataAccount, dataAccount, doctorData.getMobileNo(), new ResponseCallBack() {
                                            @Override
                                            public void successCallBack(Object response) {
                                                LogUtils.logInfoMessage("App跳转启动，绑定BS后台成功！");
                                                // Success is reported to the caller before the
                                                // feature flag, the event and the activity cleanup
                                                // run. These three steps are the same ones that
                                                // updateDataAccountPhone runs after its own rebind.
                                                callBack.successCallBack("绑定CDS和BS后台成功！");
                                                FeatureFlags.enableFeature(hospitalBean.getOrgCode());
                                                EventBus.getDefault().post(new NoteHolder(hospitalBean));
                                                ActivityStack.getInstance().finishAllExceptMain();
                                            }

                                            @Override
                                            public void failCallBack(String response) {
                                                // Every failure in the chain, at whatever step it
                                                // happens, ends in the caller's failCallBack with
                                                // that step's message.
                                                callBack.failCallBack(response);
                                            }
                                        });
                                    } else {
                                        callBack.failCallBack("App跳转，绑定CDS账号失败，返回数据权限账号数据类型错误！");
                                    }
                                }

                                @Override
                                public void failCallBack(String response) {
                                    callBack.failCallBack(response);
                                }
                            });
                        }

                        @Override
                        public void failCallBack(String response) {
                            callBack.failCallBack(response);
                        }
                    });
                } else {
                    callBack.failCallBack("App跳转启动医院对象类型出错！");
                }
            }

            @Override
            public void failCallBack(String response) {
                // This first step is the only one that also logs the failure before passing it on.
                LogUtils.logInfoMessage(response);
                callBack.failCallBack(response);
            }
        });
    }

    /**
     * Rebinds the data account with the doctor's current mobile number, and skips the call when
     * the stored phone is non-empty and equal to it; an empty stored phone always leads to the
     * rebind. Errors here are only logged, because the caller was already told of success.
     */
    private static void updateDataAccountPhone(DoctorData doctorData) {
        // 获取已绑定的数据账号
        HospitalEngine.getInstance().getDataAccount(doctorData.getOrgCode(), doctorData.getUserId(), new ResponseCallBack() {
            @Override
            public void successCallBack(Object object) {
                if (object instanceof NewHospitalBean) {
                    NewHospitalBean hospitalBean = (NewHospitalBean) object;
                    String currentPhone = hospitalBean.getUserDataAccount().getPhone();
                    if (!AppUtils.isEmpty(currentPhone) && currentPhone.equals(doctorData.getMobileNo())) {
                        LogUtils.logInfoMessage("数据账号手机号一致，不做更新！");
                    } else {
                        String dataAccount = doctorData.getDataAccount();
                        // App侧数据账号绑定
                        DoctorBean doctorBean = new DoctorBean(doctorData);
                        HospitalBindEngine.getInstance().bindHospitalWithPhone(hospitalBean, doctorBean, dataAccount, dataAccount, doctorData.getMobileNo(), new ResponseCallBack() {
                            @Override
                            public void successCallBack(Object response) {
                                LogUtils.logInfoMessage("App跳转启动，更新BS后台数据账号成功！");
                                FeatureFlags.enableFeature(hospitalBean.getOrgCode());
                                EventBus.getDefault().post(new NoteHolder(hospitalBean));
                                ActivityStack.getInstance().finishAllExceptMain();
                            }

                            @Override
                            public void failCallBack(String response) {
                                LogUtils.logInfoMessage(response);
                            }
                        });
                    }
                } else {
                    LogUtils.logInfoMessage("更新数据账号手机号失败，获取的数据账号类型错误");
                }
            }

            @Override
            public void failCallBack(String response) {
                LogUtils.logInfoMessage(response);
            }
        });

    }

    /**
     * 初始化IM SDK
     */
    public static void initImSdk() {
        // SDK Log打印
        LogUtils.logInfoMessage("TIMSDK版本：" + TIMManager.getInstance().getVersion());
        LogUtils.logInfoMessage("AvSDK版本：" + AVContext.getVersion());
        // Crash reporting is turned off and any earlier SDK login is ended before init, so init
        // starts from a logged-out state.
        TIMManager.getInstance().disableCrashReport();
        // try to logout to ensure we start correctly.
        TIMManager.getInstance().logout();
        // 禁用日志打印
        LogUtils.logInfoMessage("日志开启输出1");
        // SDK logging is switched off before init, and again after it through initLogSettings and
        // setLogPrintEnable. The numbered log lines around these calls only mark progress through
        // the sequence.
        TIMManager.getInstance().setLogLevel(TIMLogLevel.OFF);
        // SDK初始化
        TIMManager.getInstance().init(CCPApplication.getInstance());
        LogUtils.logInfoMessage("日志开启输出2");
        TIMManager.getInstance().initLogSettings(false, null);
        LogUtils.logInfoMessage("日志开启输出3");
        TIMManager.getInstance().setLogPrintEnable(false);
        LogUtils.logInfoMessage("日志开启输出4");
        // The TIM and QAL SDKs are given the same environment value.
        TIMManager.getInstance().setEnv(0);
        QALSDKManager.getInstance().setEnv(0);
        // 设置离线消息监听
        setOfflinePushListener();
        LogUtils.logInfoMessage("日志开启输出4");
    }

    private static void setOfflinePushListener() {
        // The offline push listener is registered only in the app's main process; other processes
        // never set it.
        if (MsfSdkUtils.isMainProcess(CCPApplication.getInstance())) {
            TIMManager.getInstance().setOfflinePushListener(notification -> {
                // The shared counter is incremented before use, so each notification is shown with
                // a new value of it.
                CCPApplication.sessionCounter++;
                LogUtils.logInfoMessage(notification.toString());
                ViewUtils.showOfflinePushNotification(CCPApplication.getInstance(), notification, CCPApplication.sessionCounter);
            });
        }
    }

    /**
     * 释放上一账号的登录状态和相关信息
     */
    private static void releaseSession() {
        // A failure while releasing DataManager is logged and swallowed, so that login still goes
        // on.
        try {
            DataManager.getInstance().release();
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e);
        }
        // The handler is fetched only for the side effect of getInstance, and the returned object
        // is discarded.
        TencentMessageHandler.getInstance();
    }
}
