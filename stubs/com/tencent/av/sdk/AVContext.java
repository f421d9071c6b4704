// Stand-in for Tencent AVSDK (com.tencent.av.sdk): audio/video context; only its version is asked for.
package com.tencent.av.sdk;

public class AVContext {
    public static String getVersion() {
        return "1.0-stand-in";
    }
}
