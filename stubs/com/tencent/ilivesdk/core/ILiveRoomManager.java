// Stand-in for Tencent ILiveSDK (com.tencent.ilivesdk.core): room devices (camera, mic, speaker); no media here, the states are only kept.
package com.tencent.ilivesdk.core;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.impl.ILVBRoom;

public abstract class ILiveRoomManager {
    private int curCameraId = 0;
    private int activeCameraId = -1;
    private String role = "";
    private boolean micOn;
    private boolean speakerOn;
    private float beauty;

    public static ILiveRoomManager getInstance() {
        return ILVBRoom.room();
    }

    /**
     * Here, as in enableMic, enableSpeaker and enableBeauty, only the values are kept; the real
     * SDK switches the camera and the other devices.
     */
    public int enableCamera(int cameraId, boolean enable) {
        curCameraId = cameraId;
        activeCameraId = enable ? cameraId : -1;
        return 0;
    }

    public int getCurCameraId() {
        return curCameraId;
    }

    public int getActiveCameraId() {
        return activeCameraId;
    }

    public int switchCamera(int cameraId) {
        curCameraId = cameraId;
        if (activeCameraId != -1) {
            activeCameraId = cameraId;
        }
        return 0;
    }

    public int changeRole(String role, ILiveCallBack callBack) {
        this.role = role;
        new Handler(Looper.getMainLooper()).post(() -> callBack.onSuccess(0));
        return 0;
    }

    public int enableMic(boolean enable) {
        micOn = enable;
        return 0;
    }

    public int enableSpeaker(boolean enable) {
        speakerOn = enable;
        return 0;
    }

    public int enableBeauty(float value) {
        beauty = value;
        return 0;
    }
}
