// Stand-in for Tencent IM SDK 2.x (com.tencent): paging of the friend-request list.
package com.tencent;

public class TIMFriendFutureMeta {
    long reqNum;
    long pendencySeq;
    TIMPageDirectionType directionType;

    public void setReqNum(long reqNum) {
        this.reqNum = reqNum;
    }

    public void setPendencySeq(long pendencySeq) {
        this.pendencySeq = pendencySeq;
    }

    public void setDirectionType(TIMPageDirectionType directionType) {
        this.directionType = directionType;
    }
}
