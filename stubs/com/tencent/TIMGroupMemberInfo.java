// Stand-in for Tencent IM SDK 2.x (com.tencent): a group member with name card and role.
package com.tencent;

public class TIMGroupMemberInfo {
    private final String user;
    String nameCard = "";
    TIMGroupMemberRoleType role = TIMGroupMemberRoleType.Normal;

    TIMGroupMemberInfo(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    public String getNameCard() {
        return nameCard;
    }

    public TIMGroupMemberRoleType getRole() {
        return role;
    }
}
