/*
 * Lombok @Data bean of three String fields; Lombok names their accessors getCONTENT, getEMRID and
 * getTITLE.
 */
package com.elviro.annetconsultation.bean.personalized;

import lombok.Data;

/**
 * 个性化概览电子病历实体
 */
@Data
public class OverviewEMR {
    private String CONTENT;
    private String EMRID;
    private String TITLE;
}
