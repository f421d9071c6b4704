// Stand-in for Tencent IM SDK 2.x (com.tencent): an offline push notification (no push service here, so none arrives).
package com.tencent;

public class TIMOfflinePushNotification {
    private String title;
    private String content;
    private String senderIdentifier;
    private String senderNickName;
    private String conversationId;
    private TIMConversationType conversationType;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSenderIdentifier() {
        return senderIdentifier;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public String getConversationId() {
        return conversationId;
    }

    public TIMConversationType getConversationType() {
        return conversationType;
    }
}
