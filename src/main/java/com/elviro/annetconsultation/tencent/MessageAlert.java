/*
 * Plays the new-message sound and vibration, switched by the "sound" and "shake" flags in the
 * "chatMsgOption" preferences (both default to true). Alerts run at most once per five seconds,
 * and calls inside that window only log; the starting value of 0 lets the first call through.
 */
package com.elviro.annetconsultation.tencent;

import android.content.SharedPreferences;

import com.elviro.annetconsultation.AlarmSoundPlayer;
import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.util.PrefsStore;
import com.elviro.annetconsultation.util2.LogUtils;

public class MessageAlert {
    private static long lastAlertTime = 0;

    public static void playAlert() {
        if (System.currentTimeMillis() - lastAlertTime > (1000 * 5)) {
            SharedPreferences prefs = PrefsStore.getPreferences(CCPApplication.getInstance(), "chatMsgOption");

            if (prefs.getBoolean("sound", true)){
                AlarmSoundPlayer.getInstance().playMessageSound();
            }

            if (prefs.getBoolean("shake", true)){
                // Pattern {100, 400} with repeat -1 means wait 100 ms, vibrate 400 ms, and play
                // once.
                CCPApplication.getInstance().getVibrator().vibrate(new long[]{100, 400}, -1);
            }

            // The five-second window restarts even when both options are off.
            lastAlertTime = System.currentTimeMillis();
        } else {
            LogUtils.logInfoMessage("5秒钟之内有响铃，不重复响铃SNS");
        }
    }
}
