// Stand-in for Tencent Bugly Beta (com.tencent.bugly.beta): hot-patch set-up; no patch service here, so none is installed.
package com.tencent.bugly.beta;

import com.tencent.bugly.beta.interfaces.BetaPatchListener;

public class Beta {
    public static BetaPatchListener betaPatchListener;
    public static String strNotificationDownloading = "正在下载";

    public static void installTinker() {
    }
}
