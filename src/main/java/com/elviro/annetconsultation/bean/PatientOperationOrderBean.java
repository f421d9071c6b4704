/*
 * Holds one operation-schedule row for a patient. It covers the operation's time and date, id,
 * name and state, and the patient's identity, gender, age, bed and department. It also covers the
 * surgeon, two assistants, and the room and table. Every value is a String, so no date parsing,
 * number check or null default happens here; whatever a setter receives is exactly what the
 * matching getter returns. A new instance has every field null and is filled one setter at a time.
 */
package com.elviro.annetconsultation.bean;

public class PatientOperationOrderBean {
    /**
     * Kept apart from operationDate. The two are stored and read independently, and nothing here
     * joins or validates them.
     */
    private String operationTime;
    private String patientName;
    private String operationId;
    private String operationState;
    private String patientGender;
    /**
     * The age is text, not a number, so sorting or comparing ages needs parsing by the caller. As
     * strings, "45" sorts before "9".
     */
    private String patientAge;
    private String patientBedNo;
    private String patientSno;
    private String operationName;
    private String surgeonName;
    /**
     * The two assistant slots are fixed fields rather than a list, so a third assistant has no
     * place to go without adding a field and its accessors.
     */
    private String assistant1;
    private String assistant2;
    private String operationRoomId;
    private String operationTableId;
    /**
     * operationDate, patientDeptCode and patientDeptName can be set, but this class offers no
     * getter for any of them.
     */
    private String operationDate;
    private String patientDeptCode;
    private String patientDeptName;

    public String getOperationTime() {
        return operationTime;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getOperationId() {
        return operationId;
    }

    public String getOperationState() {
        return operationState;
    }

    public String getPatientGender() {
        return patientGender;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public String getPatientBedNo() {
        return patientBedNo;
    }

    public String getPatientSno() {
        return patientSno;
    }

    public String getOperationName() {
        return operationName;
    }

    public String getSurgeonName() {
        return surgeonName;
    }

    public String getAssistant1() {
        return assistant1;
    }

    public String getAssistant2() {
        return assistant2;
    }

    public String getOperationRoomId() {
        return operationRoomId;
    }

    public String getOperationTableId() {
        return operationTableId;
    }

    public void setOperationDate(String operationDate) {
        this.operationDate = operationDate;
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public void setOperationRoomId(String operationRoomId) {
        this.operationRoomId = operationRoomId;
    }

    public void setOperationState(String operationState) {
        this.operationState = operationState;
    }

    public void setOperationTableId(String operationTableId) {
        this.operationTableId = operationTableId;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public void setPatientBedNo(String patientBedNo) {
        this.patientBedNo = patientBedNo;
    }

    public void setPatientDeptCode(String patientDeptCode) {
        this.patientDeptCode = patientDeptCode;
    }

    public void setPatientDeptName(String patientDeptName) {
        this.patientDeptName = patientDeptName;
    }

    public void setPatientGender(String patientGender) {
        this.patientGender = patientGender;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPatientSno(String patientSno) {
        this.patientSno = patientSno;
    }

    public void setSurgeonName(String surgeonName) {
        this.surgeonName = surgeonName;
    }

    public void setAssistant1(String assistant1) {
        this.assistant1 = assistant1;
    }

    public void setAssistant2(String assistant2) {
        this.assistant2 = assistant2;
    }
}
