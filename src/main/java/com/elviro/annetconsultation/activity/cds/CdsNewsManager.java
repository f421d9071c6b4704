/*
 * Polls on its own background thread for whether queued exams have their images ready. Each ready
 * exam is moved to a shared list, the registered callback is told on the main thread, and a system
 * notification is posted. enqueue and the polling task both run on the handler thread, so the
 * pending set is only touched there. The ready list is copy-on-write because the screen reads it
 * from the main thread. Polling repeats every 30 seconds while anything is pending, stops once the
 * set empties, and restarts on the next enqueue.
 */
package com.elviro.annetconsultation.activity.cds;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.bean.CommonDataAndData;
import com.elviro.annetconsultation.bean.Interface.ValueCallBack;
import com.elviro.annetconsultation.bean.PACSSmallPicBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.util2.MainThreadHandler;
import com.elviro.annetconsultation.yxys.R;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CdsNewsManager {

    /**
     * Matched by exam id through CdsNewsItem.equals, so enqueuing the same exam again while it is
     * pending adds nothing.
     */
    private static final LinkedHashSet<CdsNewsItem> pendingItems = new LinkedHashSet<>();
    /** The notices of ready exams, oldest first, for CdsNewsActivity. */
    private static final List<CdsNewsItem> readyItems = new CopyOnWriteArrayList<>();
    private static final Handler handler;

    @Nullable
    private static WeakReference<ValueCallBack<CdsNewsItem>> callback;

    static {
        HandlerThread thread = new HandlerThread("CdsNewsManager");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    private static final Runnable checkRunnable = new Runnable() {

        private final DcmtkJni dcmtk = new DcmtkJni();

        @Override
        public void run() {
            Iterator<CdsNewsItem> cdsNewsItemIterator = pendingItems.iterator();
            while (cdsNewsItemIterator.hasNext()) {
                CdsNewsItem item = cdsNewsItemIterator.next();
                // Counted before the query, so the 31st failed check is the first with a count
                // above 30 and drops the item. With checks 30 s apart, an item that starts a cycle
                // is dropped after about 31 × 30 s ≈ 15.5 minutes.
                item.increaseCount();

                int[] result = new int[1];
                String data = dcmtk.GetStudyImagePath(24567, item.getToken(), String.valueOf(System.currentTimeMillis()), item.getExamId(), result);
                // a non-empty answer only counts when its data1 is empty; a parse error counts as not ready
                boolean success = result[0] == 0;
                // For example, code 0 with empty data is ready, code 0 with an answer whose data1
                // is non-empty is not, and any non-zero code is not.
                if (result[0] == 0 && !TextUtils.isEmpty(data)) {
                    success = false;
                    try {
                        CommonDataAndData<String, List<PACSSmallPicBean>> pacsSmallPicBean = PACSSmallPicBean.parsePACSSmallPicBeanXMl(data);
                        if (TextUtils.isEmpty(pacsSmallPicBean.getData1())) success = true;
                    } catch (Exception ignored) {
                    }
                }

                if (success) {
                    // Added before the callback is posted, so the screen's reload from
                    // getReadyItems already contains this item.
                    readyItems.add(item);
                    // The callback touches views, so it runs on the main thread.
                    ValueCallBack<CdsNewsItem> listener = callback != null ? callback.get() : null;
                    if (listener != null) {
                        MainThreadHandler.getHandler().post(() -> listener.onSuccess(item));
                    }
                    cdsNewsItemIterator.remove();
                    showNotification(item);
                } else if (item.getCount() > 30) {
                    cdsNewsItemIterator.remove();
                }
            }

            // Not rescheduling on an empty set is what lets enqueue restart the cycle when it sees
            // the set grow to one.
            if (pendingItems.size() == 0) return;
            handler.postDelayed(this, 30 * 1000);
        }
    };

    public static void enqueue(CdsNewsItem cdsNewsItem) {
        handler.post(() -> {
            boolean added = pendingItems.add(cdsNewsItem);
            // A size of one right after a successful add means the set was empty and no check was
            // scheduled, so this starts a new cycle.
            if (added && pendingItems.size() == 1) {
                handler.postDelayed(checkRunnable, 30 * 1000);
            }
        });
    }

    public static List<CdsNewsItem> getReadyItems() {
        return readyItems;
    }

    public static void setCallback(ValueCallBack<CdsNewsItem> callback) {
        CdsNewsManager.callback = new WeakReference<>(callback);
    }

    public static void showNotification(CdsNewsItem cdsNews) {
        Context appCtx = CCPApplication.getInstance();
        PendingIntent pendingIntent = PendingIntent.getActivity(appCtx, 0,
                new Intent(appCtx, MainActivity.class), 0);

        String text = "";
        PatientBean patientBean = cdsNews.getPatientBean();
        if (patientBean != null) {
            text = patientBean.getPatientName() + "的影像已归档完成";
        }
        Notification.Builder builder = new Notification.Builder(appCtx);
        builder.setContentTitle("影像已就绪")
                .setContentText(text)
                .setSubText("点击查看患者影像")
                .setTicker("影像已经准备好")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        Notification notification = builder.build();
        NotificationManager manager = (NotificationManager) appCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id makes each new notice replace one still shown rather than stack.
        // Auto-cancel removes it when tapped, which opens MainActivity.
        manager.notify(108, notification);
    }
}
