/*
 * Holds one diagnosis dictionary entry as 26 String fields, each with a setter. Only icdName,
 * sequenceNo, icdCode and validState have getters, so the alternate names, search codes, flags,
 * statistics and operator fields are stored but not read back through this class.
 */
package com.elviro.annetconsultation.bean.dictionary;

import java.io.Serializable;

public class SurgicalDiagnosis implements Serializable {
    private String icdName;
    private String sequenceNo;
    private String icdCode;
    private String validState;
    /**
     * The setters setsICD and setsICDCode keep the lowercase s of the field names; JavaBeans
     * introspection derives the property names sICD and sICDCode from them, matching the fields.
     */
    private String sICD;
    private String statisticalCode;
    private String pinYiCode;
    private String wuBiCode;
    /**
     * icdName2 and icdName3 are independent alternate names; nothing here falls back to icdName
     * when they are null.
     */
    private String icdName2;
    private String icdName3;
    private String deathReason;
    private String diseaseCode;
    /**
     * standardDate and operatingTime are text, so no date format is parsed or checked.
     */
    private String standardDate;
    /**
     * The disease, infect, cancer and traditional flags are Strings rather than booleans; any text
     * is accepted.
     */
    private String diseaseFlag;
    private String infectFlag;
    private String cancerFlag;
    private String hospitalLevel;
    private String serialNumber;
    private String operatorCode;
    private String operatorName;
    private String operatingTime;
    private String sICDCode;
    /**
     * applicableGender is free text; this class does not limit it to a fixed set of values.
     */
    private String applicableGender;
    private String traditionalFlag;
    private String category;
    private String operatingType;

    public String getIcdName() {
        return icdName;
    }

    public String getSequenceNo() {
        return sequenceNo;
    }

    public String getIcdCode() {
        return icdCode;
    }

    /**
     * validState is one of only four readable fields, so callers filtering valid diagnoses read it
     * as text and compare it themselves.
     */
    public String getValidState() {
        return validState;
    }

    public void setSequenceNo(String sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public void setIcdCode(String icdCode) {
        this.icdCode = icdCode;
    }

    public void setsICD(String sICD) {
        this.sICD = sICD;
    }

    public void setStatisticalCode(String statisticalCode) {
        this.statisticalCode = statisticalCode;
    }

    public void setPinYiCode(String pinYiCode) {
        this.pinYiCode = pinYiCode;
    }

    public void setWuBiCode(String wuBiCode) {
        this.wuBiCode = wuBiCode;
    }

    public void setIcdName(String icdName) {
        this.icdName = icdName;
    }

    public void setIcdName2(String icdName2) {
        this.icdName2 = icdName2;
    }

    public void setIcdName3(String icdName3) {
        this.icdName3 = icdName3;
    }

    public void setDeathReason(String deathReason) {
        this.deathReason = deathReason;
    }

    public void setDiseaseCode(String diseaseCode) {
        this.diseaseCode = diseaseCode;
    }

    public void setStandardDate(String standardDate) {
        this.standardDate = standardDate;
    }

    public void setDiseaseFlag(String diseaseFlag) {
        this.diseaseFlag = diseaseFlag;
    }

    public void setInfectFlag(String infectFlag) {
        this.infectFlag = infectFlag;
    }

    public void setCancerFlag(String cancerFlag) {
        this.cancerFlag = cancerFlag;
    }

    public void setHospitalLevel(String hospitalLevel) {
        this.hospitalLevel = hospitalLevel;
    }

    public void setValidState(String validState) {
        this.validState = validState;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setOperatingTime(String operatingTime) {
        this.operatingTime = operatingTime;
    }

    public void setsICDCode(String sICDCode) {
        this.sICDCode = sICDCode;
    }

    public void setApplicableGender(String applicableGender) {
        this.applicableGender = applicableGender;
    }

    public void setTraditionalFlag(String traditionalFlag) {
        this.traditionalFlag = traditionalFlag;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setOperatingType(String operatingType) {
        this.operatingType = operatingType;
    }
}
