/*
 * Handles IM messages from the sender "zhonger". handleMessage decodes the second element's custom
 * data as a PushMessageRoot and posts a notification. The title is the patient's name followed by
 * "危急值", the text is the visit department, and then the repeating alarm starts. The notification
 * opens NoDisplayActivity with the openAbnormalValue event and the patient name as data. Its badge
 * is the unread count of that sender's C2C conversation, which markRead resets.
 */
package com.elviro.annetconsultation.tencent.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.elviro.annetconsultation.AlarmSoundPlayer;
import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.proxy.IntentKeys;
import com.elviro.annetconsultation.bean.critical.PushMessageRoot;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;

public class CriticalPushHandler {
    public static int getUnreadCount() {
        // Uses the same conversation id as the sender check; the count is narrowed to int for the
        // badge.
        TIMConversation c = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "zhonger");
        return (int) c.getUnreadMessageNum();
    }

    public static boolean isCriticalMessage(TIMMessage message) {
        return "zhonger".equals(message.getSender());
    }

    public static void handleMessage(TIMMessage message) {
        // Other senders return here, so no alarm starts for them.
        if (!isCriticalMessage(message)) {
            return;
        }
        // Starts as null, so a failed read skips the notification.
        PushMessageRoot pushVo = null;
        try {
            // Here the payload is read from element 1, not 0. If it is absent or not a custom
            // element, the exception is logged and pushVo stays null.
            TIMCustomElem customElem = (TIMCustomElem) message.getElement(1);
            byte[] data = customElem.getData();
            // The bytes are decoded with the platform default charset before parsing.
            String content = new String(data);
            pushVo = JsonBeanUtils.parseBean(content, PushMessageRoot.class);
        } catch (Exception ignore) {
            Log.e("CriticalPushHandler", "Failed to read critical message payload", ignore);
        }
        // The repeating alarm starts for every critical message, even if no notification is shown
        // for a null patient or an unreadable payload.
        if (pushVo != null) {
            showCriticalNotification(pushVo);
        }
        AlarmSoundPlayer.getInstance().startRepeatingAlarm(true);
    }

    public static void markRead() {
        TIMConversation c = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "zhonger");
        c.setReadMessage();
    }

    private static void showCriticalNotification(PushMessageRoot pushVo) {
        PushMessageRoot.Patient patient = pushVo.getPatient();
        if (patient == null) {
            return;
        }
        Application context = CCPApplication.getInstance();
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            // The intent names its target by package and class, so it resolves only when the
            // installed app's package is "com.elviro.annetconsultation.yxys".
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setClassName("com.elviro.annetconsultation.yxys", "com.elviro.annetconsultation.activity.proxy.NoDisplayActivity");

            intent.putExtra(IntentKeys.eventKey, IntentKeys.openAbnormalValue);
            // The patient name is the only data passed to the opened activity.
            intent.putExtra(IntentKeys.dataKey, patient.getPatientName());
            // The request code based on uptime keeps each PendingIntent distinct.
            PendingIntent mNotifyPendingIntent=PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new NotificationCompat.Builder(context)
                    .setContentTitle(patient.getPatientName() + "危急值")
                    .setContentText(patient.getVisitDeptName())
                    .setSmallIcon(ViewUtils.getAppIconResId())
                    .setTicker("收到一条新消息")
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setContentIntent(mNotifyPendingIntent)
                    .setNumber(getUnreadCount())
                    .build();
            // Shares id 0 with ConsultationPushHandler, so the newest notification from either
            // handler replaces the one currently shown.
            mNotificationManager.notify(0, notification);
        }
    }
}
