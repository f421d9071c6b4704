// Stand-in for Tencent IM SDK 2.x (com.tencent): group member role.
package com.tencent;

public enum TIMGroupMemberRoleType {
    Owner, Admin, Normal
}
