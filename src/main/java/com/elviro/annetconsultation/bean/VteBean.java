package com.elviro.annetconsultation.bean;

public class VteBean {
    private String ASSESS_ID;
    private String VTE_ITEM;
    private String VTE_ITEM_SCORE;
    private String ASSESS_NAME;
    private String ASSESS_DATE;
    private String MODIFY_DATE;
    private String DOCTOR_NAME;
    private String NURSE_NAME;
    private String ASSESS_RESULT;
    private String ASSESS_VALUE;
    private String VTE_ID;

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
}
