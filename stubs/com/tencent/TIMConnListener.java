// Stand-in for Tencent IM SDK 2.x (com.tencent): connection state listener.
package com.tencent;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
