// Stand-in for Tencent IM SDK 2.x (com.tencent): the logged-in user's own membership of a group.
package com.tencent;

public class TIMGroupSelfInfo extends TIMGroupMemberInfo {
    TIMGroupSelfInfo(TIMGroupMemberInfo info) {
        super(info.getUser());
        nameCard = info.nameCard;
        role = info.role;
    }
}
