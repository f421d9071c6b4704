/*
 * Holds one lab result line for a patient: identifiers, examination, item names, the result value
 * with unit and reference, an exception flag and the bounds of a normal range. LisTimeBean counts
 * these beans by their exception flag, and LineChartEntry copies the true value when a chart point
 * is built. The item name getters return trimmed text and the range setters strip spaces and
 * hyphens; every other accessor passes its value through unchanged.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util2.AppUtils;

import java.io.Serializable;

public class LisDataBean implements Serializable {
    /**
     * Fields start as empty strings, so getters return non-null until a setter or the full
     * constructor stores null.
     */
    private String mpiId = "";
    private String examineId = "";
    private String ehrId = "";
    private String dataType = "";
    private String examineName = "";
    private String reportTime = "";
    private String patientName = "";

    private String itemChName = "";

    private String itemCode = "";
    private String itemEnName = "";
    private String resultCode = "";

    private String resultReference = "";
    private String resultUnit = "";
    private String resultValue = "";
    /**
     * Neither constructor fills this, so it stays empty until setTrueValue runs, which must happen
     * before a LineChartEntry is built from this bean.
     */
    private String trueValue = "";

    private String hospitalSerialId = "";
    private String hospitalId = "";

    /**
     * LisTimeBean counts "1" as an upward exception and "2" as a downward one; any other value
     * counts as neither.
     */
    private String isException = "";

    private String sno = "";
    /**
     * Both bounds are stored with spaces and hyphens removed by their setters, and the full
     * constructor leaves both empty.
     */
    private String maxValue="";
    private String minValue="";

    /**
     * Leaves every field at its empty default so that setters can fill it.
     */
    public LisDataBean() {
    }

    public String getDataType() {
        return dataType;
    }

    public String getEhrId() {
        return ehrId;
    }

    public String getExamineId() {
        return examineId;
    }

    public String getExamineName() {
        return examineName;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getHospitalSerialId() {
        return hospitalSerialId;
    }

    public String getIsException() {
        return isException;
    }

    /**
     * Null or empty text, as AppUtils.isEmpty judges it, gives ""; otherwise surrounding
     * whitespace is trimmed. The stored field keeps the raw text.
     */
    public String getItemChName() {
        if (AppUtils.isEmpty(itemChName))
            return "";
        return itemChName.trim();
    }

    public String getItemCode() {
        return itemCode;
    }

    /**
     * Same normalization as getItemChName, applied to the English name.
     */
    public String getItemEnName() {
        if (AppUtils.isEmpty(itemEnName))
            return "";
        return itemEnName.trim();
    }

    public String getMpiId() {
        return mpiId;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getReportTime() {
        return reportTime;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultReference() {
        return resultReference;
    }

    public String getResultUnit() {
        return resultUnit;
    }

    public String getResultValue() {
        return resultValue;
    }

    public String getSno() {
        return sno;
    }

    public String getTrueValue() {
        return trueValue;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setEhrId(String ehrId) {
        this.ehrId = ehrId;
    }

    public void setExamineId(String examineId) {
        this.examineId = examineId;
    }

    public void setExamineName(String examineName) {
        this.examineName = examineName;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setHospitalSerialId(String hospitalSerialId) {
        this.hospitalSerialId = hospitalSerialId;
    }

    public void setIsException(String isException) {
        this.isException = isException;
    }

    public void setItemChName(String itemChName) {
        this.itemChName = itemChName;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setItemEnName(String itemEnName) {
        this.itemEnName = itemEnName;
    }

    public void setMpiId(String mpiId) {
        this.mpiId = mpiId;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultReference(String resultReference) {
        this.resultReference = resultReference;
    }

    public void setResultUnit(String resultUnit) {
        this.resultUnit = resultUnit;
    }

    public void setResultValue(String resultValue) {
        this.resultValue = resultValue;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public void setTrueValue(String trueValue) {
        this.trueValue = trueValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public String getMinValue() {
        return minValue;
    }

    /**
     * Removes every space and hyphen, so " -3.5" becomes "3.5" and "3-5" becomes "35"; a null
     * argument throws NullPointerException from replace.
     */
    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue.replace(" ","").replace("-","");
    }

    /**
     * Same stripping as setMaxValue, so a negative lower bound loses its sign.
     */
    public void setMinValue(String minValue) {
        this.minValue = minValue.replace(" ","").replace("-","");
    }

    /**
     * Prints the raw stored fields, so item names appear here untrimmed, unlike through their
     * getters.
     */
    @Override
    public String toString() {
        return "LisDataBean{" +
                "mpiId='" + mpiId + '\'' +
                ", examineId='" + examineId + '\'' +
                ", ehrId='" + ehrId + '\'' +
                ", dataType='" + dataType + '\'' +
                ", examineName='" + examineName + '\'' +
                ", reportTime='" + reportTime + '\'' +
                ", patientName='" + patientName + '\'' +
                ", itemChName='" + itemChName + '\'' +
                ", itemCode='" + itemCode + '\'' +
                ", itemEnName='" + itemEnName + '\'' +
                ", resultCode='" + resultCode + '\'' +
                ", resultReference='" + resultReference + '\'' +
                ", resultUnit='" + resultUnit + '\'' +
                ", resultValue='" + resultValue + '\'' +
                ", trueValue='" + trueValue + '\'' +
                ", hospitalSerialId='" + hospitalSerialId + '\'' +
                ", hospitalId='" + hospitalId + '\'' +
                ", isException='" + isException + '\'' +
                ", sno='" + sno + '\'' +
                ", maxValue='" + maxValue + '\'' +
                ", minValue='" + minValue + '\'' +
                '}';
    }

    /**
     * Assigns 18 fields directly, bypassing the setters: trueValue, maxValue and minValue keep
     * their empty defaults, and null arguments replace the empty-string defaults.
     */
    public LisDataBean(String mpiId, String examineId, String ehrId, String dataType, String examineName, String reportTime, String patientName, String itemChName, String itemCode, String itemEnName, String resultCode, String resultReference, String resultUnit, String resultValue, String hospitalSerialId, String hospitalId, String isException, String sno) {
        this.mpiId = mpiId;
        this.examineId = examineId;
        this.ehrId = ehrId;
        this.dataType = dataType;
        this.examineName = examineName;
        this.reportTime = reportTime;
        this.patientName = patientName;
        this.itemChName = itemChName;
        this.itemCode = itemCode;
        this.itemEnName = itemEnName;
        this.resultCode = resultCode;
        this.resultReference = resultReference;
        this.resultUnit = resultUnit;
        this.resultValue = resultValue;
        this.hospitalSerialId = hospitalSerialId;
        this.hospitalId = hospitalId;
        this.isException = isException;
        this.sno = sno;
    }
}
