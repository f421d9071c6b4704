/*
 * Dictionary entry for one drug, with every value, prices and quantities included, held as a
 * String. RecipeDetail.initData(DrugState, ...) reads twelve of its getters to fill an order line
 * and parses retailPrice and packQTY into a Double and a Long along the way. Eighteen fields have
 * getters; the other ten can be set but not read back through this class.
 */
package com.elviro.annetconsultation.bean.dictionary;

public class DrugState implements java.io.Serializable {
    /**
     * packUnit becomes the order line's item_unit, which FeeDetail.initData later copies as
     * price_Unit, so a change here reaches fee lines.
     */
    private String packUnit;
    /**
     * realQty has a getter, but RecipeDetail.initData reads packQTY, not realQty.
     */
    private String realQty;
    private String drugCode;
    private String classCode;
    private String drugName;
    private String packQTY;
    private String drugSpecs;
    /**
     * feeCode, drugType and drugQuality have setters but no getters, so values set here are not
     * available to callers through this class.
     */
    private String feeCode;
    private String minUnit;
    private String drugType;
    private String drugQuality;
    /**
     * retailPrice, not retailPriceB, is the price that RecipeDetail.initData parses into
     * unit_price; retailPriceB has no getter.
     */
    private String retailPrice;
    /**
     * The department code and name go to exec_dpcd and exec_dpnm of the order line, while a
     * non-drug line fills exec_dpcd only.
     */
    private String drugDepartmentCode;
    private String drugDepartmentName;
    /**
     * doseUnit feeds once_unit; baseDose has a getter but is not copied into the order line by
     * initData.
     */
    private String doseUnit;
    private String baseDose;
    private String doseModelCode;
    /**
     * usageCode and frequencyCode become usage_code and frequency_code; the usage and frequency
     * names on the order line are not filled from here.
     */
    private String usageCode;
    private String frequencyCode;
    private String itemLevel;
    /**
     * Of the four special flags, only specialFlag has a getter; specialFlagA, specialFlagB and
     * specialFlagC can be set but not read back.
     */
    private String specialFlag;
    private String specialFlagA;
    private String specialFlagB;
    private String specialFlagC;
    private String splitType;
    private String retailPriceB;
    private String self_flag;
    private String testFlag;

    public String getPackUnit() {
        return packUnit;
    }

    public String getRealQty() {
        return realQty;
    }

    public String getDrugCode() {
        return drugCode;
    }

    public String getClassCode() {
        return classCode;
    }

    public String getDrugName() {
        return drugName;
    }

    public String getDrugSpecs() {
        return drugSpecs;
    }

    public String getDoseUnit() {
        return doseUnit;
    }

    public String getUsageCode() {
        return usageCode;
    }

    public String getFrequencyCode() {
        return frequencyCode;
    }

    public String getDrugDepartmentCode() {
        return drugDepartmentCode;
    }

    public String getDrugDepartmentName() {
        return drugDepartmentName;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public String getPackQTY() {
        return packQTY;
    }

    public void setDrugCode(String drugCode) {
        this.drugCode = drugCode;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public void setPackQTY(String packQTY) {
        this.packQTY = packQTY;
    }

    public void setDrugSpecs(String drugSpecs) {
        this.drugSpecs = drugSpecs;
    }

    public void setFeeCode(String feeCode) {
        this.feeCode = feeCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public void setPackUnit(String packUnit) {
        this.packUnit = packUnit;
    }

    public void setMinUnit(String minUnit) {
        this.minUnit = minUnit;
    }

    public void setDrugType(String drugType) {
        this.drugType = drugType;
    }

    public void setDrugQuality(String drugQuality) {
        this.drugQuality = drugQuality;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public void setRealQty(String realQty) {
        this.realQty = realQty;
    }

    public void setDrugDepartmentCode(String drugDepartmentCode) {
        this.drugDepartmentCode = drugDepartmentCode;
    }

    public void setDrugDepartmentName(String drugDepartmentName) {
        this.drugDepartmentName = drugDepartmentName;
    }

    public void setDoseUnit(String doseUnit) {
        this.doseUnit = doseUnit;
    }

    public void setBaseDose(String baseDose) {
        this.baseDose = baseDose;
    }

    public void setDoseModelCode(String doseModelCode) {
        this.doseModelCode = doseModelCode;
    }

    public void setUsageCode(String usageCode) {
        this.usageCode = usageCode;
    }

    public void setFrequencyCode(String frequencyCode) {
        this.frequencyCode = frequencyCode;
    }

    public void setItemLevel(String itemLevel) {
        this.itemLevel = itemLevel;
    }

    public void setSpecialFlag(String specialFlag) {
        this.specialFlag = specialFlag;
    }

    public void setSpecialFlagA(String specialFlagA) {
        this.specialFlagA = specialFlagA;
    }

    public void setSpecialFlagB(String specialFlagB) {
        this.specialFlagB = specialFlagB;
    }

    public void setSpecialFlagC(String specialFlagC) {
        this.specialFlagC = specialFlagC;
    }

    public void setSplitType(String splitType) {
        this.splitType = splitType;
    }

    public void setRetailPriceB(String retailPriceB) {
        this.retailPriceB = retailPriceB;
    }

    public void setSelf_flag(String self_flag) {
        this.self_flag = self_flag;
    }

    public void setTestFlag(String testFlag) {
        this.testFlag = testFlag;
    }

    /**
     * splitType, minUnit, baseDose, testFlag and specialFlag have getters that
     * RecipeDetail.initData does not call.
     */
    public String getSplitType() {
        return splitType;
    }

    public String getMinUnit() {
        return minUnit;
    }

    public String getBaseDose() {
        return baseDose;
    }

    public String getTestFlag() {
        return testFlag;
    }

    public String getSpecialFlag() {
        return specialFlag;
    }
}
