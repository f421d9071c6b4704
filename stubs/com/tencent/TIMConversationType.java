// Stand-in for Tencent IM SDK 2.x (com.tencent): conversation type.
package com.tencent;

public enum TIMConversationType {
    C2C, Group
}
