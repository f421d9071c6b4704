// Stand-in for Tencent LiveSDK (com.tencent.livesdk): options of a room to create or join.
package com.tencent.livesdk;

import com.tencent.ilivesdk.ILiveMemStatusLisenter;

public class ILVLiveRoomOption {
    private final String hostId;
    boolean autoCamera;
    boolean autoMic;
    /**
     * This stub only uses autoCamera, autoMic and the member listener; cameraId is ignored, so the
     * current camera is turned on instead.
     */
    private boolean avSupport;
    private boolean imSupport;
    private String controlRole;
    private long authBits;
    private int cameraId;
    private int videoRecvMode;
    ILiveMemStatusLisenter memberListener;

    public ILVLiveRoomOption(String hostId) {
        this.hostId = hostId;
    }

    public ILVLiveRoomOption autoCamera(boolean on) {
        autoCamera = on;
        return this;
    }

    public ILVLiveRoomOption autoMic(boolean on) {
        autoMic = on;
        return this;
    }

    public ILVLiveRoomOption avsupport(boolean on) {
        avSupport = on;
        return this;
    }

    public ILVLiveRoomOption imsupport(boolean on) {
        imSupport = on;
        return this;
    }

    public ILVLiveRoomOption controlRole(String role) {
        controlRole = role;
        return this;
    }

    public ILVLiveRoomOption authBits(long bits) {
        authBits = bits;
        return this;
    }

    public ILVLiveRoomOption cameraId(int id) {
        cameraId = id;
        return this;
    }

    public ILVLiveRoomOption videoRecvMode(int mode) {
        videoRecvMode = mode;
        return this;
    }

    public ILVLiveRoomOption setRoomMemberStatusLisenter(ILiveMemStatusLisenter listener) {
        memberListener = listener;
        return this;
    }
}
