// Stand-in for Tencent IM SDK 2.x (com.tencent): receives offline push notifications.
package com.tencent;

public interface TIMOfflinePushListener {
    void handleNotification(TIMOfflinePushNotification notification);
}
