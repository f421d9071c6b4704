/*
 * Groups a pushed patient's name, bed number, serial number, checker and check time with two
 * lists: one of CriticalValueBean and one of MedicalInsuranceBean. Every field is filled through
 * its setter and read back unchanged.
 */
package com.elviro.annetconsultation.bean;

import java.util.List;

public class PushPatientBean {
    private String name;
    private String bedNum;
    private String patientSno;
    private String checker;
    /**
     * checkerTime is kept as text exactly as supplied; no time parsing or format check happens
     * here.
     */
    private String checkerTime;
    /**
     * Both list setters keep the caller's list object rather than copying it, and neither list is
     * initialised. The getters return null until set, so callers iterating them need a null check.
     */
    private List<CriticalValueBean> criticalValues;
    private List<MedicalInsuranceBean> medicalInsurances;

    public String getName() {
        return name;
    }

    public String getBedNum() {
        return bedNum;
    }

    public String getPatientSno() {
        return patientSno;
    }

    public String getChecker() {
        return checker;
    }

    public String getCheckerTime() {
        return checkerTime;
    }

    public List<CriticalValueBean> getCriticalValues() {
        return criticalValues;
    }

    public List<MedicalInsuranceBean> getMedicalInsurances() {
        return medicalInsurances;
    }

    public void setPatientSno(String patientSno) {
        this.patientSno = patientSno;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBedNum(String bedNum) {
        this.bedNum = bedNum;
    }

    public void setChecker(String checker) {
        this.checker = checker;
    }

    public void setCheckerTime(String checkerTime) {
        this.checkerTime = checkerTime;
    }

    public void setCriticalValues(List<CriticalValueBean> criticalValues) {
        this.criticalValues = criticalValues;
    }

    public void setMedicalInsurances(List<MedicalInsuranceBean> medicalInsurances) {
        this.medicalInsurances = medicalInsurances;
    }
}
