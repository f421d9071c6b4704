/*
 * Gives a video message a fixed placeholder summary for notifications; everything else comes from
 * ParsedMessage.
 */
package com.elviro.annetconsultation.tencent.parser.model;

import com.tencent.TIMMessage;

/**
 * 视频消息（首个元素为视频）
 */
public class ConsultationSignalMessage extends ParsedMessage {

    public ConsultationSignalMessage(TIMMessage message) {
        super(message);
    }

    @Override
    public String getSummary() {
        return "[视频]";
    }
}
