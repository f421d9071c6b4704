/*
 * Singleton that runs a Sangfor SSL VPN password login and announces the outcome. connect moves
 * the work to the main thread. login then keeps the activity in a weak reference, shows a loading
 * dialog, makes this object the SDK's login result listener, registers a status logger once and
 * starts the login with a URL built from the config. The SDK callbacks close the dialogs and post
 * a StateHolder holding TRUE or FALSE on the default EventBus. logout and onActivityResult forward
 * to the auth manager only after a login has created it.
 */
package com.elviro.annetconsultation.engine;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.vpn.SangforVPNConfig;
import com.elviro.annetconsultation.engine.payload.StateHolder;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.MainThreadHandler;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.sangfor.ssl.BaseMessage;
import com.sangfor.ssl.IConstants;
import com.sangfor.ssl.LoginResultListener;
import com.sangfor.ssl.SangforAuthManager;
import com.sangfor.ssl.common.ErrorCode;

import java.lang.ref.WeakReference;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

public class VpnLoginManager implements LoginResultListener {
    /**
     * Replaced on every login; showPreparingDialog reads the activity back from it to show the
     * loading dialog.
     */
    private WeakReference<Context> contextRef;//弱引用防止内存泄漏
    /**
     * Stays null until the first login, which is why logout and onActivityResult check it.
     */
    private SangforAuthManager authManager = null;
    /**
     * Created eagerly, so getInstance always returns the same object.
     */
    private static final VpnLoginManager instance = new VpnLoginManager();
    /**
     * Every login uses the L3VPN mode.
     */
    private final IConstants.VPNMode vpnMode = IConstants.VPNMode.L3VPN;
    /**
     * The auth manager is a shared SDK instance that outlives single logins, so this flag keeps
     * repeated logins from adding a second status listener.
     */
    private boolean statusListenerRegistered = false;

    private void registerStatusListener() {
        if (statusListenerRegistered) {
            return;
        }
        try {
            // The listener only logs online or offline. The flag is set after a successful add, so
            // an attempt that throws is retried on the next login.
            authManager.addStatusChangedListener((vpnStatus, statusChangedReason)
                    -> LogUtils.logInfoMessage(IConstants.VPNStatus.VPNONLINE == vpnStatus ? "vpn在线" : "vpn离线"));
            statusListenerRegistered = true;
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e);
        }
    }


    private void hideProgress() {
        DialogUtils.dismissDialogs();
    }

    /**
     * Existing dialogs are dismissed first so that only one loading dialog is visible.
     */
    private void showPreparingDialog() {
        DialogUtils.dismissDialogs();
        DialogUtils.showLoadingDialog((Activity) contextRef.get(), "正在准备VPN，请稍后...", Boolean.TRUE);

    }

    /**
     * Order matters: the activity is stored before the dialog reads it, and initAuthManager runs
     * before registerStatusListener because that method uses authManager.
     */
    private void login(Activity context, SangforVPNConfig vpnConf) {
        if (vpnConf == null) {
            LogUtils.logInfoMessage("VPN 账号信息为空！");
            ToastUtil.showToast("VPN 账号信息为空！");
            return;
        }
        contextRef = new WeakReference<>(context);
        showPreparingDialog();
        initAuthManager();
        registerStatusListener();
        try {
            // If this call throws, the dialog is hidden here; otherwise it stays open until
            // onLoginSuccess or onLoginFailed runs.
            authManager.startPasswordAuthLogin(CCPApplication.getInstance(), context, vpnMode, buildVpnUrl(vpnConf), vpnConf.getUserName(), vpnConf.getPassword());
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e);
            hideProgress();
        }

    }

    public static VpnLoginManager getInstance() {
        return instance;
    }

    private void initAuthManager() {
        // The listener is set again on each login. If that throws, the progress dialog is hidden,
        // but the timeout is still set and login continues.
        authManager = SangforAuthManager.getInstance();
        try {
            authManager.setLoginResultListener(this);
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e);
            hideProgress();
        }
        authManager.setAuthConnectTimeOut(3);
    }

    private URL buildVpnUrl(SangforVPNConfig vpnConf) {
        LogUtils.logInfoMessage("解析VPN地址 = " + vpnConf.toString());
        String ip = vpnConf.getIp();
        String port = vpnConf.getPort();
        String vpnUrl = vpnConf.getVpnUrl();

        if (AppUtils.isEmpty(vpnUrl)) {
            vpnUrl = ip + ":" + port;
        }

        try {
            if (!vpnUrl.startsWith("https://")) {
                if ((vpnUrl.indexOf("//")) == -1) {
                    vpnUrl = "https://" + vpnUrl;
                } else {
                    ToastUtil.showToast("不支持当前协议头");
                    return null;
                }
            }
            return new URL(vpnUrl);
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e);
            ToastUtil.showToast("vpn地址不符合url规范");
            return null;
        }
    }

    /**
     * Posting to the main handler keeps the dialog and SDK calls on the UI thread; when already on
     * it, login runs synchronously.
     */
    public void connect(Activity context, SangforVPNConfig vpnConf) {
        if (Looper.getMainLooper() != Looper.myLooper()) {

            MainThreadHandler.getHandler().post(() -> login(context, vpnConf));
        } else {
            login(context, vpnConf);
        }
    }

    /**
     * Does nothing before the first login has created the auth manager.
     */
    public void logout() {
        if (authManager != null) {
            authManager.vpnLogout();
        }
    }

    /**
     * Only request code 1 is forwarded to the SDK, and the result code is passed through
     * unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        if (1 == requestCode) {
            if (authManager != null) {
                authManager.onActivityResult(requestCode, resultCode);
            }
        }
    }

    @Override
    public void onLoginFailed(ErrorCode errorCode, String errorDesc) {
        LogUtils.logErrorCodeAndDesc(errorCode + "", errorDesc);
        hideProgress();
        // Subscribers on the default EventBus receive FALSE for a failure; onLoginSuccess posts
        // TRUE in the same way.
        EventBus.getDefault().post(new StateHolder(Boolean.FALSE));
    }

    @Override
    public void onLoginProcess(int process, BaseMessage baseMessage) {
        // Progress updates are only logged; the loading dialog stays open until a final callback.
        LogUtils.logInfoMessage("登录VPN进度：" + process + "BaseMessage：" + baseMessage);
    }

    @Override
    public void onLoginSuccess() {
        LogUtils.logInfoMessage("登录VPN成功！");
        hideProgress();
        EventBus.getDefault().post(new StateHolder(Boolean.TRUE));
    }

}
