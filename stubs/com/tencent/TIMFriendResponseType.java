// Stand-in for Tencent IM SDK 2.x (com.tencent): answer to a friend request.
package com.tencent;

public enum TIMFriendResponseType {
    AgreeAndAdd
}
