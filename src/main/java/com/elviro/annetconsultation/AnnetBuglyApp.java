/*
 * Application base class that installs MultiDex and Tinker patch support in attachBaseContext,
 * before other startup code, then in onCreate initialises Bugly with a patch listener whose
 * callbacks only write log lines.
 */
package com.elviro.annetconsultation;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.elviro.annetconsultation.util2.LogUtils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;

import java.util.Locale;

public class AnnetBuglyApp extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
        // 安装tinker
        Beta.installTinker();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The listener is assigned before Bugly.init, so patch events raised during initialisation
        // are logged too.
        initBetaPatchListener();
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);
    }

    private void initBetaPatchListener() {
        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onPatchReceived(String patchFile) {
                LogUtils.logInfoMessage("补丁下载地址" + patchFile);
            }

            @Override
            public void onDownloadReceived(long savedLength, long totalLength) {
                // Percentage uses long arithmetic before the int cast: 512 of 2048 bytes logs 25%,
                // and a totalLength of 0 logs 0% instead of dividing by zero.
                LogUtils.logInfoMessage(String.format(Locale.getDefault(),
                        "%s %d%%",
                        Beta.strNotificationDownloading,
                        (int) (totalLength == 0 ? 0 : savedLength * 100 / totalLength)));
            }

            @Override
            public void onDownloadSuccess(String msg) {
                LogUtils.logInfoMessage("补丁下载成功");
            }

            @Override
            public void onDownloadFailure(String msg) {
                LogUtils.logInfoMessage("补丁下载失败");
            }

            @Override
            public void onApplySuccess(String msg) {
                LogUtils.logInfoMessage("补丁应用成功");
            }

            @Override
            public void onApplyFailure(String msg) {
                LogUtils.logInfoMessage("补丁应用失败");
            }

            @Override
            public void onPatchRollback() {
                LogUtils.logInfoMessage("补丁回滚");
            }
        };
    }
}
