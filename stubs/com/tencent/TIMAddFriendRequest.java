// Stand-in for Tencent IM SDK 2.x (com.tencent): a friend request to send.
package com.tencent;

public class TIMAddFriendRequest {
    String identifier = "";
    String remark = "";
    String addWording = "";

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setAddWording(String addWording) {
        this.addWording = addWording;
    }
}
