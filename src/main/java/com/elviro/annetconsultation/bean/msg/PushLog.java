/*
 * Lombok @Data bean for one push log entry, keeping jsonData as String text beside an untyped
 * Object field, with recipient, type, title, org, business and status.
 */
package com.elviro.annetconsultation.bean.msg;

import lombok.Data;

/**
 * @Description: 推送消息记录实体
 */
@Data
public class PushLog {
    private String msgId;
    private String toUser;
    private String type;
    private String title;
    private String orgCode;
    private String business;
    private String jsonData;
    private Object jsonDataBean;
    private String status;
}
