// Stand-in for Tencent IM SDK 2.x (com.tencent): the cover picture of a video element, read from the sender's file.
package com.tencent;

public class TIMSnapshot {
    private String type = "";
    private long width;
    private long height;
    String path = "";

    public void setType(String type) {
        this.type = type;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public void getImage(String savePath, TIMCallBack cb) {
        TIMFiles.copy(path, savePath, cb);
    }
}
