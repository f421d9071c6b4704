// Stand-in for Tencent Bugly (com.tencent.bugly): crash reporting and upgrades; no service here, so nothing is sent.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static void init(Context context, String appId, boolean debug) {
    }
}
