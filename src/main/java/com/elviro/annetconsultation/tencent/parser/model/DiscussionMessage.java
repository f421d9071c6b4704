/*
 * Summarises a text message by the text of its first element. MessageParser builds this class only
 * when that element is text, so the cast holds.
 */
package com.elviro.annetconsultation.tencent.parser.model;

import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

/**
 * 文本消息（首个元素为文本）
 */
public class DiscussionMessage extends ParsedMessage {

    public DiscussionMessage(TIMMessage message) {
        super(message);
    }

    @Override
    public String getSummary() {
        return ((TIMTextElem) getMessage().getElement(0)).getText();
    }
}
