/*
 * Takes the last entry of a batch as its newest message and marks that message's conversation as
 * read. A null from getCursorMessage can be passed straight to syncFromCursor, which ignores it.
 */
package com.elviro.annetconsultation.tencent.parser;

import com.tencent.TIMMessage;

import java.util.List;

/**
 * 消息进度指针：一批新消息中的最新一条
 */
public class MessageCursor {

    /**
     * @return 列表中的最后一条（最新）消息，列表为空时返回null
     */
    public static TIMMessage getCursorMessage(List<TIMMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return null;
        }
        return messages.get(messages.size() - 1);
    }

    /**
     * 将消息所在会话的已读进度同步到该消息
     */
    public static void syncFromCursor(TIMMessage message) {
        if (message != null && message.getConversation() != null) {
            message.getConversation().setReadMessage();
        }
    }
}
