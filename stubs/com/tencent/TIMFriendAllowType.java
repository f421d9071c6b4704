// Stand-in for Tencent IM SDK 2.x (com.tencent): who may add the user as friend.
package com.tencent;

public enum TIMFriendAllowType {
    TIM_FRIEND_NEED_CONFIRM
}
