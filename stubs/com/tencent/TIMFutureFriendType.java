// Stand-in for Tencent IM SDK 2.x (com.tencent): kind of friend request.
package com.tencent;

public enum TIMFutureFriendType {
    TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE, TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE, TIM_FUTURE_FRIEND_DECIDE_TYPE
}
