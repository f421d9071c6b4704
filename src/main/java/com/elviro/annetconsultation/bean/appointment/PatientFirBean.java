/*
 * Holds one patient's profile as fourteen strings: userHISPatientID, userIdCard, five further
 * identifiers (userJKK, userJZK, userSMK, userYBK, userYLZ), name, gender, mobile, birthday,
 * address, and a patient type given both as userPatientTypeListName and PatientTypeListID. Fields
 * are filled by the full constructor or by setters and returned unchanged by getters. Nothing is
 * parsed or validated, so userBirthday stays text in whatever form it arrived. Unlike
 * DepartmentBean, DiagnosisBean and DoctorAllBean it does not implement Serializable.
 */
package com.elviro.annetconsultation.bean.appointment;

public class PatientFirBean {
    private String userHISPatientID;
    private String userIdCard;
    private String userJKK;
    private String userJZK;
    private String userSMK;
    private String userYBK;
    private String userYLZ;
    private String userName;
    private String userGender;
    private String userMobile;
    private String userBirthday;
    private String userAddress;
    /**
     * The name and the id of the patient type are kept separately; setting one leaves the other as
     * it was.
     */
    private String userPatientTypeListName;
    /**
     * This is the only field with a capital first letter, so its setter assigns without this.
     * while the rest use this.
     */
    private String PatientTypeListID;


    /**
     * Arguments follow the field declaration order exactly, the last one going into
     * PatientTypeListID; any of them may be null.
     */
    public PatientFirBean(String userHISPatientID, String userIdCard, String userJKK, String userJZK, String userSMK, String userYBK, String userYLZ, String userName, String userGender, String userMobile, String userBirthday, String userAddress, String userPatientTypeListName, String patientTypeListID) {
        this.userHISPatientID = userHISPatientID;
        this.userIdCard = userIdCard;
        this.userJKK = userJKK;
        this.userJZK = userJZK;
        this.userSMK = userSMK;
        this.userYBK = userYBK;
        this.userYLZ = userYLZ;
        this.userName = userName;
        this.userGender = userGender;
        this.userMobile = userMobile;
        this.userBirthday = userBirthday;
        this.userAddress = userAddress;
        this.userPatientTypeListName = userPatientTypeListName;
        this.PatientTypeListID = patientTypeListID;
    }

    public String getPatientTypeListID() {
        return PatientTypeListID;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public String getUserBirthday() {
        return userBirthday;
    }

    public String getUserGender() {
        return userGender;
    }

    /**
     * Returns userHISPatientID as stored; it is independent of userIdCard and the five other
     * identifiers.
     */
    public String getUserHISPatientID() {
        return userHISPatientID;
    }

    public String getUserIdCard() {
        return userIdCard;
    }

    public String getUserJKK() {
        return userJKK;
    }

    public String getUserJZK() {
        return userJZK;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Returns the type name only; the matching id comes from getPatientTypeListID.
     */
    public String getUserPatientTypeListName() {
        return userPatientTypeListName;
    }

    public String getUserSMK() {
        return userSMK;
    }

    public String getUserYBK() {
        return userYBK;
    }

    public String getUserYLZ() {
        return userYLZ;
    }

    public void setPatientTypeListID(String patientTypeListID) {
        PatientTypeListID = patientTypeListID;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public void setUserBirthday(String userBirthday) {
        this.userBirthday = userBirthday;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public void setUserHISPatientID(String userHISPatientID) {
        this.userHISPatientID = userHISPatientID;
    }

    public void setUserIdCard(String userIdCard) {
        this.userIdCard = userIdCard;
    }

    public void setUserJKK(String userJKK) {
        this.userJKK = userJKK;
    }

    public void setUserJZK(String userJZK) {
        this.userJZK = userJZK;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPatientTypeListName(String userPatientTypeListName) {
        this.userPatientTypeListName = userPatientTypeListName;
    }

    public void setUserSMK(String userSMK) {
        this.userSMK = userSMK;
    }

    public void setUserYBK(String userYBK) {
        this.userYBK = userYBK;
    }

    public void setUserYLZ(String userYLZ) {
        this.userYLZ = userYLZ;
    }

    /**
     * The no-argument constructor leaves all fourteen fields null for setter-based filling.
     */
    public PatientFirBean() {
    }
}
