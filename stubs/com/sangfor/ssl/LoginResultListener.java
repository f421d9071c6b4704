// Stand-in for Sangfor SSL VPN SDK (com.sangfor.ssl): login result callbacks.
package com.sangfor.ssl;

import com.sangfor.ssl.common.ErrorCode;

public interface LoginResultListener {
    void onLoginFailed(ErrorCode errorCode, String errorStr);

    void onLoginProcess(int nextAuthType, BaseMessage message);

    void onLoginSuccess();
}
