// Stand-in for Tencent IM SDK 2.x (com.tencent): a file element, read from the sender's file.
package com.tencent;

public class TIMFileElem extends TIMElem {
    private String path = "";

    public void getFile(TIMValueCallBack<byte[]> cb) {
        TIMFiles.read(path, cb);
    }

    public void getToFile(String savePath, TIMCallBack cb) {
        TIMFiles.copy(path, savePath, cb);
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.File;
    }
}
