/*
 * Gives a sound message a fixed placeholder summary; everything else comes from ParsedMessage.
 */
package com.elviro.annetconsultation.tencent.parser.model;

import com.tencent.TIMMessage;

/**
 * 语音消息（首个元素为语音）
 */
public class CallSignalMessage extends ParsedMessage {

    public CallSignalMessage(TIMMessage message) {
        super(message);
    }

    @Override
    public String getSummary() {
        return "[语音消息]";
    }
}
