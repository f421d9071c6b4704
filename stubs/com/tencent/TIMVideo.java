// Stand-in for Tencent IM SDK 2.x (com.tencent): the video of a video element, read from the sender's file.
package com.tencent;

public class TIMVideo {
    private String type = "";
    private long duration;
    String path = "";

    public void setType(String type) {
        this.type = type;
    }

    public void setDuaration(long duration) {
        this.duration = duration;
    }

    public void getVideo(String savePath, TIMCallBack cb) {
        TIMFiles.copy(path, savePath, cb);
    }
}
