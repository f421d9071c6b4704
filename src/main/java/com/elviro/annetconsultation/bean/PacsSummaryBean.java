/*
 * Mutable holder for one exam summary: an int fontSize plus 26 strings for ids, dates, doctors,
 * departments, times, result, description and status. Every field has a setter, but only fontSize,
 * examModality, examPart, examReportTime, examDesc and examineId have getters, so the other 21
 * values can be stored but not read back through this class. The 26 strings line up one to one
 * with PACSDetailedBean's exam fields, for example FEXAMID as examineId and FIN_DATE as inDate,
 * leaving out its patient fields. Nothing here copies between the two, so a caller must call each
 * setter.
 */
package com.elviro.annetconsultation.bean;

/**
 * Not Serializable, unlike PACSDetailedBean, and has only the implicit no-argument constructor, so
 * every field starts null or 0 until set.
 */
public class PacsSummaryBean {
    /**
     * An int with no default or bounds, so a bean whose setFontSize was never called reports 0;
     * callers using it as a size must handle that case.
     */
    private int fontSize;
    private String examModality;
    private String examPart;
    private String examReportTime;
    private String examDesc;
    /**
     * examineId is the only identifier with a getter; the doctor and department ids below can be
     * stored but not read here.
     */
    private String examineId;
    private String inDate;
    private String subDoctorName;
    private String subDoctorId;
    private String subDepartmentName;
    private String subDepartmentId;
    private String execDoctorName;
    private String execDoctorId;
    private String examDepartmentCode;
    private String examDepartment;
    private String verifyTime;
    private String verifyDoctorName;
    private String verifyDoctorId;
    /**
     * examTime has a setter but no getter, unlike examReportTime, and there is no compareTo here,
     * so sorting summaries needs an outside comparator that can only use the six readable fields.
     */
    private String examTime;
    private String examResultCode;
    private String imageDesc;
    private String examReportDate;
    private String examReportor;
    private String examMethod;
    private String examKind;
    private String examEmergent;
    private String status;

    public int getFontSize() {
        return fontSize;
    }

    public String getExamModality() {
        return examModality;
    }

    public String getExamPart() {
        return examPart;
    }

    public String getExamReportTime() {
        return examReportTime;
    }

    public String getExamDesc() {
        return examDesc;
    }

    public String getExamineId() {
        return examineId;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setExamineId(String examineId) {
        this.examineId = examineId;
    }

    public void setInDate(String inDate) {
        this.inDate = inDate;
    }

    public void setSubDoctorName(String subDoctorName) {
        this.subDoctorName = subDoctorName;
    }

    public void setSubDoctorId(String subDoctorId) {
        this.subDoctorId = subDoctorId;
    }

    public void setSubDepartmentName(String subDepartmentName) {
        this.subDepartmentName = subDepartmentName;
    }

    public void setSubDepartmentId(String subDepartmentId) {
        this.subDepartmentId = subDepartmentId;
    }

    public void setExecDoctorName(String execDoctorName) {
        this.execDoctorName = execDoctorName;
    }

    public void setExecDoctorId(String execDoctorId) {
        this.execDoctorId = execDoctorId;
    }

    public void setExamDepartmentCode(String examDepartmentCode) {
        this.examDepartmentCode = examDepartmentCode;
    }

    public void setExamDepartment(String examDepartment) {
        this.examDepartment = examDepartment;
    }

    public void setVerifyTime(String verifyTime) {
        this.verifyTime = verifyTime;
    }

    public void setVerifyDoctorName(String verifyDoctorName) {
        this.verifyDoctorName = verifyDoctorName;
    }

    public void setVerifyDoctorId(String verifyDoctorId) {
        this.verifyDoctorId = verifyDoctorId;
    }

    public void setExamDesc(String examDesc) {
        this.examDesc = examDesc;
    }

    public void setExamTime(String examTime) {
        this.examTime = examTime;
    }

    public void setExamResultCode(String examResultCode) {
        this.examResultCode = examResultCode;
    }

    public void setImageDesc(String imageDesc) {
        this.imageDesc = imageDesc;
    }

    public void setExamReportDate(String examReportDate) {
        this.examReportDate = examReportDate;
    }

    public void setExamReportor(String examReportor) {
        this.examReportor = examReportor;
    }

    public void setExamReportTime(String examReportTime) {
        this.examReportTime = examReportTime;
    }

    public void setExamPart(String examPart) {
        this.examPart = examPart;
    }

    public void setExamModality(String examModality) {
        this.examModality = examModality;
    }

    public void setExamMethod(String examMethod) {
        this.examMethod = examMethod;
    }

    public void setExamKind(String examKind) {
        this.examKind = examKind;
    }

    public void setExamEmergent(String examEmergent) {
        this.examEmergent = examEmergent;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
