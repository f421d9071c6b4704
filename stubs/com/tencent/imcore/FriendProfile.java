// Stand-in for Tencent IM SDK 2.x internal profile record (com.tencent.imcore): the identifier a TIMUserProfile is made from.
package com.tencent.imcore;

public class FriendProfile {
    private String sIdentifier = "";

    public void setSIdentifier(String identifier) {
        this.sIdentifier = identifier;
    }

    public String getSIdentifier() {
        return sIdentifier;
    }
}
