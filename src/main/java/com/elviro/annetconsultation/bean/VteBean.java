/*
 * One VTE assessment row held as eleven strings: assessment id, name, date, result and value,
 * modify date, doctor and nurse names, plus item, item score and VTE id.
 */
package com.elviro.annetconsultation.bean;

public class VteBean {
    /**
     * Setters are matched by name, so renaming an upper-case field or its setter can stop that
     * value from being filled.
     */
    private String ASSESS_ID;
    private String VTE_ITEM;
    /**
     * VTE_ITEM_SCORE and ASSESS_VALUE are text. Convert them before summing, and expect null when
     * their setter was never called.
     */
    private String VTE_ITEM_SCORE;
    private String ASSESS_NAME;
    /**
     * ASSESS_DATE and MODIFY_DATE keep whatever text they were given; nothing here parses or
     * orders them.
     */
    private String ASSESS_DATE;
    private String MODIFY_DATE;
    private String DOCTOR_NAME;
    private String NURSE_NAME;
    private String ASSESS_RESULT;
    private String ASSESS_VALUE;
    private String VTE_ID;

    /**
     * Every field has both a getter and a setter, each a plain read or assignment with no checks.
     */
    public String getASSESS_ID() {
        return ASSESS_ID;
    }

    public String getVTE_ITEM() {
        return VTE_ITEM;
    }

    public String getVTE_ITEM_SCORE() {
        return VTE_ITEM_SCORE;
    }

    public String getASSESS_NAME() {
        return ASSESS_NAME;
    }

    public String getASSESS_DATE() {
        return ASSESS_DATE;
    }

    public String getMODIFY_DATE() {
        return MODIFY_DATE;
    }

    public String getDOCTOR_NAME() {
        return DOCTOR_NAME;
    }

    public String getNURSE_NAME() {
        return NURSE_NAME;
    }

    public String getASSESS_RESULT() {
        return ASSESS_RESULT;
    }

    public String getASSESS_VALUE() {
        return ASSESS_VALUE;
    }

    public String getVTE_ID() {
        return VTE_ID;
    }

    // XmlBeanParser.parseBeans fills the fields through these setters.
    public void setASSESS_ID(String ASSESS_ID) {
        this.ASSESS_ID = ASSESS_ID;
    }

    public void setVTE_ITEM(String VTE_ITEM) {
        this.VTE_ITEM = VTE_ITEM;
    }

    public void setVTE_ITEM_SCORE(String VTE_ITEM_SCORE) {
        this.VTE_ITEM_SCORE = VTE_ITEM_SCORE;
    }

    public void setASSESS_NAME(String ASSESS_NAME) {
        this.ASSESS_NAME = ASSESS_NAME;
    }

    public void setASSESS_DATE(String ASSESS_DATE) {
        this.ASSESS_DATE = ASSESS_DATE;
    }

    public void setMODIFY_DATE(String MODIFY_DATE) {
        this.MODIFY_DATE = MODIFY_DATE;
    }

    public void setDOCTOR_NAME(String DOCTOR_NAME) {
        this.DOCTOR_NAME = DOCTOR_NAME;
    }

    public void setNURSE_NAME(String NURSE_NAME) {
        this.NURSE_NAME = NURSE_NAME;
    }

    public void setASSESS_RESULT(String ASSESS_RESULT) {
        this.ASSESS_RESULT = ASSESS_RESULT;
    }

    public void setASSESS_VALUE(String ASSESS_VALUE) {
        this.ASSESS_VALUE = ASSESS_VALUE;
    }

    public void setVTE_ID(String VTE_ID) {
        this.VTE_ID = VTE_ID;
    }
}
