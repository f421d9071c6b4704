/*
 * Bound service that links SameScreenServer to the screens. While the service exists, it registers
 * a listener that rebroadcasts each received task locally under
 * SAMESCREEN.SAMESCREENCONTROL.TASKFROMSERVICE with the task in extra TASK. Its binder forwards
 * outgoing tasks and the receive switch to the server singleton.
 */
package com.elviro.annetconsultation.samescreen;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.elviro.annetconsultation.bean.ScreenTask;

/**
 * 同屏服务：把同屏服务器收到的任务以本地广播转给界面，把界面的任务发给同屏服务器
 */
public class SameScreenService extends Service {

    public class ScreenBinder extends Binder {

        /**
         * @return 设置是否成功
         */
        public boolean setResponseState(boolean state) {
            SameScreenServer.getInstance().setResponseState(state);
            // Always returns true, whatever the server's state.
            return true;
        }

        /**
         * @param send 是否发送给同屏房间的其他成员
         */
        public void postTask(ScreenTask task, Boolean send) {
            // A null or false send does nothing at all; the task is neither sent nor broadcast
            // locally.
            if (Boolean.TRUE.equals(send)) {
                SameScreenServer.getInstance().SendSameScreenInfo(task.getTaskLevel(), task.getTaskActivityID(),
                        task.getMnAction(), task.getParams());
            }
        }
    }

    private final ScreenBinder binder = new ScreenBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        SameScreenServer.getInstance().setTaskListener(task -> {
            Intent intent = new Intent("SAMESCREEN.SAMESCREENCONTROL.TASKFROMSERVICE");
            // This putExtra overload compiles only because ScreenTask is Parcelable or
            // Serializable.
            intent.putExtra("TASK", task);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Clearing the listener before super.onDestroy stops tasks from being broadcast through
        // this destroyed service. The server's EventBus posts continue.
        SameScreenServer.getInstance().setTaskListener(null);
        super.onDestroy();
    }
}
