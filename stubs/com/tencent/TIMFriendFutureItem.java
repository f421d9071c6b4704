// Stand-in for Tencent IM SDK 2.x (com.tencent): one friend request, sent, received or decided.
package com.tencent;

public class TIMFriendFutureItem {
    TIMFutureFriendType type;
    private final String identifier;
    private final String addWording;

    TIMFriendFutureItem(TIMFutureFriendType type, String identifier, String addWording) {
        this.type = type;
        this.identifier = identifier;
        this.addWording = addWording;
    }

    public TIMFutureFriendType getType() {
        return type;
    }

    public String getIdentifier() {
        return identifier;
    }

    public TIMUserProfile getProfile() {
        return TIMFriendshipManager.getInstance().profile(identifier);
    }

    public String getAddWording() {
        return addWording;
    }
}
