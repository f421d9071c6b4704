/*
 * Wraps a single status string; Lombok @Data generates its accessors and equality.
 */
package com.elviro.annetconsultation.bean.h5pacs;

import lombok.Data;

@Data
public class PacsReportStatus {
    private String reportStatus;
}
