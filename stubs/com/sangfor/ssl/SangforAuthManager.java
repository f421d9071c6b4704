// Stand-in for Sangfor SSL VPN SDK (com.sangfor.ssl): VPN sign-in with no VPN; a password login succeeds through the listener and status changes go to the status listeners, on the main thread.
package com.sangfor.ssl;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SangforAuthManager {
    private static final SangforAuthManager instance = new SangforAuthManager();

    private final List<IVpnStatusChangedListener> statusListeners = new CopyOnWriteArrayList<>();
    private LoginResultListener loginResultListener;
    private IConstants.VPNStatus status = IConstants.VPNStatus.VPNOFFLINE;
    private long connectTimeOut;

    public static SangforAuthManager getInstance() {
        return instance;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void addStatusChangedListener(IVpnStatusChangedListener listener) {
        statusListeners.add(listener);
    }

    public void setLoginResultListener(LoginResultListener listener) {
        loginResultListener = listener;
    }

    public void setAuthConnectTimeOut(long seconds) {
        connectTimeOut = seconds;
    }

    /**
     * Unlike the SDK, no VPN server is contacted and the credentials are ignored; the login always
     * succeeds after going online, and onLoginFailed is never called.
     */
    public void startPasswordAuthLogin(Application application, Activity activity, IConstants.VPNMode mode, URL vpnAddress,
                                       String userName, String password) {
        LoginResultListener listener = loginResultListener;
        post(() -> {
            setStatus(IConstants.VPNStatus.VPNONLINE, IConstants.StatusChangedReason.LOGIN);
            if (listener != null) {
                listener.onLoginSuccess();
            }
        });
    }

    public void vpnLogout() {
        post(() -> setStatus(IConstants.VPNStatus.VPNOFFLINE, IConstants.StatusChangedReason.LOGOUT));
    }

    public void onActivityResult(int requestCode, int resultCode) {
    }

    private void setStatus(IConstants.VPNStatus newStatus, IConstants.StatusChangedReason reason) {
        if (status == newStatus) {
            return;
        }
        status = newStatus;
        for (IVpnStatusChangedListener listener : statusListeners) {
            listener.onVpnStatusChanged(newStatus, reason);
        }
    }
}
