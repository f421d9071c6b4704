/*
 * Plays two sounds through one lazily created singleton: a message chime and a critical-value
 * alarm, each on a MediaPlayer that is created on first use and reused. startRepeatingAlarm posts
 * repeatRunnable, which plays the alarm once, or, when isSpecialHospital is set, reposts itself
 * every 10 seconds while critical values are pending, for at most 15 minutes from alarmStartTime.
 * isSpecialHospital is a static flag set by checkSpecialHospital, either at once from the cached
 * hospital or later from an asynchronous callback. The alarm plays at most once per 5 seconds, and
 * only while the "sound" preference is on.
 */
package com.elviro.annetconsultation;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;

import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.engine.HospitalEngine;
import com.elviro.annetconsultation.tencent.push.CriticalPushHandler;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

public class AlarmSoundPlayer {
    private static volatile AlarmSoundPlayer instance;
    private MediaPlayer messageSoundPlayer;
    public static boolean isSpecialHospital = false;
    private MediaPlayer alarmSoundPlayer;
    private long lastMessageSoundTime;
    private long lastAlarmSoundTime;
    private long alarmStartTime;
    private static SharedPreferences prefs;
    private boolean isRepeating = false;
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that first calls
     * getInstance(), and repeatRunnable runs on that thread.
     */
    private final Handler handler = new Handler();

    private AlarmSoundPlayer() {
    }

    public static AlarmSoundPlayer getInstance() {
        if (instance == null) {
            synchronized (AlarmSoundPlayer.class) {
                if (instance == null) {
                    instance = new AlarmSoundPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * 循环播放任务的 Runnable
     */
    private final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            // 15 * 60 * 1000 = 900000 ms. Clearing isRepeating lets a later startRepeatingAlarm
            // post again, but a call with isFirstCall false keeps the old start time, so that run
            // stops here at once.
            if (System.currentTimeMillis() - alarmStartTime > 15 * 60 * 1000) {
                //超过15分钟，停止播放
                LogUtils.logInfoMessage("连续播放危急值异常提示音持续超时，结束循环播放");
                isRepeating = false;
                return;
            }
            if (isSpecialHospital) {
                // Checked on every tick, so the loop ends without playing once nothing is pending.
                if (!hasPendingCriticalValues()) {
                    //没有待处理的危急值，停止播放
                    isRepeating = false;
                    LogUtils.logInfoMessage("停止播放危急值异常提示任务");
                    return;
                }
                // Reposts before playing; the 10000 ms gap is longer than the 5000 ms throttle in
                // playAlarmSound, so every repeat actually plays.
                handler.postDelayed(this, 10000);
            } else {
                // For other hospitals the alarm plays once, and the cleared flag lets the next
                // startRepeatingAlarm post again.
                isRepeating = false;
            }
            playAlarmSound();
        }
    };

    /**
     * 是否还有待处理的危急值
     */
    private boolean hasPendingCriticalValues() {
        int pendingCount = DataManager.getInstance().getCriticalValueDao().countPending(0);
        // Counts as pending when either the DAO count or the push handler's unread count is above
        // zero.
        return pendingCount > 0 || CriticalPushHandler.getUnreadCount() > 0;
    }

    /**
     * 播放消息提示音是否开启
     */
    private boolean isSoundEnabled() {
        // Cached statically on first use; a missing "sound" key counts as enabled.
        if (prefs == null) {
            prefs = CCPApplication.getInstance().getSharedPreferences("chatMsgOption", Context.MODE_PRIVATE);
        }
        return prefs.getBoolean("sound", true);
    }

    /**
     * 播放危机值提示音（5秒内最多播放一次）
     */
    private synchronized void playAlarmSound() {
        // 检查消息提示音开关
        if (!isSoundEnabled()) {
            return;
        }
        // 5秒内不重复播放
        if (System.currentTimeMillis() - lastAlarmSoundTime < 5000) {
            return;
        }
        // Stamped before start(), so a failed start still blocks further alarms for 5 seconds.
        lastAlarmSoundTime = System.currentTimeMillis();
        if (alarmSoundPlayer == null) {
            // MediaPlayer.create returns null on failure; start() then throws, the catch below
            // clears the field, and the next call tries to create it again.
            alarmSoundPlayer = MediaPlayer.create(CCPApplication.getInstance(), R.raw.critical_value_reminder);
        }

        try {
            alarmSoundPlayer.start();
        } catch (Exception e) {
            LogUtils.logInfoMessage("播放危急值提示音异常" + e);
            if (alarmSoundPlayer != null) {
                alarmSoundPlayer.release();
            }
            alarmSoundPlayer = null;
        }
    }

    public void checkSpecialHospital() {

        // Runs its check at most once per process, whatever the asynchronous result turns out to
        // be.
        if (isSpecialHospital || hasCheckedOrg) {
            return;
        }
        hasCheckedOrg = true;
        NewHospitalBean selectedHospital = SelectedHospitalCache.getSelectedHospital();
        if (selectedHospital != null && "ZA020603".equals(selectedHospital.getOrgCode())) {
            isSpecialHospital = true;
            return;
        }
        // Asynchronous: isSpecialHospital may still be false when this method returns and changes
        // only when a callback runs.
        HospitalEngine.getInstance().checkHospitalExists("中山大学孙逸仙纪念医院", new ResponseCallBack() {
            @Override
            public void successCallBack(Object tClass) {
                isSpecialHospital = true;
            }

            @Override
            public void failCallBack(String failureMessage) {
                isSpecialHospital = false;
            }
        });
    }

    private Boolean hasCheckedOrg = false;

    /**
     * 消息提示
     */
    public synchronized void playMessageSound() {
        // Skips only when both sounds played within 5 seconds; for example, a chime 2 s ago and an
        // alarm 10 s ago still plays the chime.
        if (System.currentTimeMillis() - lastMessageSoundTime < 5000 && System.currentTimeMillis() - lastAlarmSoundTime < 5000) {
            return;
        }
        lastMessageSoundTime = System.currentTimeMillis();
        if (messageSoundPlayer == null) {
            messageSoundPlayer = MediaPlayer.create(CCPApplication.getInstance(), R.raw.office);
        }
        try {
            LogUtils.logInfoMessage("播放危急值异常提示音");
            messageSoundPlayer.start();
        } catch (Exception e) {
            LogUtils.logInfoMessage("播放消息提示音异常" + e);
            if (messageSoundPlayer != null) {
                messageSoundPlayer.release();
            }
            messageSoundPlayer = null;
        }
    }

    /**
     * 启动循环播放危急值提示音
     *
     * @param isFirstCall 为true时重新开始计时
     */
    public void startRepeatingAlarm(boolean isFirstCall) {
        // With isFirstCall false the existing 15-minute window is kept.
        if (isFirstCall) {
            alarmStartTime = System.currentTimeMillis();
        }
        // Keeps a single repeatRunnable chain: further calls while it runs only move the start
        // time.
        if (!isRepeating) {
            LogUtils.logInfoMessage("启动播放危急值异常提示任务");
            isRepeating = true;
            handler.post(repeatRunnable);
        }
    }
}
