// Stand-in for Tencent IM SDK 2.x (com.tencent): friend deletion mode.
package com.tencent;

public enum TIMDelFriendType {
    TIM_FRIEND_DEL_BOTH
}
