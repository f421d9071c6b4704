/*
 * Lombok's @Data generates getters, setters, equals, hashCode and toString for every field of this
 * form record.
 */
package com.elviro.annetconsultation.bean.scientific;

import java.io.Serializable;

import lombok.Data;

/**
 * 科研信息表
 */
@Data
public class ScientificForm implements Serializable {
    private String disease_id;
    private String disease_name;
    private String form_ctime;
    private int form_id;
    private String form_mtime;
    private String form_name;
    /**
     * Boxed Boolean initialised to false so it is never null unless set so; Lombok names its
     * getter getIsSelect.
     */
    private Boolean isSelect = false;
}
