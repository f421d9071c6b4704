/*
 * Holds one entry of text fields written through setters. The first eight declared fields can also
 * be read through getters, while forderid, fdrug_group, sno and creator have setters only. No
 * value is parsed or checked.
 */
package com.elviro.annetconsultation.bean;

public class DoctorAdviceBean {
    private String fehrid;
    private String forder_class;
    private String fusage;
    private String fdrug_name;
    /**
     * Start and end dates are separate strings. Nothing checks their format, or that the start is
     * not after the end.
     */
    private String forder_start_date;
    private String forder_end_date;
    /**
     * fonce_dose and fdrug_avge are held as text, so any arithmetic on them needs parsing by the
     * caller, which must allow for null or non-numeric input.
     */
    private String fonce_dose;
    private String fdrug_avge;
    private String forderid;
    private String fdrug_group;
    private String sno;
    private String creator;

    /**
     * Each getter returns null until its setter has run.
     */
    public String getFehrid() {
        return fehrid;
    }

    public String getForder_class() {
        return forder_class;
    }

    public String getFusage() {
        return fusage;
    }

    public String getFdrug_name() {
        return fdrug_name;
    }

    public String getForder_start_date() {
        return forder_start_date;
    }

    public String getForder_end_date() {
        return forder_end_date;
    }

    public String getFonce_dose() {
        return fonce_dose;
    }

    public String getFdrug_avge() {
        return fdrug_avge;
    }

    public void setFehrid(String fehrid) {
        this.fehrid = fehrid;
    }

    public void setForderid(String forderid) {
        this.forderid = forderid;
    }

    public void setForder_class(String forder_class) {
        this.forder_class = forder_class;
    }

    public void setFusage(String fusage) {
        this.fusage = fusage;
    }

    public void setFdrug_group(String fdrug_group) {
        this.fdrug_group = fdrug_group;
    }

    public void setFdrug_name(String fdrug_name) {
        this.fdrug_name = fdrug_name;
    }

    public void setForder_start_date(String forder_start_date) {
        this.forder_start_date = forder_start_date;
    }

    public void setForder_end_date(String forder_end_date) {
        this.forder_end_date = forder_end_date;
    }

    public void setFonce_dose(String fonce_dose) {
        this.fonce_dose = fonce_dose;
    }

    public void setFdrug_avge(String fdrug_avge) {
        this.fdrug_avge = fdrug_avge;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }
}
