/*
 * Serializable patient summary whose five fields are all strings; Lombok @Data generates their
 * accessors.
 */
package com.elviro.annetconsultation.bean.scientific;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import lombok.Data;

@Data
public class PatientInfo implements Serializable {
    @Expose
    private String name;
    @Expose
    private String sex;
    @Expose
    private String age;
    @Expose
    private String sno;
    @Expose
    private String indate;
}
