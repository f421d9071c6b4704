/*
 * Builds a recent-conversation item from a message by delegating to a new ConsultationMessages and
 * returning its result.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.RecentItem;

/**
 * 最近会话：由消息生成最近会话项并保存，转换规则见{@link ConsultationMessages#toRecentItem(MessageItem)}
 */
public class RecentItemEngine {

    public RecentItem saveRecentItem(MessageItem messageItem) {
        return new ConsultationMessages().toRecentItem(messageItem);
    }
}
