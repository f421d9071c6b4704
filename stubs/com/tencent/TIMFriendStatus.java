// Stand-in for Tencent IM SDK 2.x (com.tencent): result of a friendship operation.
package com.tencent;

public enum TIMFriendStatus {
    TIM_FRIEND_STATUS_SUCC, TIM_ADD_FRIEND_STATUS_PENDING, TIM_FRIEND_STATUS_UNKNOWN
}
