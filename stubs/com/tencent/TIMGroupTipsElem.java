// Stand-in for Tencent IM SDK 2.x (com.tencent): a group event tip (join, quit, kick, rename) sent to the members.
package com.tencent;

import java.util.Map;

/**
 * A read-only group event record carried as a message element; it always reports its type as
 * GroupTips.
 */
public class TIMGroupTipsElem extends TIMElem {
    private final TIMGroupTipsType tipsType;
    private final String groupId;
    private final String groupName;
    private final TIMUserProfile opUserInfo;
    private final Map<String, TIMUserProfile> changedUserInfo;

    TIMGroupTipsElem(TIMGroupTipsType tipsType, String groupId, String groupName, TIMUserProfile opUserInfo,
                     Map<String, TIMUserProfile> changedUserInfo) {
        this.tipsType = tipsType;
        this.groupId = groupId;
        this.groupName = groupName;
        this.opUserInfo = opUserInfo;
        this.changedUserInfo = changedUserInfo;
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public TIMUserProfile getOpUserInfo() {
        return opUserInfo;
    }

    public Map<String, TIMUserProfile> getChangedUserInfo() {
        return changedUserInfo;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }
}
