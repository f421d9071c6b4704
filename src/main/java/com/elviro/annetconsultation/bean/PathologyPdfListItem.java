/*
 * Serializable list row for one exam (name, exam ID, part, item, time, report status, image path);
 * Lombok @Data generates its accessors, equals, hashCode and toString.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class PathologyPdfListItem implements Serializable {
    private String NAME;
    private String FEXAMID;
    private String FEXAM_PART;
    private String FEXAM_ITEM;
    private String FEXAM_TIME;
    private String REPORTSTATUS;
    private String IMAGEPATH;
}
