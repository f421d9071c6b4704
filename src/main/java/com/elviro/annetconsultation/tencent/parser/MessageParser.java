/*
 * Maps a Tencent IM message to one ParsedMessage subclass, chosen only by the type of its first
 * element. Text, image, sound, video, file and custom elements each get their own class, and any
 * other type gives null. Later elements play no part in the choice, though CustomMessage reads a
 * second element itself.
 */
package com.elviro.annetconsultation.tencent.parser;

import com.elviro.annetconsultation.tencent.parser.model.CallSignalMessage;
import com.elviro.annetconsultation.tencent.parser.model.ConsultationRecordMessage;
import com.elviro.annetconsultation.tencent.parser.model.ConsultationSignalMessage;
import com.elviro.annetconsultation.tencent.parser.model.CustomMessage;
import com.elviro.annetconsultation.tencent.parser.model.CustomSignalMessage;
import com.elviro.annetconsultation.tencent.parser.model.DiscussionMessage;
import com.elviro.annetconsultation.tencent.parser.model.ParsedMessage;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;

/**
 * 按消息首个元素的类型解析腾讯云消息
 */
public class MessageParser {

    /**
     * @return 解析结果；无元素或类型不支持（提示、系统消息等）时返回null
     */
    public static ParsedMessage parse(TIMMessage message) {
        // A null message and a message with no elements both give null, the same result as an
        // unsupported type, so callers cannot tell these cases apart.
        if (message == null || message.getElementCount() == 0) {
            return null;
        }
        // The element count was checked above, so index 0 exists.
        TIMElemType type = message.getElement(0).getType();
        if (type == TIMElemType.Text) {
            return new DiscussionMessage(message);
        } else if (type == TIMElemType.Image) {
            return new ConsultationRecordMessage(message);
        } else if (type == TIMElemType.Sound) {
            return new CallSignalMessage(message);
        } else if (type == TIMElemType.Video) {
            return new ConsultationSignalMessage(message);
        } else if (type == TIMElemType.File) {
            return new CustomSignalMessage(message);
        } else if (type == TIMElemType.Custom) {
            return new CustomMessage(message);
        }
        return null;
    }
}
