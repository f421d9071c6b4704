// Stand-in for Tencent IM SDK 2.x (com.tencent): a group's details.
package com.tencent;

/**
 * A read-only holder of one group's details, built only by code in this package, such as the group
 * manager's detail query.
 */
public class TIMGroupDetailInfo {
    private final String groupId;
    private final String groupName;
    private final String groupType;
    private final String groupOwner;
    private final String groupIntroduction;
    private final long createTime;
    private final long memberNum;

    TIMGroupDetailInfo(String groupId, String groupName, String groupType, String groupOwner, String groupIntroduction,
                       long createTime, long memberNum) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupType = groupType;
        this.groupOwner = groupOwner;
        this.groupIntroduction = groupIntroduction;
        this.createTime = createTime;
        this.memberNum = memberNum;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public String getGroupIntroduction() {
        return groupIntroduction;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getMemberNum() {
        return memberNum;
    }
}
