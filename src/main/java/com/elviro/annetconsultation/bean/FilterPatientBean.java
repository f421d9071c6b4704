/*
 * Holds the choices of a patient list filter as booleans, where true means the option is ticked.
 * Callers set options through the setters and ask isSelected whether any flag of a fixed group is
 * ticked. reSetAll clears that group, and the constructor runs it too. The two patient-type flags
 * stand apart: reSetAll does not clear them and isSelected does not count them.
 */
package com.elviro.annetconsultation.bean;

public class FilterPatientBean {
    private boolean nurseLevelOne = false; // 一级护理
    private boolean nurseLevelTwo = false; // 二级护理
    private boolean nurseLevelThree = false; // 三级护理
    private boolean nurseLevelSpecial = false; // 特级护理

    private boolean onlyTodayNew = false;
    private boolean isBedsidPatient = false;
    private boolean isTreatmentDoctor = false;
    private boolean isAdmittedDoctor = false;
    private boolean isDoctorCode = false;

    private boolean isCriticalLevel1 = false; // 危重等级一级  true 为勾选
    private boolean isCriticalLevel2 = false;// 危重等级二级
    private boolean isCriticalLevel3 = false;// 危重等级三级

    /**
     * Cleared by reSetAll, but not counted by isSelected and not printed by toString.
     */
    private boolean isMine = false;

    // 患者类型  true 表示 勾选状态
    private boolean patentTypeInHospital = false; // 在院
    /**
     * Both patient-type flags start false and only their setters change them, since reSetAll
     * leaves them alone.
     */
    private boolean patentTypeAppointmentHospital = false; // 预约

    public FilterPatientBean() {
        // Each flag is already false from its initializer, so this call changes nothing unless
        // those initializers change.
        reSetAll();
    }

    public boolean isAdmittedDoctor() {
        return isAdmittedDoctor;
    }

    public boolean isBedsidPatient() {
        return isBedsidPatient;
    }

    public boolean isCriticalLevel1() {
        return isCriticalLevel1;
    }

    public boolean isCriticalLevel2() {
        return isCriticalLevel2;
    }

    public boolean isCriticalLevel3() {
        return isCriticalLevel3;
    }

    public boolean isDoctorCode() {
        return isDoctorCode;
    }

    public boolean isMine() {
        return isMine;
    }

    public boolean isNurseLevelOne() {
        return nurseLevelOne;
    }

    public boolean isNurseLevelSpecial() {
        return nurseLevelSpecial;
    }

    public boolean isNurseLevelThree() {
        return nurseLevelThree;
    }

    public boolean isNurseLevelTwo() {
        return nurseLevelTwo;
    }

    public boolean isOnlyTodayNew() {
        return onlyTodayNew;
    }

    public boolean isPatentTypeAppointmentHospital() {
        return patentTypeAppointmentHospital;
    }

    public boolean isPatentTypeInHospital() {
        return patentTypeInHospital;
    }

    public boolean isSelected(){
        // True when any of the four nurse levels, onlyTodayNew, isBedsidPatient,
        // isTreatmentDoctor, isAdmittedDoctor, isDoctorCode or the three critical levels is set.
        // isMine and the two patient-type flags do not count, so a filter with only those ticked
        // reports false.
        return nurseLevelOne || nurseLevelTwo || nurseLevelThree || nurseLevelSpecial
                || onlyTodayNew || isBedsidPatient || isTreatmentDoctor || isAdmittedDoctor || isDoctorCode
                || isCriticalLevel1 || isCriticalLevel2 || isCriticalLevel3;
    }

    public boolean isTreatmentDoctor() {
        return isTreatmentDoctor;
    }

    /**
     * Clears the twelve flags counted by isSelected plus isMine, so isSelected returns false
     * afterwards; the patient-type flags keep their values.
     */
    public void reSetAll() {
        nurseLevelOne = false;
        nurseLevelTwo = false;
        nurseLevelThree = false;
        nurseLevelSpecial = false;
        onlyTodayNew = false;
        isBedsidPatient = false;
        isTreatmentDoctor = false;
        isAdmittedDoctor = false;
        isDoctorCode = false;
        isCriticalLevel1 = false;
        isCriticalLevel2 = false;
        isCriticalLevel3 = false;
        isMine = false;
    }

    public void setAdmittedDoctor(boolean isAdmittedDoctor) {
        this.isAdmittedDoctor = isAdmittedDoctor;
    }

    public void setBedsidPatient(boolean isBedsidPatient) {
        this.isBedsidPatient = isBedsidPatient;
    }

    public void setCriticalLevel1(boolean isCriticalLevel1) {
        this.isCriticalLevel1 = isCriticalLevel1;
    }

    public void setCriticalLevel2(boolean isCriticalLevel2) {
        this.isCriticalLevel2 = isCriticalLevel2;
    }

    public void setCriticalLevel3(boolean isCriticalLevel3) {
        this.isCriticalLevel3 = isCriticalLevel3;
    }

    public void setDoctorCode(boolean isDoctorCode) {
        this.isDoctorCode = isDoctorCode;
    }

    public void setMine(boolean isMine) {
        this.isMine = isMine;
    }

    public void setNurseLevelOne(boolean nurseLevelOne) {
        this.nurseLevelOne = nurseLevelOne;
    }

    public void setNurseLevelSpecial(boolean nurseLevelSpecial) {
        this.nurseLevelSpecial = nurseLevelSpecial;
    }

    public void setNurseLevelThree(boolean nurseLevelThree) {
        this.nurseLevelThree = nurseLevelThree;
    }

    public void setNurseLevelTwo(boolean nurseLevelTwo) {
        this.nurseLevelTwo = nurseLevelTwo;
    }

    public void setOnlyTodayNew(boolean onlyTodayNew) {
        this.onlyTodayNew = onlyTodayNew;
    }

    public void setPatentTypeAppointmentHospital(boolean patentTypeAppointmentHospital) {
        this.patentTypeAppointmentHospital = patentTypeAppointmentHospital;
    }

    public void setPatentTypeInHospital(boolean patentTypeInHospital) {
        this.patentTypeInHospital = patentTypeInHospital;
    }

    public void setTreatmentDoctor(boolean isTreatmentDoctor) {
        this.isTreatmentDoctor = isTreatmentDoctor;
    }

    @Override
    public String toString() {
        // Prints the twelve flags checked by isSelected; isMine and the patient-type flags are not
        // included.
        return "FilterPatientBean{" +
                "nurseLevelOne=" + nurseLevelOne +
                ", nurseLevelTwo=" + nurseLevelTwo +
                ", nurseLevelThree=" + nurseLevelThree +
                ", nurseLevelSpecial=" + nurseLevelSpecial +
                ", onlyTodayNew=" + onlyTodayNew +
                ", isBedsidPatient=" + isBedsidPatient +
                ", isTreatmentDoctor=" + isTreatmentDoctor +
                ", isAdmittedDoctor=" + isAdmittedDoctor +
                ", isDoctorCode=" + isDoctorCode +
                ", isCriticalLevel1=" + isCriticalLevel1 +
                ", isCriticalLevel2=" + isCriticalLevel2 +
                ", isCriticalLevel3=" + isCriticalLevel3 +
                '}';
    }
}
