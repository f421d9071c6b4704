/*
 * Holds one consultation or referral: the patient, the organisation and its address, optional VPN
 * settings, applicant and members, scheduling, state and payment text, and same-screen room
 * settings. Most values are Strings stored as given. Two setters convert text: one turns a "1"
 * flag into isVpn, and the other parses cdsVersion into a double. The member list starts empty,
 * and getUserNameById uses it to map a user id to a name, while isReferralMode reads
 * CONSULTATION_TYPE. Because the class is Serializable, every member and belong type in its lists
 * must be Serializable as well.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util2.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Consultation implements Serializable {
    private String orgCode;
    private String orgName;
    private String patientSno;
    private String patientName;
    private String patientAge;
    private String patientBedNo;
    private String patientSnoType;
    /**
     * Defaults to false. It is set either directly or from text through setIsVpn(String).
     */
    private boolean isVpn;
    private String vpnIp;
    private String vpnPort;
    private String vpnPassword;
    private String vpnUser;
    /**
     * The organisation address and port are kept as text; nothing here joins or checks them.
     */
    private String orgIP;
    private String orgPort;
    /**
     * A double that stays 0.0 until a setter runs; the String setter fills it through
     * AppUtils.parseDoubleSafe.
     */
    private double cdsVersion;
    private String token;
    private String consultationId;
    private String consultationType;
    private String patientNo;
    private String patientGender;
    private String patientHospital;
    private String patientDeptCode;
    private String patientDepartment;
    private String name;
    private String departmentNo;
    private String departmentName;
    private String title;
    private String applyTime;
    /**
     * Appointment and apply times are kept as text, exactly as set; nothing here parses or orders
     * them.
     */
    private String appointmentTime;
    private String purpose;
    private String diagnosis;
    /**
     * Starts as an empty list, but setMembers may replace it with null, which is why
     * getUserNameById checks for null.
     */
    private ArrayList<ConsultationMember> members = new ArrayList<>();
    private String applicantUserName;
    private String applicant;
    private String sessionId;
    private String userId;
    /**
     * An int, unlike most fields, that stays 0 until setInSameScreen runs.
     */
    private int inSameScreen;
    /**
     * memberCount is text and is not derived from members, so the two can disagree.
     */
    private String memberCount;
    /**
     * The integer mode read by isReferralMode. It defaults to 0, which is not referral mode.
     */
    private int CONSULTATION_TYPE;
    private String transConsultationId;
    private String invalidPrompt;
    private boolean effective;
    private String stateText;
    private String rgb;
    private String transConsultationType;
    /**
     * A counter stored exactly as set; it starts at 0.
     */
    private int consultationNewNums;
    private String state;
    private String payStatus;
    /**
     * memberNames is separate from the members list and is not rebuilt when members change.
     */
    private String memberNames;
    private String consultationEntrance;
    /**
     * This is null until set; unlike members, it has no empty default.
     */
    private ArrayList<ConsultationCenterBelong> consultationCenterBelongs;
    /**
     * A boxed Boolean, so it can be null as well as true or false. Unboxing a null result of
     * getIgnoreController into a boolean throws a NullPointerException.
     */
    private Boolean ignoreController;
    private String location;
    private String price;
    private String transCode;
    private ArrayList<ReferralCenterBelong> referralCenterBelongs;
    private String memberInfo;
    /**
     * The room number and password for the same-screen session are stored as given and read back
     * unchanged.
     */
    private String sameScreenRoomNo;
    private String sameScreenRoompwd;
    private String referralOrgName;
    private String referralOrgCode;
    private String referralDepartmentNo;
    private String referralDepartmentName;
    private String referralUserId;

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPatientSno() {
        return patientSno;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public String getPatientBedNo() {
        return patientBedNo;
    }

    public String getPatientSnoType() {
        return patientSnoType;
    }

    public boolean getIsVpn() {
        return isVpn;
    }

    public String getVpnIp() {
        return vpnIp;
    }

    public String getVpnPort() {
        return vpnPort;
    }

    public String getVpnPassword() {
        return vpnPassword;
    }

    public String getVpnUser() {
        return vpnUser;
    }

    public String getOrgIP() {
        return orgIP;
    }

    public String getOrgPort() {
        return orgPort;
    }

    public double getCdsVersion() {
        return cdsVersion;
    }

    public String getToken() {
        return token;
    }

    public String getConsultationId() {
        return consultationId;
    }

    public String getConsultationType() {
        return consultationType;
    }

    public String getPatientNo() {
        return patientNo;
    }

    public String getPatientGender() {
        return patientGender;
    }

    public String getPatientHospital() {
        return patientHospital;
    }

    public String getPatientDeptCode() {
        return patientDeptCode;
    }

    public String getPatientDepartment() {
        return patientDepartment;
    }

    public String getName() {
        return name;
    }

    public String getDepartmentNo() {
        return departmentNo;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getTitle() {
        return title;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    /**
     * Returns the live list, not a copy, so changes made through it change this consultation.
     */
    public ArrayList<ConsultationMember> getMembers() {
        return members;
    }

    public String getApplicantUserName() {
        return applicantUserName;
    }

    public String getApplicant() {
        return applicant;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * True only when CONSULTATION_TYPE is 1. For example, 0 (the default) or 2 gives false.
     */
    public boolean isReferralMode() {
        return CONSULTATION_TYPE == 1;
    }

    public String getUserId() {
        return userId;
    }

    public int getInSameScreen() {
        return inSameScreen;
    }

    public String getSameScreenRoomNo() {
        return sameScreenRoomNo;
    }

    public String getSameScreenRoompwd() {
        return sameScreenRoompwd;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public int getCONSULTATION_TYPE() {
        return CONSULTATION_TYPE;
    }

    public String getTransConsultationId() {
        return transConsultationId;
    }

    public String getInvalidPrompt() {
        return invalidPrompt;
    }

    public boolean getEffective() {
        return effective;
    }

    public String getStateText() {
        return stateText;
    }

    public String getRgb() {
        return rgb;
    }

    public String getTransConsultationType() {
        return transConsultationType;
    }

    public int getConsultationNewNums() {
        return consultationNewNums;
    }

    public String getState() {
        return state;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getMemberNames() {
        return memberNames;
    }

    public String getConsultationEntrance() {
        return consultationEntrance;
    }

    public ArrayList<ConsultationCenterBelong> getConsultationCenterBelongs() {
        return consultationCenterBelongs;
    }

    public Boolean getIgnoreController() {
        return ignoreController;
    }

    public String getLocation() {
        return location;
    }

    public String getPrice() {
        return price;
    }

    public void setConsultationId(String consultationId) {
        this.consultationId = consultationId;
    }

    public void setPatientSnoType(String patientSnoType) {
        this.patientSnoType = patientSnoType;
    }

    public void setPatientSno(String patientSno) {
        this.patientSno = patientSno;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public void setPatientBedNo(String patientBedNo) {
        this.patientBedNo = patientBedNo;
    }

    public void setIsVpn(boolean isVpn) {
        this.isVpn = isVpn;
    }

    public void setIsVpn(String isVpn) {
        // Only the exact text "1" gives true; anything else, including "true", " 1", "0" and null,
        // gives false. Calling equals on "1" avoids a NullPointerException when the argument is
        // null.
        this.isVpn = "1".equals(isVpn);
    }

    public void setVpnIp(String vpnIp) {
        this.vpnIp = vpnIp;
    }

    public void setVpnPassword(String vpnPassword) {
        this.vpnPassword = vpnPassword;
    }

    public void setVpnPort(String vpnPort) {
        this.vpnPort = vpnPort;
    }

    public void setVpnUser(String vpnUser) {
        this.vpnUser = vpnUser;
    }

    public void setCdsVersion(double cdsVersion) {
        this.cdsVersion = cdsVersion;
    }

    public void setCdsVersion(String cdsVersion) {
        // Parsing is delegated to AppUtils.parseDoubleSafe, so what blank or malformed text yields
        // is decided there.
        this.cdsVersion = AppUtils.parseDoubleSafe(cdsVersion);
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setOrgIP(String orgIP) {
        this.orgIP = orgIP;
    }

    public void setOrgPort(String orgPort) {
        this.orgPort = orgPort;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setInSameScreen(int inSameScreen) {
        this.inSameScreen = inSameScreen;
    }

    public void setConsultationType(String consultationType) {
        this.consultationType = consultationType;
    }

    public void setIgnoreController(Boolean ignoreController) {
        this.ignoreController = ignoreController;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTransCode(String transCode) {
        this.transCode = transCode;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public void setTransConsultationType(String transConsultationType) {
        this.transConsultationType = transConsultationType;
    }

    /**
     * Stores the given list itself, null included. Later changes to that list show up here and in
     * getUserNameById.
     */
    public void setMembers(ArrayList<ConsultationMember> members) {
        this.members = members;
    }

    /**
     * Stores the list itself, without copying it.
     */
    public void setReferralCenterBelongs(ArrayList<ReferralCenterBelong> referralCenterBelongs) {
        this.referralCenterBelongs = referralCenterBelongs;
    }

    /**
     * Setting this to 1 makes isReferralMode return true.
     */
    public void setCONSULTATION_TYPE(int CONSULTATION_TYPE) {
        this.CONSULTATION_TYPE = CONSULTATION_TYPE;
    }

    public void setConsultationNewNums(int consultationNewNums) {
        this.consultationNewNums = consultationNewNums;
    }

    public void setTransConsultationId(String transConsultationId) {
        this.transConsultationId = transConsultationId;
    }

    public void setPatientDepartment(String patientDepartment) {
        this.patientDepartment = patientDepartment;
    }

    public void setPatientDeptCode(String patientDeptCode) {
        this.patientDeptCode = patientDeptCode;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public void setMemberInfo(String memberInfo) {
        this.memberInfo = memberInfo;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }

    public void setConsultationCenterBelongs(ArrayList<ConsultationCenterBelong> consultationCenterBelongs) {
        this.consultationCenterBelongs = consultationCenterBelongs;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setConsultationEntrance(String consultationEntrance) {
        this.consultationEntrance = consultationEntrance;
    }

    public void setApplicant(String applicant) {
        this.applicant = applicant;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setDepartmentNo(String departmentNo) {
        this.departmentNo = departmentNo;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setPatientHospital(String patientHospital) {
        this.patientHospital = patientHospital;
    }

    public void setPatientGender(String patientGender) {
        this.patientGender = patientGender;
    }

    public void setPatientNo(String patientNo) {
        this.patientNo = patientNo;
    }

    public void setSameScreenRoomNo(String sameScreenRoomNo) {
        this.sameScreenRoomNo = sameScreenRoomNo;
    }

    public void setSameScreenRoompwd(String sameScreenRoompwd) {
        this.sameScreenRoompwd = sameScreenRoompwd;
    }

    public void setReferralOrgName(String referralOrgName) {
        this.referralOrgName = referralOrgName;
    }

    public void setReferralOrgCode(String referralOrgCode) {
        this.referralOrgCode = referralOrgCode;
    }

    public void setReferralDepartmentNo(String referralDepartmentNo) {
        this.referralDepartmentNo = referralDepartmentNo;
    }

    public void setReferralDepartmentName(String referralDepartmentName) {
        this.referralDepartmentName = referralDepartmentName;
    }

    public void setReferralUserId(String referralUserId) {
        this.referralUserId = referralUserId;
    }

    // The members of the given consultation (an empty list when it has none).
    public List<ConsultationMember> getAllMembers(Consultation consultation) {
        // Reads the argument, not this object, so a.getAllMembers(b) returns b's members. When
        // they are null it returns a fresh empty list that is not stored, so adding to that list
        // changes nothing; otherwise it returns the live list.
        return consultation.getMembers() == null ? new ArrayList<ConsultationMember>() : consultation.getMembers();
    }

    // Name of the member with this user id, or null.
    public String getUserNameById(String userId) {
        // Guards against setMembers(null); with no list, the method falls through to null.
        if (members != null) {
            for (ConsultationMember member : members) {
                // Checking the member's id first skips members without one. A null userId argument
                // never matches, because equals(null) is false, so it ends with null. Scanning
                // stops at the first match, so with duplicate ids the earliest member wins: if two
                // members both have id "7", with names X and then Y, a lookup of "7" returns X.
                if (member.getUserId() != null && member.getUserId().equals(userId)) {
                    // A matched member whose name is null also yields null, so a null result alone
                    // does not show that the id was missing.
                    return member.getName();
                }
            }
        }
        // Reached when members is null, empty, or holds no matching id.
        return null;
    }
}
