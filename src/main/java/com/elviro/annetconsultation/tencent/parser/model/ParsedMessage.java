/*
 * Wraps one Tencent IM message and exposes its sender and whether this user sent it. Subclasses
 * override getSummary; the base version returns an empty string.
 */
package com.elviro.annetconsultation.tencent.parser.model;

import com.tencent.TIMMessage;

/**
 * 解析后的腾讯云消息，按首个元素的类型区分子类
 */
public class ParsedMessage {

    private final TIMMessage message;

    public ParsedMessage(TIMMessage message) {
        this.message = message;
    }

    public TIMMessage getMessage() {
        return message;
    }

    public String getSender() {
        return message.getSender();
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    /**
     * @return 通知栏显示的消息摘要
     */
    public String getSummary() {
        return "";
    }
}
