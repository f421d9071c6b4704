// Stand-in for Tencent LiveSDK (com.tencent.livesdk): live rooms with no media; create, join and quit succeed through the callbacks and the room events.
package com.tencent.livesdk;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.core.impl.ILVBRoom;
import com.tencent.ilivesdk.listener.ILiveEventHandler;
import com.tencent.ilivesdk.view.AVRootView;

public class ILVLiveManager {
    private static final ILVLiveManager instance = new ILVLiveManager();

    private ILVLiveConfig config;
    private AVRootView avRootView;
    private int roomId;

    public static ILVLiveManager getInstance() {
        return instance;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public int init(ILVLiveConfig config) {
        this.config = config;
        return 0;
    }

    public void setAvVideoView(AVRootView view) {
        avRootView = view;
    }

    /**
     * No server is contacted: creating and joining always succeed here, for any room id.
     */
    public int createRoom(int roomId, ILVLiveRoomOption option, ILiveCallBack callBack) {
        return enter(roomId, option, callBack, true);
    }

    public int joinRoom(int roomId, ILVLiveRoomOption option, ILiveCallBack callBack) {
        return enter(roomId, option, callBack, false);
    }

    /** Enters the room alone: success, the SDK room event, then the local member's "in" event. */
    private int enter(int roomId, ILVLiveRoomOption option, ILiveCallBack callBack, boolean create) {
        this.roomId = roomId;
        ILVBRoom.room().setMemberListener(option.memberListener);
        if (option.autoCamera) {
            ILiveRoomManager.getInstance().enableCamera(ILiveRoomManager.getInstance().getCurCameraId(), true);
        }
        if (option.autoMic) {
            ILiveRoomManager.getInstance().enableMic(true);
        }
        String me = ILiveLoginManager.getInstance().getMyUserId();
        post(() -> {
            callBack.onSuccess(0);
            for (ILiveEventHandler handler : ILiveSDK.getInstance().getEventHandlers()) {
                if (create) {
                    handler.onCreateRoomSuccess(roomId, "");
                } else {
                    handler.onJoinRoomSuccess(roomId, "");
                }
            }
            ILVBRoom.room().onEndPointEvent(1, new String[]{me});
        });
        return 0;
    }

    /**
     * Always succeeds; it only clears the member listener and turns the camera off.
     */
    public int quitRoom(ILiveCallBack callBack) {
        ILVBRoom.room().setMemberListener(null);
        ILiveRoomManager.getInstance().enableCamera(ILiveRoomManager.getInstance().getCurCameraId(), false);
        roomId = 0;
        post(() -> callBack.onSuccess(0));
        return 0;
    }

    /**
     * onPause and onResume do nothing in this stub, while the real SDK pauses and resumes the
     * room's media.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestory() {
        avRootView = null;
    }
}
