// Stand-in for Tencent IM SDK 2.x (com.tencent): the answer to a received friend request.
package com.tencent;

public class TIMFriendAddResponse {
    String identifier = "";
    String remark = "";
    TIMFriendResponseType type = TIMFriendResponseType.AgreeAndAdd;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setType(TIMFriendResponseType type) {
        this.type = type;
    }
}
