// Stand-in for Tencent AVSDK (com.tencent.av.sdk): video control; no media here, so rotation only is kept.
package com.tencent.av.sdk;

public class AVVideoCtrl {
    private int rotation;

    public int setRotation(int rotation) {
        this.rotation = rotation;
        return 0;
    }
}
