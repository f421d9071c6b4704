/*
 * Reads the type and description from the first custom element and the content from the second.
 * Byte data is decoded as UTF-8, and missing values become empty strings. The description doubles
 * as the notification summary.
 */
package com.elviro.annetconsultation.tencent.parser.model;

import com.tencent.TIMCustomElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;

import java.nio.charset.StandardCharsets;

/**
 * 自定义消息：第一个自定义元素的data为消息类型、desc为描述，第二个自定义元素的data为消息内容
 */
public class CustomMessage extends ParsedMessage {

    private final String type;
    private final String desc;
    private final String data;

    public CustomMessage(TIMMessage message) {
        super(message);
        // The cast relies on the first element being custom, which MessageParser checks before it
        // builds this class.
        TIMCustomElem typeElem = (TIMCustomElem) message.getElement(0);
        type = text(typeElem.getData());
        desc = typeElem.getDesc() == null ? "" : typeElem.getDesc();
        // A missing or non-custom second element leaves data empty instead of failing.
        if (message.getElementCount() > 1 && message.getElement(1).getType() == TIMElemType.Custom) {
            data = text(((TIMCustomElem) message.getElement(1)).getData());
        } else {
            data = "";
        }
    }

    private static String text(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public String getData() {
        return data;
    }

    @Override
    public String getSummary() {
        return desc;
    }
}
