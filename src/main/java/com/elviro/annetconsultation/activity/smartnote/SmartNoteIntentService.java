/*
 * Polls on a timer: once started, it posts an AdvicePayload carrying "RESULT_LOAD_MORE_SUCCESS" to
 * the default EventBus every five seconds on the main thread. Commands arrive either in the
 * "commend" extra of a start intent or through the bound NoteServiceBinder, and both routes end in
 * handleCommand. A start command schedules the first post one interval later, and each post
 * reschedules itself until a stop command or onDestroy removes it.
 */
package com.elviro.annetconsultation.activity.smartnote;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.elviro.annetconsultation.engine.payload.AdvicePayload;

import org.greenrobot.eventbus.EventBus;

/**
 * 智能笔记轮询：收到 "StartLoadMoreNote" 后定时通知界面拉取新笔记，"StopLoadMoreNotes" 停止
 */
public class SmartNoteIntentService extends Service {
    private static final long INTERVAL = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final NoteServiceBinder binder = new NoteServiceBinder();
    private final Runnable loadMoreTask = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new AdvicePayload("RESULT_LOAD_MORE_SUCCESS"));
            // The task reposts itself, so once started it repeats every INTERVAL until
            // removeCallbacks clears it.
            handler.postDelayed(this, INTERVAL);
        }
    };

    public class NoteServiceBinder extends Binder {
        public void sendCommand(String command) {
            handleCommand(command);
        }
    }

    private void handleCommand(String command) {
        // Clearing first means a repeated start command restarts the timer instead of running two
        // chains side by side. An unknown or null command only stops polling and leaves the
        // service running.
        handler.removeCallbacks(loadMoreTask);
        if ("StartLoadMoreNote".equals(command)) {
            handler.postDelayed(loadMoreTask, INTERVAL);
        } else if ("StopLoadMoreNotes".equals(command)) {
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            handleCommand(intent.getStringExtra("commend"));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(loadMoreTask);
        super.onDestroy();
    }
}
