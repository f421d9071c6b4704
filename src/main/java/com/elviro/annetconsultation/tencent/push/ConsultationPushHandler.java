/*
 * Turns IM messages from the sender "CONSULTATIONPUSH" into system notifications. handleMessage
 * filters by sender and decodes the first element's custom data as a JSON PushVo. It takes the
 * "会诊详情" entry of the data map as the text and shows it under the push title. Tapping the
 * notification opens NoDisplayActivity with the openConsultationMessage event. The badge number is
 * the unread count of that sender's C2C conversation, which markRead resets.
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

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.proxy.IntentKeys;
import com.elviro.annetconsultation.activity.proxy.NoDisplayActivity;
import com.elviro.annetconsultation.bean.msg.ConsultationPushVo;
import com.elviro.annetconsultation.bean.msg.PushVo;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.google.gson.reflect.TypeToken;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;

import java.lang.reflect.Type;
import java.util.Map;

public class ConsultationPushHandler {
    public static int getUnreadCount() {
        TIMConversation c = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "CONSULTATIONPUSH");
        // The SDK's unread count is narrowed to int for the notification badge.
        return (int) c.getUnreadMessageNum();
    }

    public static boolean isConsultationMessage(TIMMessage message) {
        return "CONSULTATIONPUSH".equals(message.getSender());
    }

    public static void handleMessage(TIMMessage message) {
        // Messages from any other sender return here, so every incoming message can be passed in.
        if (!isConsultationMessage(message)) {
            return;
        }
        // Any failure, such as a non-custom first element, bad JSON or a non-string map value, is
        // swallowed, and no notification is shown.
        try {
            TIMCustomElem customElem = (TIMCustomElem) message.getElement(0);
            byte[] data = customElem.getData();
            // The bytes are decoded with the platform default charset.
            String content = new String(data);
            Type pushType = new TypeToken<PushVo>() {
            }.getType();
            PushVo pushVo = (PushVo) JsonBeanUtils.parseBeanWithType(content, pushType);
            if (pushVo != null) {
                ConsultationPushVo consultationPushVo = pushVo.getData();
                if (consultationPushVo != null && consultationPushVo.getMap() != null) {
                    Map map = consultationPushVo.getMap();
                    // If the key is absent, text is null and the notification shows only a title.
                    String text = (String) map.get("会诊详情");
                    showNotification(pushVo.getTitle(), text);
                }
            }
        } catch (Exception ignore) {
        }
    }

    public static void markRead() {
        TIMConversation c = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "CONSULTATIONPUSH");
        c.setReadMessage();
    }

    private static void showNotification(String title, String content) {
        Application context = CCPApplication.getInstance();
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            Intent mNotifyIntent = new Intent(CCPApplication.getInstance(), NoDisplayActivity.class);
            mNotifyIntent.putExtra(IntentKeys.eventKey, IntentKeys.openConsultationMessage);
            // The request code based on uptime gives each notification its own PendingIntent
            // instead of updating the previous one.
            PendingIntent mNotifyPendingIntent = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(),
                    mNotifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(ViewUtils.getAppIconResId())
                    .setTicker("收到一条新消息")
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setContentIntent(mNotifyPendingIntent)
                    .setNumber(getUnreadCount())
                    .build();
            // Notification id 0 is also used by CriticalPushHandler, so each new notification of
            // either kind replaces the one shown before.
            mNotificationManager.notify(0, notification);
        }
    }
}
