/*
 * Lombok @Data push message bean whose data field nests one ConsultationPushVo as a typed payload.
 */
package com.elviro.annetconsultation.bean.msg;

import lombok.Data;

/**
 * @Description: 消息推送实体
 */
@Data
public class PushVo {
    private String title;
    private String type;
    private String msgId;
    private String orgCode;
    private String business;
    private ConsultationPushVo data;
}
