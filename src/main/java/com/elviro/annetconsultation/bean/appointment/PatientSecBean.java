/*
 * Groups a patient name, payListInfo, orderIDHIS and medicalDate with a doctor's id and name and a
 * department's id and name. All are strings set through the constructor or setters. No field is
 * parsed, so medicalDate keeps whatever text it was given, and the class does not implement
 * Serializable.
 */
package com.elviro.annetconsultation.bean.appointment;

public class PatientSecBean {
    private String userName;
    private String payListInfo;
    private String orderIDHIS;
    private String medicalDate;
    private String doctorId;
    private String doctorName;
    /**
     * Spelled Deptid here, unlike deptID in DoctorAllBean and deptId in DepartmentBean, so code
     * copying between the beans must use each class's own accessor.
     */
    private String Deptid;
    private String deptName;


    /**
     * Arguments follow the field declaration order; the lowercase deptid parameter lands in
     * Deptid.
     */
    public PatientSecBean(String userName, String payListInfo, String orderIDHIS, String medicalDate, String doctorId, String doctorName, String deptid, String deptName) {
        this.userName = userName;
        this.payListInfo = payListInfo;
        this.orderIDHIS = orderIDHIS;
        this.medicalDate = medicalDate;
        this.doctorId = doctorId;
        this.doctorName = doctorName;
        Deptid = deptid;
        this.deptName = deptName;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDeptid() {
        return Deptid;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getMedicalDate() {
        return medicalDate;
    }

    public String getOrderIDHIS() {
        return orderIDHIS;
    }

    public String getPayListInfo() {
        return payListInfo;
    }

    public String getUserName() {
        return userName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setDeptid(String deptid) {
        Deptid = deptid;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setMedicalDate(String medicalDate) {
        this.medicalDate = medicalDate;
    }

    public void setOrderIDHIS(String orderIDHIS) {
        this.orderIDHIS = orderIDHIS;
    }

    public void setPayListInfo(String payListInfo) {
        this.payListInfo = payListInfo;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Empty constructor leaving all eight fields null.
     */
    public PatientSecBean() {
    }
}
