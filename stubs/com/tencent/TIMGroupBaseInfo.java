// Stand-in for Tencent IM SDK 2.x (com.tencent): a group in the user's group list.
package com.tencent;

public class TIMGroupBaseInfo {
    private final String groupId;

    TIMGroupBaseInfo(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
