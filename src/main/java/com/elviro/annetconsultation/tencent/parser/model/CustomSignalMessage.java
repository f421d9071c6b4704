/*
 * Gives a file message a fixed placeholder summary; everything else comes from ParsedMessage.
 */
package com.elviro.annetconsultation.tencent.parser.model;

import com.tencent.TIMMessage;

/**
 * 文件消息（首个元素为文件）
 */
public class CustomSignalMessage extends ParsedMessage {

    public CustomSignalMessage(TIMMessage message) {
        super(message);
    }

    @Override
    public String getSummary() {
        return "[文件]";
    }
}
