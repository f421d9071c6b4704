/*
 * Holds one exam record as 34 fields: 33 strings named as they stand (FEXAMID, FEXAM_TIME, NAME,
 * PATIENT_UID and so on) plus an int selected. A bean can be built empty and filled by setters,
 * built in one call from 32 positional strings, or copied from another bean. The copy constructor
 * carries ORGNAME and selected across, while the 32-argument constructor leaves both at their
 * defaults. compareTo sorts beans in ascending FEXAM_TIME string order, and Serializable lets a
 * whole bean pass through Java serialization.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * equals and hashCode are not overridden, so two beans that compare as 0 are still unequal to
 * equals, and a TreeSet or TreeMap keyed on these beans keeps just one of any beans sharing an
 * exam time.
 */
public class PACSDetailedBean implements Serializable, Comparable<PACSDetailedBean> {
    /**
     * Every value, AGE and the time and date fields included, is held as a String; nothing in this
     * class parses, trims or validates them.
     */
    private String FEXAM_MODALITY;
    private String FEXAM_PART;
    private String FEXAM_TIME;
    /**
     * An int rather than a boolean, 0 on a new bean and on one built by the 32-argument
     * constructor; no range is enforced, so any int passed to setSelected is kept and copied as
     * is.
     */
    private int selected;
    private String FEXAMID;
    private String PATIENT_UID;
    private String FSUB_DEPT_NAME;
    private String NAME;
    private String GENDER;
    private String AGE;
    private String FIMAGE_DESC;
    private String FEXAMDESC;
    private String FEXAM_REPORTOR;
    private String FEXAM_REPORT_TIME;
    private String FVERIFY_DOCTOR_NAME;
    private String FVERIFY_TIME;
    private String FIN_DATE;
    private String FSUB_DOCTOR_NAME;
    private String FSUB_DOCTOR_ID;
    private String FSUB_DEPT_ID;
    private String FEXEC_DOCTOR_NAME;
    private String FEXEC_DOCTOR_ID;
    private String FEXAM_DEPT_CODE;
    private String FEXAM_DEPT;
    private String FVERIFY_DOCTOR_ID;
    private String FEXAM_RESULT_CODE;
    private String FEXAM_REPORT_DATE;
    private String FEXAM_METHOD;
    private String FEXAM_KIND;
    private String FEXAM_EMERGENT;
    private String FSTATUS;
    private String IDNO;
    private String PHONENO;
    /**
     * Has a setter but no getter and is not a parameter of the 32-argument constructor; it gets a
     * value only through setORGNAME or the copy constructor.
     */
    private String ORGNAME;

    /**
     * Every string starts null and selected starts at 0, to be filled through the setters.
     */
    public PACSDetailedBean() {
    }

    /**
     * The 32 strings come in an order unlike the field declarations: FEXAMID is first, FEXAM_TIME
     * fifteenth, NAME, IDNO, PHONENO, GENDER and AGE sit in positions 27 to 31, and PATIENT_UID is
     * last. Since every parameter is a String, swapping two arguments still compiles and stores
     * values in the wrong fields, so match the parameter list exactly.
     */
    public PACSDetailedBean(String FEXAMID, String FIN_DATE, String FSUB_DOCTOR_NAME, String FSUB_DOCTOR_ID, String FSUB_DEPT_NAME, String FSUB_DEPT_ID, String FEXEC_DOCTOR_NAME, String FEXEC_DOCTOR_ID, String FEXAM_DEPT_CODE, String FEXAM_DEPT, String FVERIFY_TIME, String FVERIFY_DOCTOR_NAME, String FVERIFY_DOCTOR_ID, String FEXAMDESC, String FEXAM_TIME, String FEXAM_RESULT_CODE, String FEXAM_REPORT_DATE, String FEXAM_REPORTOR, String FEXAM_REPORT_TIME, String FEXAM_PART, String FEXAM_MODALITY, String FEXAM_METHOD, String FEXAM_KIND, String FEXAM_EMERGENT, String FSTATUS, String FIMAGE_DESC, String NAME, String IDNO, String PHONENO, String GENDER, String AGE, String PATIENT_UID) {
        // Each argument is stored as passed, null included; ORGNAME and selected are not among
        // them and keep null and 0.
        this.FEXAMID = FEXAMID;
        this.FIN_DATE = FIN_DATE;
        this.FSUB_DOCTOR_NAME = FSUB_DOCTOR_NAME;
        this.FSUB_DOCTOR_ID = FSUB_DOCTOR_ID;
        this.FSUB_DEPT_NAME = FSUB_DEPT_NAME;
        this.FSUB_DEPT_ID = FSUB_DEPT_ID;
        this.FEXEC_DOCTOR_NAME = FEXEC_DOCTOR_NAME;
        this.FEXEC_DOCTOR_ID = FEXEC_DOCTOR_ID;
        this.FEXAM_DEPT_CODE = FEXAM_DEPT_CODE;
        this.FEXAM_DEPT = FEXAM_DEPT;
        this.FVERIFY_TIME = FVERIFY_TIME;
        this.FVERIFY_DOCTOR_NAME = FVERIFY_DOCTOR_NAME;
        this.FVERIFY_DOCTOR_ID = FVERIFY_DOCTOR_ID;
        this.FEXAMDESC = FEXAMDESC;
        this.FEXAM_TIME = FEXAM_TIME;
        this.FEXAM_RESULT_CODE = FEXAM_RESULT_CODE;
        this.FEXAM_REPORT_DATE = FEXAM_REPORT_DATE;
        this.FEXAM_REPORTOR = FEXAM_REPORTOR;
        this.FEXAM_REPORT_TIME = FEXAM_REPORT_TIME;
        this.FEXAM_PART = FEXAM_PART;
        this.FEXAM_MODALITY = FEXAM_MODALITY;
        this.FEXAM_METHOD = FEXAM_METHOD;
        this.FEXAM_KIND = FEXAM_KIND;
        this.FEXAM_EMERGENT = FEXAM_EMERGENT;
        this.FSTATUS = FSTATUS;
        this.FIMAGE_DESC = FIMAGE_DESC;
        this.NAME = NAME;
        this.IDNO = IDNO;
        this.PHONENO = PHONENO;
        this.GENDER = GENDER;
        this.AGE = AGE;
        this.PATIENT_UID = PATIENT_UID;
    }

    /**
     * Copies all 34 fields, ORGNAME and selected included; other must not be null, since its
     * fields are read directly. Strings are immutable, so later setter calls on either bean leave
     * the other unchanged.
     */
    public PACSDetailedBean(PACSDetailedBean other) {
        this.FEXAMID = other.FEXAMID;
        this.FIN_DATE = other.FIN_DATE;
        this.FSUB_DOCTOR_NAME = other.FSUB_DOCTOR_NAME;
        this.FSUB_DOCTOR_ID = other.FSUB_DOCTOR_ID;
        this.FSUB_DEPT_NAME = other.FSUB_DEPT_NAME;
        this.FSUB_DEPT_ID = other.FSUB_DEPT_ID;
        this.FEXEC_DOCTOR_NAME = other.FEXEC_DOCTOR_NAME;
        this.FEXEC_DOCTOR_ID = other.FEXEC_DOCTOR_ID;
        this.FEXAM_DEPT_CODE = other.FEXAM_DEPT_CODE;
        this.FEXAM_DEPT = other.FEXAM_DEPT;
        this.FVERIFY_TIME = other.FVERIFY_TIME;
        this.FVERIFY_DOCTOR_NAME = other.FVERIFY_DOCTOR_NAME;
        this.FVERIFY_DOCTOR_ID = other.FVERIFY_DOCTOR_ID;
        this.FEXAMDESC = other.FEXAMDESC;
        this.FEXAM_TIME = other.FEXAM_TIME;
        this.FEXAM_RESULT_CODE = other.FEXAM_RESULT_CODE;
        this.FEXAM_REPORT_DATE = other.FEXAM_REPORT_DATE;
        this.FEXAM_REPORTOR = other.FEXAM_REPORTOR;
        this.FEXAM_REPORT_TIME = other.FEXAM_REPORT_TIME;
        this.FEXAM_PART = other.FEXAM_PART;
        this.FEXAM_MODALITY = other.FEXAM_MODALITY;
        this.FEXAM_METHOD = other.FEXAM_METHOD;
        this.FEXAM_KIND = other.FEXAM_KIND;
        this.FEXAM_EMERGENT = other.FEXAM_EMERGENT;
        this.FSTATUS = other.FSTATUS;
        this.FIMAGE_DESC = other.FIMAGE_DESC;
        this.NAME = other.NAME;
        this.IDNO = other.IDNO;
        this.PHONENO = other.PHONENO;
        this.GENDER = other.GENDER;
        this.AGE = other.AGE;
        this.PATIENT_UID = other.PATIENT_UID;
        // These two fields are the ones the 32-argument constructor lacks, so a copy keeps the
        // source's org name and selected value.
        this.ORGNAME = other.ORGNAME;
        this.selected = other.selected;
    }

    public String getFEXAM_MODALITY() {
        return FEXAM_MODALITY;
    }

    public String getFEXAM_PART() {
        return FEXAM_PART;
    }

    public String getFEXAM_TIME() {
        return FEXAM_TIME;
    }

    /**
     * Returns the int as stored; callers testing it decide which values count as selected.
     */
    public int getSelected() {
        return selected;
    }

    public String getFEXAMID() {
        return FEXAMID;
    }

    public String getPATIENT_UID() {
        return PATIENT_UID;
    }

    public String getFSUB_DEPT_NAME() {
        return FSUB_DEPT_NAME;
    }

    public String getNAME() {
        return NAME;
    }

    public String getGENDER() {
        return GENDER;
    }

    public String getAGE() {
        return AGE;
    }

    public String getFIMAGE_DESC() {
        return FIMAGE_DESC;
    }

    public String getFEXAMDESC() {
        return FEXAMDESC;
    }

    public String getFEXAM_REPORTOR() {
        return FEXAM_REPORTOR;
    }

    public String getFEXAM_REPORT_TIME() {
        return FEXAM_REPORT_TIME;
    }

    public String getFVERIFY_DOCTOR_NAME() {
        return FVERIFY_DOCTOR_NAME;
    }

    public String getFVERIFY_TIME() {
        return FVERIFY_TIME;
    }

    public String getFIN_DATE() {
        return FIN_DATE;
    }

    public String getFSUB_DOCTOR_NAME() {
        return FSUB_DOCTOR_NAME;
    }

    public String getFSUB_DOCTOR_ID() {
        return FSUB_DOCTOR_ID;
    }

    public String getFSUB_DEPT_ID() {
        return FSUB_DEPT_ID;
    }

    public String getFEXEC_DOCTOR_NAME() {
        return FEXEC_DOCTOR_NAME;
    }

    public String getFEXEC_DOCTOR_ID() {
        return FEXEC_DOCTOR_ID;
    }

    public String getFEXAM_DEPT_CODE() {
        return FEXAM_DEPT_CODE;
    }

    public String getFEXAM_DEPT() {
        return FEXAM_DEPT;
    }

    public String getFVERIFY_DOCTOR_ID() {
        return FVERIFY_DOCTOR_ID;
    }

    public String getFEXAM_RESULT_CODE() {
        return FEXAM_RESULT_CODE;
    }

    public String getFEXAM_REPORT_DATE() {
        return FEXAM_REPORT_DATE;
    }

    public String getFEXAM_METHOD() {
        return FEXAM_METHOD;
    }

    public String getFEXAM_KIND() {
        return FEXAM_KIND;
    }

    public String getFEXAM_EMERGENT() {
        return FEXAM_EMERGENT;
    }

    public String getFSTATUS() {
        return FSTATUS;
    }

    public String getIDNO() {
        return IDNO;
    }

    public String getPHONENO() {
        return PHONENO;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    /**
     * ORGNAME has no getter, so a value set here survives the copy constructor but can't be read
     * through this class's public methods.
     */
    public void setORGNAME(String ORGNAME) {
        this.ORGNAME = ORGNAME;
    }

    /**
     * Each setter stores its argument unchecked, null included; together with the no-argument
     * constructor they let a bean be built one field at a time.
     */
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

    /**
     * Changing FEXAM_TIME changes where this bean falls under compareTo, so re-sort any list or
     * rebuild any sorted collection that already holds it.
     */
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

    public void setFEXAM_REPORTOR(String FEXAM_REPORTOR) {
        this.FEXAM_REPORTOR = FEXAM_REPORTOR;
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

    public void setFSTATUS(String FSTATUS) {
        this.FSTATUS = FSTATUS;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public void setIDNO(String IDNO) {
        this.IDNO = IDNO;
    }

    public void setPHONENO(String PHONENO) {
        this.PHONENO = PHONENO;
    }

    public void setGENDER(String GENDER) {
        this.GENDER = GENDER;
    }

    public void setAGE(String AGE) {
        this.AGE = AGE;
    }

    public void setPATIENT_UID(String PATIENT_UID) {
        this.PATIENT_UID = PATIENT_UID;
    }

    // Ordered by exam time.
    @Override
    public int compareTo(PACSDetailedBean other) {
        // A null exam time on this bean counts as "", which sorts before any non-empty time.
        String a = FEXAM_TIME == null ? "" : FEXAM_TIME;
        // The same null guard for other; other itself must not be null, or reading its field
        // throws NullPointerException.
        String b = other.FEXAM_TIME == null ? "" : other.FEXAM_TIME;
        // Plain lexicographic comparison, so order matches time order only when every value uses
        // one fixed-width format: "09:30" sorts before "10:00", but "9:30" sorts after it because
        // '9' is greater than '1'.
        return a.compareTo(b);
    }
}
