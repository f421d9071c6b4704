/*
 * Holds one surgical patient's anaesthesia record: identity and bed, department, operation and
 * anaesthesia method, doctors, room and table, state, and a series of time points from entering
 * the room through leaving the PACU and the department. Every value is a String that starts as
 * null, and each field has a setter. No method checks formats or the order of the times, so the
 * bean carries whatever the caller sets. Because it is Serializable and holds only String fields,
 * it can be passed whole through Java serialization.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class AnesthesiaPatientBean implements Serializable {
    private String patientName;
    private String asMethod;
    /**
     * opState is free text; nothing here maps it to a fixed set of states.
     */
    private String opState;
    private String patientGender;
    /**
     * The age is text, so it may hold a unit or be empty; callers parse it before comparing ages.
     */
    private String patientAge;
    private String bedNo;
    private String patientNo;
    private String opName;
    private String opDoctorName;
    private String asDoctorName;
    /**
     * This and the other time fields are independent strings. A later one may be set while an
     * earlier one is still null, and no getter fills the gaps.
     */
    private String opStartTime;
    private String opRoomNo;
    private String inRoomTime;
    private String asStartTime;
    private String opEndTime;
    private String asEndTime;
    private String outRoomTime;
    private String inPacuTime;
    private String outPacuTime;
    private String outOpDeptTime;
    /**
     * The operation id is a String, so comparing two records needs equals rather than ==.
     */
    private String operationId;
    private String deptName;
    private String inDate;
    private String deptCode;
    private String opTableNo;
    /**
     * The monitor record path is kept as given; nothing here checks that it exists.
     */
    private String monitorRecordPath;

    public String getPatientName() {
        return patientName;
    }

    public String getAsMethod() {
        return asMethod;
    }

    public String getOpState() {
        return opState;
    }

    public String getPatientGender() {
        return patientGender;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public String getBedNo() {
        return bedNo;
    }

    public String getPatientNo() {
        return patientNo;
    }

    public String getOpName() {
        return opName;
    }

    public String getOpDoctorName() {
        return opDoctorName;
    }

    public String getAsDoctorName() {
        return asDoctorName;
    }

    public String getOpStartTime() {
        return opStartTime;
    }

    public String getOpRoomNo() {
        return opRoomNo;
    }

    public String getInRoomTime() {
        return inRoomTime;
    }

    public String getAsStartTime() {
        return asStartTime;
    }

    public String getOpEndTime() {
        return opEndTime;
    }

    public String getAsEndTime() {
        return asEndTime;
    }

    public String getOutRoomTime() {
        return outRoomTime;
    }

    public String getInPacuTime() {
        return inPacuTime;
    }

    public String getOutPacuTime() {
        return outPacuTime;
    }

    public String getOutOpDeptTime() {
        return outOpDeptTime;
    }

    public String getOperationId() {
        return operationId;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getInDate() {
        return inDate;
    }

    /**
     * Setters store values without trimming or validation, so an empty string and null stay
     * distinct.
     */
    public void setOpName(String opName) {
        this.opName = opName;
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }

    public void setPatientNo(String patientNo) {
        this.patientNo = patientNo;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setAsMethod(String asMethod) {
        this.asMethod = asMethod;
    }

    public void setPatientGender(String patientGender) {
        this.patientGender = patientGender;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setBedNo(String bedNo) {
        this.bedNo = bedNo;
    }

    public void setOpDoctorName(String opDoctorName) {
        this.opDoctorName = opDoctorName;
    }

    public void setAsDoctorName(String asDoctorName) {
        this.asDoctorName = asDoctorName;
    }

    public void setOpRoomNo(String opRoomNo) {
        this.opRoomNo = opRoomNo;
    }

    public void setOpTableNo(String opTableNo) {
        this.opTableNo = opTableNo;
    }

    public void setOpState(String opState) {
        this.opState = opState;
    }

    /**
     * Setting one time leaves all the others unchanged, so a caller moving a patient back a step
     * must clear the later times itself.
     */
    public void setInRoomTime(String inRoomTime) {
        this.inRoomTime = inRoomTime;
    }

    public void setOutRoomTime(String outRoomTime) {
        this.outRoomTime = outRoomTime;
    }

    public void setAsStartTime(String asStartTime) {
        this.asStartTime = asStartTime;
    }

    public void setAsEndTime(String asEndTime) {
        this.asEndTime = asEndTime;
    }

    public void setOpStartTime(String opStartTime) {
        this.opStartTime = opStartTime;
    }

    public void setOpEndTime(String opEndTime) {
        this.opEndTime = opEndTime;
    }

    /**
     * inPacuTime and outPacuTime form one pair; nothing here requires outPacuTime to be set only
     * after inPacuTime.
     */
    public void setInPacuTime(String inPacuTime) {
        this.inPacuTime = inPacuTime;
    }

    public void setOutPacuTime(String outPacuTime) {
        this.outPacuTime = outPacuTime;
    }

    public void setMonitorRecordPath(String monitorRecordPath) {
        this.monitorRecordPath = monitorRecordPath;
    }

    public void setInDate(String inDate) {
        this.inDate = inDate;
    }

    public void setOutOpDeptTime(String outOpDeptTime) {
        this.outOpDeptTime = outOpDeptTime;
    }
}
