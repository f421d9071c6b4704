/*
 * Holds one patient's basic record as twelve strings: PatientCard, ipLshNo, name, sex, age,
 * IpDiagnose, AmoutStatus, two phone fields and three time fields. Values are stored exactly as
 * given, with no parsing, formatting or null checks, so the times and the age stay text. Unlike
 * DepartmentBean and DoctorAllBean it does not implement Serializable, so writing it with
 * ObjectOutputStream fails.
 */
package com.elviro.annetconsultation.bean.appointment;

public class PatientBasicBean {
    private String PatientCard;
    private String ipLshNo;
    private String UserName;
    private String UserSex;
    private String UserAge;
    private String IpDiagnose;
    private String AmoutStatus;
    /**
     * relate_phone is separate from userMobile; both are kept, and neither is derived from the
     * other.
     */
    private String relate_phone;
    private String InPlanTime;
    private String WriteTime;
    private String InTime;
    private String userMobile;


    /**
     * Parameter order differs from field order: userName and userMobile come first, inTime
     * precedes amoutStatus, and writeTime is last. Matching arguments by position against the
     * field list would swap values.
     */
    public PatientBasicBean(String userName, String userMobile, String ipLshNo, String patientCard, String userSex, String userAge, String ipDiagnose, String relate_phone, String inPlanTime, String inTime, String amoutStatus, String writeTime) {
        UserName = userName;
        this.userMobile = userMobile;
        this.ipLshNo = ipLshNo;
        PatientCard = patientCard;
        UserSex = userSex;
        UserAge = userAge;
        IpDiagnose = ipDiagnose;
        this.relate_phone = relate_phone;
        InPlanTime = inPlanTime;
        InTime = inTime;
        AmoutStatus = amoutStatus;
        WriteTime = writeTime;
    }

    /**
     * The getter keeps the AmoutStatus spelling, so bean-style mappers see the property as
     * amoutStatus.
     */
    public String getAmoutStatus() {
        return AmoutStatus;
    }

    public String getInPlanTime() {
        return InPlanTime;
    }

    public String getInTime() {
        return InTime;
    }

    public String getIpDiagnose() {
        return IpDiagnose;
    }

    public String getIpLshNo() {
        return ipLshNo;
    }

    public String getPatientCard() {
        return PatientCard;
    }

    /**
     * The underscore carries into the property name, which is read as relate_phone.
     */
    public String getRelate_phone() {
        return relate_phone;
    }

    public String getUserAge() {
        return UserAge;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getUserName() {
        return UserName;
    }

    public String getUserSex() {
        return UserSex;
    }

    public String getWriteTime() {
        return WriteTime;
    }

    public void setAmoutStatus(String amoutStatus) {
        AmoutStatus = amoutStatus;
    }

    public void setInPlanTime(String inPlanTime) {
        InPlanTime = inPlanTime;
    }

    public void setInTime(String inTime) {
        InTime = inTime;
    }

    public void setIpDiagnose(String ipDiagnose) {
        IpDiagnose = ipDiagnose;
    }

    public void setIpLshNo(String ipLshNo) {
        this.ipLshNo = ipLshNo;
    }

    public void setPatientCard(String patientCard) {
        PatientCard = patientCard;
    }

    public void setRelate_phone(String relate_phone) {
        this.relate_phone = relate_phone;
    }

    public void setUserAge(String userAge) {
        UserAge = userAge;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setUserSex(String userSex) {
        UserSex = userSex;
    }

    public void setWriteTime(String writeTime) {
        WriteTime = writeTime;
    }

    /**
     * Leaves all twelve fields null.
     */
    public PatientBasicBean() {
    }
}
