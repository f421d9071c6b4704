/*
 * Initializes the live SDK with TimConfig.sdkAppId and the integer value of accountType, then logs
 * in with the session user id and userSig, so login must fill TimConfig first.
 */
package com.elviro.annetconsultation.tencent;

import android.content.Context;

import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.tencent.ilive.LiveLoginHelper;
import com.elviro.annetconsultation.tencent.ilive.LiveSdkInitializer;
import com.elviro.annetconsultation.util2.LogUtils;

public class TlsInitializer {

    static void initTls(Context context) {
        LogUtils.logInfo("登录流程时间戳："+System.currentTimeMillis()+"initTLS");
            // Integer.parseInt throws NumberFormatException if accountType is not a decimal
            // integer; the default "0" parses to 0.
            LiveSdkInitializer.init(context, TimConfig.sdkAppId, Integer.parseInt(TimConfig.accountType));
            LiveLoginHelper.login(SessionCache.getUserId(), TimConfig.userSig);

    }
}
