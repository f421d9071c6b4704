/*
 * Holds one medical order in editable form: flag and id, drug name and type, dose per time and
 * total dose, usage, frequency, dispensing department, start time, skin test, order type and
 * remarks. Every field is a String that starts as null and has a setter. Nothing here checks or
 * converts any value, so the formats are whatever callers store.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class AdviceModelBean implements Serializable {
    private String orderFlag;
    private String orderId;
    private String drugName;
    private String onceDosage;
    private String usage;
    private String orderFrequence;
    private String totalDose;
    private String drugDept;
    private String startTime;
    private String skinTest;
    private String orderType;
    private String remarks;
    private String drugType;

    public String getOrderFlag() {
        return orderFlag;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDrugName() {
        return drugName;
    }

    public String getOnceDosage() {
        return onceDosage;
    }

    public String getUsage() {
        return usage;
    }

    public String getOrderFrequence() {
        return orderFrequence;
    }

    public String getTotalDose() {
        return totalDose;
    }

    public String getDrugDept() {
        return drugDept;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getSkinTest() {
        return skinTest;
    }

    /**
     * skinTest is a String, not a boolean, so any marker value passed in is kept as it is.
     */
    public void setSkinTest(String skinTest) {
        this.skinTest = skinTest;
    }

    /**
     * The frequency is held as one String, unlike AdviceFrequencyBean, which splits it into a code
     * and a description.
     */
    public void setOrderFrequence(String orderFrequence) {
        this.orderFrequence = orderFrequence;
    }

    /**
     * The start time is stored as given; no date format or parsing is applied here.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public void setDrugDept(String drugDept) {
        this.drugDept = drugDept;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setOrderFlag(String orderFlag) {
        this.orderFlag = orderFlag;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Dose values are stored as free text, so a number and its unit stay in one string if the
     * caller writes them that way.
     */
    public void setOnceDosage(String onceDosage) {
        this.onceDosage = onceDosage;
    }

    public void setTotalDose(String totalDose) {
        this.totalDose = totalDose;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public void setDrugType(String drugType) {
        this.drugType = drugType;
    }
}
