/*
 * Flat holder for one examination entry: a record id, sub-item id and item name, then many
 * upper-case F-prefixed strings covering departments, doctors, times, result code, image
 * description, report, part, modality, method, kind and an emergent value. Every field is a plain
 * string with no parsing or validation, and all 28 have setters while only 12 have getters.
 */
package com.elviro.annetconsultation.bean;

public class UStudy {
    /**
     * Upper-case names with underscores must keep their exact spelling. Anything that binds values
     * by field or accessor name depends on it, so a rename is not a local change.
     */
    private String FSUB_DEPT_NAME;
    private String FEXAMID;
    private String FEXAMDESC;
    /**
     * FEXAM_TIME, FVERIFY_TIME, FEXAM_REPORT_TIME, FIN_DATE and FEXAM_REPORT_DATE are all text. No
     * format is parsed or checked, so comparing them means parsing them elsewhere.
     */
    private String FEXAM_TIME;
    private String FVERIFY_TIME;
    private String FEXAM_RESULT_CODE;
    private String FIMAGE_DESC;
    private String FEXAM_REPORTO;
    /**
     * FEXAM_REPORT_TIME has a getter while FEXAM_REPORT_DATE has only a setter. They are
     * independent strings, and nothing keeps them consistent.
     */
    private String FEXAM_REPORT_TIME;
    private String FEXAM_PART;
    private String FEXAM_MODALITY;
    private String FVERIFY_DOCTOR_NAME;
    /**
     * recordid, subitemid and itemname are write-only through this class, with no getter to read
     * them back.
     */
    private String recordid;
    private String subitemid;
    private String itemname;
    private String FIN_DATE;
    /**
     * Names and ids come in pairs (FSUB_DOCTOR_NAME with FSUB_DOCTOR_ID, FEXEC and FVERIFY
     * likewise, FSUB_DEPT_NAME with FSUB_DEPT_ID, FEXAM_DEPT with FEXAM_DEPT_CODE). Each one is
     * set separately, so a pair can disagree.
     */
    private String FSUB_DOCTOR_NAME;
    private String FSUB_DOCTOR_ID;
    private String FSUB_DEPT_ID;
    private String FEXEC_DOCTOR_NAME;
    private String FEXEC_DOCTOR_ID;
    private String FEXAM_DEPT_CODE;
    private String FEXAM_DEPT;
    private String FVERIFY_DOCTOR_ID;
    private String FEXAM_REPORT_DATE;
    private String FEXAM_METHOD;
    private String FEXAM_KIND;
    /**
     * Stored as a string, not a boolean; no value is interpreted here.
     */
    private String FEXAM_EMERGENT;

    /**
     * Only these twelve fields can be read through this class: department name, exam id,
     * description, exam time, verify time, result code, image description, report, report time,
     * part, modality and verify doctor name.
     */
    public String getFSUB_DEPT_NAME() {
        return FSUB_DEPT_NAME;
    }

    public String getFEXAMID() {
        return FEXAMID;
    }

    public String getFEXAMDESC() {
        return FEXAMDESC;
    }

    public String getFEXAM_TIME() {
        return FEXAM_TIME;
    }

    public String getFVERIFY_TIME() {
        return FVERIFY_TIME;
    }

    public String getFEXAM_RESULT_CODE() {
        return FEXAM_RESULT_CODE;
    }

    public String getFIMAGE_DESC() {
        return FIMAGE_DESC;
    }

    public String getFEXAM_REPORTO() {
        return FEXAM_REPORTO;
    }

    public String getFEXAM_REPORT_TIME() {
        return FEXAM_REPORT_TIME;
    }

    public String getFEXAM_PART() {
        return FEXAM_PART;
    }

    public String getFEXAM_MODALITY() {
        return FEXAM_MODALITY;
    }

    public String getFVERIFY_DOCTOR_NAME() {
        return FVERIFY_DOCTOR_NAME;
    }

    /**
     * Every setter is a plain assignment, so null and empty strings are stored unchanged.
     */
    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public void setSubitemid(String subitemid) {
        this.subitemid = subitemid;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public void setFEXAMID(String FEXAMID) {
        this.FEXAMID = FEXAMID;
    }

    public void setFIN_DATE(String FIN_DATE) {
        this.FIN_DATE = FIN_DATE;
    }

    public void setFSUB_DOCTOR_NAME(String FSUB_DOCTOR_NAME) {
        this.FSUB_DOCTOR_NAME = FSUB_DOCTOR_NAME;
    }

    public void setFSUB_DOCTOR_ID(String FSUB_DOCTOR_ID) {
        this.FSUB_DOCTOR_ID = FSUB_DOCTOR_ID;
    }

    public void setFSUB_DEPT_NAME(String FSUB_DEPT_NAME) {
        this.FSUB_DEPT_NAME = FSUB_DEPT_NAME;
    }

    public void setFSUB_DEPT_ID(String FSUB_DEPT_ID) {
        this.FSUB_DEPT_ID = FSUB_DEPT_ID;
    }

    public void setFEXEC_DOCTOR_NAME(String FEXEC_DOCTOR_NAME) {
        this.FEXEC_DOCTOR_NAME = FEXEC_DOCTOR_NAME;
    }

    public void setFEXEC_DOCTOR_ID(String FEXEC_DOCTOR_ID) {
        this.FEXEC_DOCTOR_ID = FEXEC_DOCTOR_ID;
    }

    public void setFEXAM_DEPT_CODE(String FEXAM_DEPT_CODE) {
        this.FEXAM_DEPT_CODE = FEXAM_DEPT_CODE;
    }

    public void setFEXAM_DEPT(String FEXAM_DEPT) {
        this.FEXAM_DEPT = FEXAM_DEPT;
    }

    public void setFVERIFY_TIME(String FVERIFY_TIME) {
        this.FVERIFY_TIME = FVERIFY_TIME;
    }

    public void setFVERIFY_DOCTOR_NAME(String FVERIFY_DOCTOR_NAME) {
        this.FVERIFY_DOCTOR_NAME = FVERIFY_DOCTOR_NAME;
    }

    public void setFVERIFY_DOCTOR_ID(String FVERIFY_DOCTOR_ID) {
        this.FVERIFY_DOCTOR_ID = FVERIFY_DOCTOR_ID;
    }

    public void setFEXAMDESC(String FEXAMDESC) {
        this.FEXAMDESC = FEXAMDESC;
    }

    public void setFEXAM_TIME(String FEXAM_TIME) {
        this.FEXAM_TIME = FEXAM_TIME;
    }

    public void setFEXAM_RESULT_CODE(String FEXAM_RESULT_CODE) {
        this.FEXAM_RESULT_CODE = FEXAM_RESULT_CODE;
    }

    public void setFIMAGE_DESC(String FIMAGE_DESC) {
        this.FIMAGE_DESC = FIMAGE_DESC;
    }

    public void setFEXAM_REPORT_DATE(String FEXAM_REPORT_DATE) {
        this.FEXAM_REPORT_DATE = FEXAM_REPORT_DATE;
    }

    public void setFEXAM_REPORTO(String FEXAM_REPORTO) {
        this.FEXAM_REPORTO = FEXAM_REPORTO;
    }

    public void setFEXAM_REPORT_TIME(String FEXAM_REPORT_TIME) {
        this.FEXAM_REPORT_TIME = FEXAM_REPORT_TIME;
    }

    public void setFEXAM_PART(String FEXAM_PART) {
        this.FEXAM_PART = FEXAM_PART;
    }

    public void setFEXAM_MODALITY(String FEXAM_MODALITY) {
        this.FEXAM_MODALITY = FEXAM_MODALITY;
    }

    public void setFEXAM_METHOD(String FEXAM_METHOD) {
        this.FEXAM_METHOD = FEXAM_METHOD;
    }

    public void setFEXAM_KIND(String FEXAM_KIND) {
        this.FEXAM_KIND = FEXAM_KIND;
    }

    public void setFEXAM_EMERGENT(String FEXAM_EMERGENT) {
        this.FEXAM_EMERGENT = FEXAM_EMERGENT;
    }
}
