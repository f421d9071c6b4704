/*
 * Records a room member's user id and the index of the video view bound to them; -1 means no view
 * yet. The video and audio setters have no effect.
 */
package com.elviro.annetconsultation.tencent.ilive;

public class RoomMember {
    private String userId = "";
    private int viewIndex = -1;

    public RoomMember() {
    }

    public int getViewIndex() {
        return viewIndex;
    }

    public String getUserId() {
        return userId;
    }

    public void setViewIndex(int viewIndex) {
        this.viewIndex = viewIndex;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVideoEnabled(Boolean isVideoTrue) {
        //不做处理
    }

    public void setAudioEnabled(Boolean isAudioEnabled) {
        //不做处理
    }
}
