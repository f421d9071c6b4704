// Stand-in for Tencent ILiveSDK (com.tencent.ilivesdk.core): SDK log level (the stand-in writes no log).
package com.tencent.ilivesdk.core;

public class ILiveLog {
    public enum TILVBLogLevel {
        DEBUG
    }

    public static void setLogLevel(TILVBLogLevel level) {
    }
}
