// Stand-in for Tencent IM SDK 2.x (com.tencent): a message, a list of elements with an id and local time from creation, sender and server time set when sent.
package com.tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    TIMConversation conversation;
    private static final AtomicLong SEQ = new AtomicLong();
    String msgId = "msg-" + System.currentTimeMillis() + "-" + SEQ.incrementAndGet();
    String sender = "";
    long timestamp = System.currentTimeMillis() / 1000;

    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    public long getElementCount() {
        return elements.size();
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public String getMsgId() {
        return msgId;
    }

    public long timestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return sender.equals(TIMManager.getInstance().getLoginUser());
    }

    public TIMUserProfile getSenderProfile() {
        return TIMFriendshipManager.getInstance().profile(sender);
    }

    public TIMGroupMemberInfo getSenderGroupMemberProfile() {
        if (conversation == null || conversation.getType() != TIMConversationType.Group) {
            return null;
        }
        return TIMGroupManager.getInstance().member(conversation.getPeer(), sender);
    }

    /** The receiver's copy: same id, sender, time and elements, in the receiver's conversation. */
    TIMMessage copyTo(TIMConversation target) {
        TIMMessage copy = new TIMMessage();
        copy.elements.addAll(elements);
        copy.msgId = msgId;
        copy.sender = sender;
        copy.timestamp = timestamp;
        copy.conversation = target;
        return copy;
    }
}
