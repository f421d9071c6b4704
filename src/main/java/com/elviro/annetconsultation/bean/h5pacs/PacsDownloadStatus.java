/*
 * Lombok @Data generates accessors, equals, hashCode and toString for these fields; all are boxed
 * types or String, so each may be null.
 */
package com.elviro.annetconsultation.bean.h5pacs;

import lombok.Data;

@Data
public class PacsDownloadStatus {
    private Long processId;
    private String createTime;
    private String updateTime;
    private String reportId;
    private String reportDate;
    private Long taskId;
    private Integer processType;
    private Integer processSpend;
    private Integer processProgress;
    private String code;
    private String remark;
    private Integer failCount;
}
