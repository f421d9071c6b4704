/*
 * Holds one medication frequency dictionary entry as ten String fields. Every field has a setter,
 * but only frequencyName, frequencyTime and frequencyCode have getters here, so the other seven
 * are written and carried along without being read back through this class.
 */
package com.elviro.annetconsultation.bean.dictionary;

/**
 * Implements java.io.Serializable without a serialVersionUID, so the JVM computes one from the
 * class shape; adding, removing or retyping a field makes earlier serialized forms fail to
 * deserialize.
 */
public class FrequencyMedication implements java.io.Serializable {
    private String frequencyName;
    private String frequencyTime;
    private String frequencyCode;
    private String departmentCode;
    private String usageCode;
    private String usageName;
    private String sortId;
    private String operatorCode;
    /**
     * Kept as text, so no time format is checked when it is set.
     */
    private String operateTime;
    private String englishAB;

    public String getFrequencyName() {
        return frequencyName;
    }

    public String getFrequencyTime() {
        return frequencyTime;
    }

    public String getFrequencyCode() {
        return frequencyCode;
    }

    public void setFrequencyCode(String frequencyCode) {
        this.frequencyCode = frequencyCode;
    }

    public void setFrequencyName(String frequencyName) {
        this.frequencyName = frequencyName;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public void setFrequencyTime(String frequencyTime) {
        this.frequencyTime = frequencyTime;
    }

    public void setUsageCode(String usageCode) {
        this.usageCode = usageCode;
    }

    public void setUsageName(String usageName) {
        this.usageName = usageName;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public void setEnglishAB(String englishAB) {
        this.englishAB = englishAB;
    }
}
