// Stand-in for Tencent IM SDK 2.x (com.tencent): a user's profile as kept by the in-process friendship store.
package com.tencent;

import com.tencent.imcore.FriendProfile;

import java.util.HashMap;
import java.util.Map;

public class TIMUserProfile {
    private final String identifier;
    String nickName = "";
    String faceUrl = "";
    String remark = "";
    String selfSignature = "";
    final Map<String, byte[]> customInfo = new HashMap<>();

    public TIMUserProfile(FriendProfile profile) {
        this.identifier = profile.getSIdentifier();
    }

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getRemark() {
        return remark;
    }

    public String getSelfSignature() {
        return selfSignature;
    }

    public Map<String, byte[]> getCustomInfo() {
        return customInfo;
    }
}
