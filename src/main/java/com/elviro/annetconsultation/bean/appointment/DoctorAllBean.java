package com.elviro.annetconsultation.bean.appointment;

import java.io.Serializable;

/**
 * Serializable record that pairs a department id and name with a doctor's id, code, name and
 * gender. All six are plain strings with no checks, filled by the full constructor or by setters.
 */
public class DoctorAllBean implements Serializable{
    private String deptID;
    private String deptName;
    private String doctorId;
    private String doctorCode;
    private String doctorName;
    private String Gender;

    /**
     * Arguments run department first, then doctor fields; the lowercase gender parameter is stored
     * in the capitalised Gender field.
     */
    public DoctorAllBean(String deptID, String deptName, String doctorId, String doctorCode, String doctorName, String gender) {
        this.deptID = deptID;
        this.deptName = deptName;
        this.doctorId = doctorId;
        this.doctorCode = doctorCode;
        this.doctorName = doctorName;
        Gender = gender;
    }

    public String getDeptID() {
        return deptID;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDoctorCode() {
        return doctorCode;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    /**
     * Returns Gender exactly as stored; no set of allowed values is enforced.
     */
    public String getGender() {
        return Gender;
    }

    public void setDeptID(String deptID) {
        this.deptID = deptID;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setDoctorCode(String doctorCode) {
        this.doctorCode = doctorCode;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    /**
     * Empty constructor leaving every field null, for callers that fill the object through
     * setters.
     */
    public DoctorAllBean() {
    }
}
