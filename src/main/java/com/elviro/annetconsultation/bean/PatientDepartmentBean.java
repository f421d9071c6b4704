/*
 * Holds one department's data as a serializable value object: a code and name, a patient count,
 * two bed counts and two flags kept as strings. Every field starts with a non-null default, so the
 * string getters return "" or "0" rather than null unless a constructor or setter is given null.
 * No constructor sets the two bed counts; they stay 0 until setTotalBedNum and setUsedBedNum are
 * called, and the two-argument constructor also leaves the patient count at 0.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class PatientDepartmentBean implements Serializable {

    private String depCode = "";        //科室代码
    private int patientNum = 0;         //科室病人数量
    private int totalBedNum = 0;        //床位总数
    private int usedBedNum = 0;         //已使用的床位数
    private String departmentName = ""; //科室名称
    /**
     * This flag and the next are strings defaulting to "0" rather than booleans; nothing in this
     * class checks which values callers store in them.
     */
    private String isCurrentDepartment = "0";//是否是当前科室
    private String isOpeartion = "0";//是否支持手术

    public PatientDepartmentBean() {
    }

    public PatientDepartmentBean(String depCode, String departmentName) {
        this.depCode = depCode;
        this.departmentName = departmentName;
    }

    /**
     * Leaves totalBedNum and usedBedNum at 0; any string argument passed as null replaces its ""
     * or "0" default with null.
     */
    public PatientDepartmentBean(String depCode, int patientNum, String departmentName, String isCurrentDepartment, String isOpeartion) {
        this.depCode = depCode;
        this.patientNum = patientNum;
        this.departmentName = departmentName;
        this.isCurrentDepartment = isCurrentDepartment;
        this.isOpeartion = isOpeartion;
    }

    public String getDepCode() {
        return depCode;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getIsCurrentDepartment() {
        return isCurrentDepartment;
    }

    public String getIsOpeartion() {
        return isOpeartion;
    }

    public int getPatientNum() {
        return patientNum;
    }

    public int getTotalBedNum() {
        return totalBedNum;
    }

    public int getUsedBedNum() {
        return usedBedNum;
    }

    public void setDepCode(String depCode) {
        this.depCode = depCode;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setIsCurrentDepartment(String isCurrentDepartment) {
        this.isCurrentDepartment = isCurrentDepartment;
    }

    public void setIsOpeartion(String isOpeartion) {
        this.isOpeartion = isOpeartion;
    }

    public void setPatientNum(int patientNum) {
        this.patientNum = patientNum;
    }

    public void setTotalBedNum(int totalBedNum) {
        this.totalBedNum = totalBedNum;
    }

    public void setUsedBedNum(int usedBedNum) {
        this.usedBedNum = usedBedNum;
    }

    /**
     * Lists all seven fields, so a field added later must also be added here to appear in this
     * text.
     */
    @Override
    public String toString() {
        return "PatientDepartmentBean{" +
                "depCode='" + depCode + '\'' +
                ", patientNum=" + patientNum +
                ", totalBedNum=" + totalBedNum +
                ", usedBedNum=" + usedBedNum +
                ", departmentName='" + departmentName + '\'' +
                ", isCurrentDepartment='" + isCurrentDepartment + '\'' +
                ", isOpeartion='" + isOpeartion + '\'' +
                '}';
    }
}
