// Stand-in for Baidu Mobile Stats (com.baidu.mobstat): usage statistics; no service here, so nothing is recorded or sent.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
    }

    public static void setAuthorizedState(Context context, boolean authorized) {
    }

    public static void start(Context context) {
    }
}
