// Stand-in for Tencent ILiveSDK (com.tencent.ilivesdk): SDK entry; keeps the event handlers and runs tasks on the main thread.
package com.tencent.ilivesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.av.sdk.AVVideoCtrl;
import com.tencent.ilivesdk.adapter.CommonConstants;
import com.tencent.ilivesdk.listener.ILiveEventHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ILiveSDK {
    private static final ILiveSDK instance = new ILiveSDK();

    private final List<ILiveEventHandler> eventHandlers = new CopyOnWriteArrayList<>();
    private final AVVideoCtrl videoCtrl = new AVVideoCtrl();

    public static ILiveSDK getInstance() {
        return instance;
    }

    /**
     * initSdk, setChannelMode and setCaptureMode keep nothing in this stub, while the real SDK
     * sets itself up with these values.
     */
    public void initSdk(Context context, int appId) {
    }

    public void setChannelMode(CommonConstants.E_ChannelMode mode) {
    }

    public void setCaptureMode(int mode) {
    }

    public void addEventHandler(ILiveEventHandler handler) {
        eventHandlers.add(handler);
    }

    public void removeEventHandler(ILiveEventHandler handler) {
        eventHandlers.remove(handler);
    }

    public List<ILiveEventHandler> getEventHandlers() {
        return eventHandlers;
    }

    public boolean runOnMainThread(Runnable task, long delayMillis) {
        return new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    public AVVideoCtrl getAvVideoCtrl() {
        return videoCtrl;
    }
}
