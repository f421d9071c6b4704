// Stand-in for Tencent IM SDK 2.x (com.tencent): told when the account is forced offline or its signature expires.
package com.tencent;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
