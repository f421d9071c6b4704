// Stand-in for Tencent ILiveSDK (com.tencent.ilivesdk.adapter): constants of the SDK set-up.
package com.tencent.ilivesdk.adapter;

public class CommonConstants {
    public enum E_ChannelMode {
        E_ChannelIMSDK
    }
}
