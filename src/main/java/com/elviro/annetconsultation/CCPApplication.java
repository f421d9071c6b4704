/*
 * Process-wide Application subclass. onCreate clears the cached hospital when the saved version
 * code differs from the running one, stores the instance, initialises storage and the X5, IM and
 * speech SDKs, and in non-debuggable builds compares the MD5 of the signing certificate with a
 * fixed value, exiting on mismatch. getInstance() returns null until onCreate assigns it, and
 * TaskExecutor and AlarmSoundPlayer call it. The remaining members give static login and VPN
 * flags, helpers over ActivityStack, and process shutdown tied to VPN state changes.
 */
package com.elviro.annetconsultation;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.support.multidex.MultiDex;

import com.elviro.annetconsultation.activity.UdiskDisclaimerActivity;
import com.elviro.annetconsultation.activity.UdiskPacsActivity;
import com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity;
import com.elviro.annetconsultation.agora.AgoraLiveActivity;
import com.elviro.annetconsultation.av.activity.CallInVedioLodingWindows;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.engine.ScreenshotGuard;
import com.elviro.annetconsultation.engine.VpnLoginManager;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.tencent.ForegroundTracker;
import com.elviro.annetconsultation.util.FileUtils;
import com.elviro.annetconsultation.util.PrefsStore;
import com.elviro.annetconsultation.util2.ActivityStack;
import com.elviro.annetconsultation.util2.AppLoginManager;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.iflytek.cloud.SpeechUtility;
import com.sangfor.ssl.IConstants;
import com.sangfor.ssl.SangforAuthManager;
import com.tencent.TIMManager;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;
import org.litepal.R;

public class CCPApplication extends AnnetBuglyApp {
    private static CCPApplication instance;
    public static int sessionCounter = 0;

    /**
     * 判断APP是否开启debug调试
     */
    public static boolean isDebuggable(Context context) {
        // Stays false if reading the application info throws.
        boolean debuggable = false;
        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            // FLAG_DEBUGGABLE is set when the manifest marks the app debuggable.
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
        }
        return debuggable;

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static Boolean isLoggedIn = false;
    public static Boolean isVpnOn = false;

    /**
     * Holds this default until initAppName replaces it during onCreate.
     */
    private static String appName = "示例应用";

    /**
     * 获取APP名字
     */
    public static String getAppName() {
        return appName;
    }

    private void initX5() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean b) {
                LogUtils.logInfoMessage("x5 初始化"+b);
            }
        };
        // Allows the X5 core to be downloaded on mobile data as well as Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    /**
     * 初始化语音引擎
     */
    private void initSpeechEngine() {
        TaskExecutor.getInstance().execute(() -> {
            // Runs on a TaskExecutor thread; getInstance() is already set because onCreate calls
            // this after assigning instance.
            SpeechUtility speechUtilityInstance = SpeechUtility.createUtility(CCPApplication.getInstance(), "appid=YOUR_IFLYTEK_APP_ID,force_login=true");
            if (speechUtilityInstance == null){
                LogUtils.logInfoMessage("讯飞语音引擎初始化失败。。。");
            }else{
                LogUtils.logInfoMessage("讯飞语音引擎初始化成功。。。");
            }
        });
    }

    public static CCPApplication getInstance() {
        return instance;
    }

    // 视频通话方式：启用腾讯视频时为1，否则为2
    public int getChatOption() {
        // Same "chatMsgOption" file that AlarmSoundPlayer reads for its sound switch; a missing
        // "isTxVideo" key gives 2.
        SharedPreferences chatOption = PrefsStore.getPreferences(CCPApplication.getInstance(), "chatMsgOption");
        boolean isTxVideo = chatOption.getBoolean("isTxVideo", false);
        return isTxVideo ? 1 : 2;
    }

    // 返回当前程序签名
    public String getSignature() {
        try {
            PackageInfo pis = getPackageManager().getPackageInfo(getInstance().getPackageName(), PackageManager.GET_SIGNATURES);
            // Hashes only the first signing certificate; a lookup failure returns "", which never
            // equals the expected value, so a release build then exits.
            return AppUtils.md5HexBytes(pis.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logInfo("登录流程时间戳：" + System.currentTimeMillis() + "ccponCreateStater");
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS);
        // -1 when no version was saved, which also differs from the current code and clears the
        // selected hospital.
        int lastSaveVersionCode = preferences.getInt("version_code", -1);
        LogUtils.logInfoMessage("当前版本:" + AppUtils.getVersionCodeInt(this) + ",上一个版本:" + lastSaveVersionCode);
        if (lastSaveVersionCode != AppUtils.getVersionCodeInt(this)) {
            LogUtils.logInfoMessage("清除所有数据库" + AppUtils.getVersionCodeInt(this));
            SelectedHospitalCache.setSelectedHospital(null);
        }
        initX5();
        // Assigned only here, so the steps above must not use getInstance(); TaskExecutor and the
        // speech setup below depend on it.
        instance = this;
        LitePal.initialize(getApplicationContext());
        StoragePaths.createDirs();
        ForegroundTracker.register(instance);
        AppLoginManager.initImSdk();
        initSpeechEngine();
        ScreenshotGuard.registerScreenshotObserver(getContentResolver());
        initAppName();
        disableHiddenApiWarning();
        LogUtils.logInfo("IM版本号：" + TIMManager.getInstance().getVersion());
        // The signature check runs only in non-debuggable builds.
        if (!isDebuggable(this)) {
            //签名防篡改 签名有误退出程序
            if (!getSignature().equals("b8b6e2a0b915b5e3814340ee07ca26e8")) {
                ToastUtil.showToast("应用签名不一致，请在官方渠道下载安装");
                LogUtils.logInfoMessage("签名效验失败");
                System.exit(0);
            } else {
                LogUtils.logInfoMessage("签名效验通过");
            }
        }
        LogUtils.logInfo("登录流程时间戳：" + System.currentTimeMillis() + "ccponCreateend");
    }

    private void initAppName() {
        appName = getString(R.string.app_name);
    }

    /**
     * Two independent reflection steps, each in its own try, so a failure in the first does not
     * skip the second: one makes PackageParser$Package's String constructor accessible, the other
     * sets mHiddenApiWarningShown on the current ActivityThread so the platform treats its
     * hidden-API warning as already shown.
     */
    private void disableHiddenApiWarning() {
        try {
            Class.forName("android.content.pm.PackageParser$Package").getDeclaredConstructor(
                    String.class)
                    .setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isTopActivity(String cmdName) {
        ActivityManager am = (ActivityManager) instance.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Asks for at most one task, the one at the front.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (runningTaskInfos == null) {
            return false;
        }
        String topComponent = runningTaskInfos.get(0).topActivity.toString();
        // Substring match on the component string, so a cmdName of "MainActivity" matches any
        // component whose name contains it.
        return !AppUtils.isEmpty(topComponent) && topComponent.contains(cmdName);
    }

    /**
     * 关闭所有页面并注销VPN，之后监听VPN状态变化，状态改变时结束进程
     */
    public void startVpnMonitor() {
        try {
            ActivityStack.getInstance().finishAll();
            VpnLoginManager.getInstance().logout();
            // Any status change, online or offline, ends the process; the branches differ only in
            // the log line.
            SangforAuthManager.getInstance().addStatusChangedListener((onlineStatus, statusChangedReason) -> {
                if (onlineStatus == IConstants.VPNStatus.VPNONLINE) {
                    LogUtils.logInfoMessage("vpn在线");

                } else {
                    LogUtils.logInfoMessage("vpn离线");
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            });
        } catch (Exception e) {
            // If closing pages, logging out or registering the listener throws, the process ends
            // at once instead of waiting for a status change.
            LogUtils.logExceptionMessage(e);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * 移除指定的Activity
     */
    public void removeActivity(Class<?> className) {
        String clsName = className.getSimpleName();
        ActivityStack.getInstance().removeActivityByName(clsName);
    }

    public Boolean getLoginFlag() {
        return isLoggedIn;
    }

    public void setLoginFlag(Boolean isLogged) {
        CCPApplication.isLoggedIn = isLogged;
    }

    public Boolean getVpnFlag() {
        return isVpnOn;
    }

    public void setVpnFlag(Boolean isOn) {
        CCPApplication.isVpnOn = isOn;
    }

    public void setDebugFlag(Boolean isDebug) {
    }

    /**
     * 获取系统震动服务
     */
    public synchronized Vibrator getVibrator() {
        return ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));
    }

    public Boolean isVideoCallActive() {
        // ActivityStack is keyed by simple class name, so each lookup below uses getSimpleName().
        Map<String, Activity> activities = ActivityStack.getInstance().getActivities();
        if (activities == null || activities.size() < 1) {
            return false;
        }
        //ILVLive视频学诊页面
        Activity ilvLiveActivity = activities.get(ILVLiveActivity.class.getSimpleName());
        if (ilvLiveActivity != null && !ilvLiveActivity.isFinishing()) {
            return true;
        }
        //声网视频学诊页面
        Activity agoraLiveActivity = activities.get(AgoraLiveActivity.class.getSimpleName());
        if (agoraLiveActivity != null && !agoraLiveActivity.isFinishing()) {
            return true;
        }
        //云呼叫视频学诊页面
        Activity callInVedioLodingWindows = activities.get(CallInVedioLodingWindows.class.getSimpleName());
        // True if any of the three video pages is present and not finishing; the checks run in
        // order and stop at the first match.
        return callInVedioLodingWindows != null && !callInVedioLodingWindows.isFinishing();
    }

    public void clearUdiskData() {
        try {
            // The temp images and the native U-disk data are removed inside one try, so an
            // exception in either is only logged, and the two U-disk pages are removed from the
            // stack in every case.
            FileUtils.deleteRecursive(StoragePaths.imageTempDir + File.separator);
            DcmtkJni dcmtkJni = new DcmtkJni();
            dcmtkJni.CleanUDiskData();
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e);
        }
        ActivityStack.getInstance().removeActivityByName(UdiskPacsActivity.class.getSimpleName());
        ActivityStack.getInstance().removeActivityByName(UdiskDisclaimerActivity.class.getSimpleName());
    }
}
