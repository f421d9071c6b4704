// Stand-in for Tencent IM SDK 2.x (com.tencent): kind of group tip.
package com.tencent;

public enum TIMGroupTipsType {
    Join, Quit, Kick, ModifyGroupInfo
}
