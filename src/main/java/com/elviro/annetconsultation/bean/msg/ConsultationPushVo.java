/*
 * Lombok @Data bean carrying a consultation id, a url and a string map that keeps insertion order.
 */
package com.elviro.annetconsultation.bean.msg;

import java.util.LinkedHashMap;

import lombok.Data;

/**
 * @Description: 会诊推送实体
 */
@Data
public class ConsultationPushVo {
    private String consultationId;
    private String url;
    private LinkedHashMap<String, String> map;
}
