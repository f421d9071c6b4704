/*
 * Holds one non-drug dictionary item in eighteen String fields, all writable through setters. Only
 * nine have getters: the execute, fee and appointment codes, item code, category and name, unit,
 * price and defaultSample; the search codes, payment and insurance flags, isSet, appointmentName
 * and scopeOfUse are set but not read through this class.
 */
package com.elviro.annetconsultation.bean.dictionary;

public class NonDrugInfo implements java.io.Serializable {
    private String executeCode;
    private String feeCode;
    private String appointmentCode;
    private String itemCode;
    private String itemCategory;
    private String itemName;
    private String pinYinCode;
    private String wuBiCode;
    private String customCode;
    /**
     * price is stored as text, so nothing here checks that it is numeric; a caller totalling
     * prices must parse it, for example "12.50" with new BigDecimal(price), and handle null or
     * non-numeric text.
     */
    private String price;
    private String unit;
    private String selfPayFlag;
    private String insuranceLevel;
    private String confirmFlag;
    /**
     * isSet is a String flag, not a boolean, so its setter takes whatever text the source gives.
     */
    private String isSet;
    private String defaultSample;
    private String appointmentName;
    private String scopeOfUse;

    public String getExecuteCode() {
        return executeCode;
    }

    public String getFeeCode() {
        return feeCode;
    }

    public String getAppointmentCode() {
        return appointmentCode;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getItemCategory() {
        return itemCategory;
    }

    public String getItemName() {
        return itemName;
    }

    public String getUnit() {
        return unit;
    }

    public String getPrice() {
        return price;
    }

    public void setItemCategory(String itemCategory) {
        this.itemCategory = itemCategory;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setPinYinCode(String pinYinCode) {
        this.pinYinCode = pinYinCode;
    }

    public void setWuBiCode(String wuBiCode) {
        this.wuBiCode = wuBiCode;
    }

    public void setCustomCode(String customCode) {
        this.customCode = customCode;
    }

    public void setFeeCode(String feeCode) {
        this.feeCode = feeCode;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setSelfPayFlag(String selfPayFlag) {
        this.selfPayFlag = selfPayFlag;
    }

    public void setInsuranceLevel(String insuranceLevel) {
        this.insuranceLevel = insuranceLevel;
    }

    public void setExecuteCode(String executeCode) {
        this.executeCode = executeCode;
    }

    public void setConfirmFlag(String confirmFlag) {
        this.confirmFlag = confirmFlag;
    }

    public void setIsSet(String isSet) {
        this.isSet = isSet;
    }

    public void setDefaultSample(String defaultSample) {
        this.defaultSample = defaultSample;
    }

    public void setAppointmentCode(String appointmentCode) {
        this.appointmentCode = appointmentCode;
    }

    public void setAppointmentName(String appointmentName) {
        this.appointmentName = appointmentName;
    }

    public void setScopeOfUse(String scopeOfUse) {
        this.scopeOfUse = scopeOfUse;
    }

    /**
     * The one getter placed after the setters; like the others it returns the raw field, null
     * until set.
     */
    public String getDefaultSample() {
        return defaultSample;
    }
}
