// Stand-in for Tencent IM SDK 2.x (com.tencent): log level.
package com.tencent;

public enum TIMLogLevel {
    OFF
}
