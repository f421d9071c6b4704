/*
 * Gives an image message a fixed placeholder summary for notifications; everything else comes from
 * ParsedMessage.
 */
package com.elviro.annetconsultation.tencent.parser.model;

import com.tencent.TIMMessage;

/**
 * 图片消息（首个元素为图片）
 */
public class ConsultationRecordMessage extends ParsedMessage {

    public ConsultationRecordMessage(TIMMessage message) {
        super(message);
    }

    @Override
    public String getSummary() {
        return "[图片]";
    }
}
