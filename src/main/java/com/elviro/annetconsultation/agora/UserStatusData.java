/*
 * Holds the mutable state of one meeting user: uid, video SurfaceView, status, volume and network
 * state. The stats argument of the constructor and of attach is not stored.
 */
package com.elviro.annetconsultation.agora;

import android.view.SurfaceView;

/**
 * UserStatusData 表示会议中一个用户的状态
 */
public class UserStatusData {
    public int uid;

    public SurfaceView surfaceView;

    public Integer status;

    public int volume;

    /**
     * Stays -1 until setNetState is called; the constructor does not set it.
     */
    public int netState = -1;


    public int getNetState() {
        return netState;
    }

    public void setNetState(int netState) {
        this.netState = netState;
    }

    public UserStatusData(int uid, SurfaceView surfaceView, Integer status, int volume, VideoStats stats) {
        this.uid = uid;
        this.surfaceView = surfaceView;
        this.status = status;
        this.volume = volume;
    }

    public void attach(VideoStats stats) {
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UserStatusData{");
        // The uid is masked to 32 bits and printed as unsigned, so -1 prints as 4294967295.
        sb.append("mUid=").append(((long) uid) & 0xffffffffL);
        sb.append(", mView=").append(surfaceView);
        sb.append(", mStatus=").append(status);
        sb.append(", mVolume=").append(volume);
        sb.append('}');
        return sb.toString();
    }
}
