/*
 * Fragment base that hands ScreenTask objects to one registered ScreenCallback, logging every task
 * and logging a failure message instead when no callback is set.
 */
package com.elviro.annetconsultation.fragment;

import com.elviro.annetconsultation.bean.ScreenTask;
import com.elviro.annetconsultation.util2.LogUtils;

public class ConsultationMedicalBaseFragment extends BaseFragment {

    private ScreenCallback callback;
    /**
     * Public static and shared by every instance of this class and its subclasses.
     */
    public static int count =0;

    public void sendScreenTask(ScreenTask task) {
        LogUtils.logInfoMessage(task.toString());
        if (callback != null) {
            callback.onScreenTask(task);
        } else {
            LogUtils.logInfoMessage("同屏任务发送失败，同屏回调对象不能为空！");
        }
    }

    public void setScreenCallback(ScreenCallback screenCallback) {
        // The callback's class name is read before it is stored, so passing null throws here.
        LogUtils.logInfoMessage(screenCallback.getClass().getSimpleName());
        callback = screenCallback;
    }

    public interface ScreenCallback {
        void onScreenTask(ScreenTask task);
    }
}
