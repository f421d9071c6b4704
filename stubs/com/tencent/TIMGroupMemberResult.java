// Stand-in for Tencent IM SDK 2.x (com.tencent): per-user result of adding or removing group members (0 failed, 1 done, 2 already a member).
package com.tencent;

public class TIMGroupMemberResult {
    private final String user;
    private final long result;

    TIMGroupMemberResult(String user, long result) {
        this.user = user;
        this.result = result;
    }

    public String getUser() {
        return user;
    }

    public long getResult() {
        return result;
    }
}
