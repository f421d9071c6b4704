// Stand-in for Tencent IM SDK 2.x (com.tencent): one size of a sent image, read from the sender's file.
package com.tencent;

public class TIMImage {
    private final TIMImageType type;
    private final String path;

    TIMImage(TIMImageType type, String path) {
        this.type = type;
        this.path = path;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUrl() {
        return "file://" + path;
    }

    public void getImage(TIMValueCallBack<byte[]> cb) {
        TIMFiles.read(path, cb);
    }

    public void getImage(String savePath, TIMCallBack cb) {
        TIMFiles.copy(path, savePath, cb);
    }
}
