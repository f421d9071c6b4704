/*
 * Bundles a shared patient record, covering the patient's identity, department and treatment type,
 * the creation and power times, and a patient token. It also holds the organisation's code, name,
 * IP and port, a version string, and VPN settings with an on/off flag. Every value except isVpn is
 * a string stored as given, with no validation. Fields are filled one setter at a time and read
 * back through getters. orgToken is the only field with a setter and no getter.
 */
package com.elviro.annetconsultation.bean;

public class ShareRecordBean {
    private String name;
    private String bedNum;
    private String gender;
    private String age;
    private String deptName;
    private String treattype;
    /**
     * patientNo and patientSno are two separate identifiers here; setting one never updates the
     * other.
     */
    private String patientNo;
    private String orgName;
    private String createTime;
    private String powerTime;
    /**
     * patientToken and orgToken are separate values, and only patientToken can be read back.
     */
    private String patientToken;
    private String patientSno;
    private String deptCode;
    private String cdsVersion;
    private String orgCode;
    private String orgIP;
    /**
     * orgPort is a String, so it must be parsed before use as a number. A non-numeric value fails
     * at that parse, not when it is set here.
     */
    private String orgPort;
    private String vpnIp;
    private String vpnPassword;
    private String vpnPort;
    private String vpnUser;
    /**
     * Defaults to false. It becomes true through setIsVpn(true) or setIsVpn("1").
     */
    private boolean isVpn;
    private String orgToken;

    public String getName() {
        return name;
    }

    public String getBedNum() {
        return bedNum;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getTreattype() {
        return treattype;
    }

    public String getPatientNo() {
        return patientNo;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPowerTime() {
        return powerTime;
    }

    public String getPatientToken() {
        return patientToken;
    }

    public String getPatientSno() {
        return patientSno;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public String getCdsVersion() {
        return cdsVersion;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgIP() {
        return orgIP;
    }

    public String getOrgPort() {
        return orgPort;
    }

    public String getVpnIp() {
        return vpnIp;
    }

    public String getVpnPassword() {
        return vpnPassword;
    }

    public String getVpnPort() {
        return vpnPort;
    }

    public String getVpnUser() {
        return vpnUser;
    }

    public boolean getIsVpn() {
        return isVpn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBedNum(String bedNum) {
        this.bedNum = bedNum;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public void setPatientSno(String patientSno) {
        this.patientSno = patientSno;
    }

    public void setPatientNo(String patientNo) {
        this.patientNo = patientNo;
    }

    public void setPowerTime(String powerTime) {
        this.powerTime = powerTime;
    }

    public void setTreattype(String treattype) {
        this.treattype = treattype;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setOrgIP(String orgIP) {
        this.orgIP = orgIP;
    }

    public void setOrgPort(String orgPort) {
        this.orgPort = orgPort;
    }

    public void setOrgToken(String orgToken) {
        this.orgToken = orgToken;
    }

    public void setPatientToken(String patientToken) {
        this.patientToken = patientToken;
    }

    /**
     * This overload is for callers that already have the flag. It and the String overload write
     * the same field, so the later call wins.
     */
    public void setIsVpn(boolean isVpn) {
        this.isVpn = isVpn;
    }

    /**
     * Only the exact string "1" gives true; "0", "true", " 1" and null all give false. A literal
     * null argument selects this overload, since a boolean cannot be null.
     */
    public void setIsVpn(String isVpn) {
        this.isVpn = "1".equals(isVpn);
    }

    public void setVpnIp(String vpnIp) {
        this.vpnIp = vpnIp;
    }

    public void setVpnPort(String vpnPort) {
        this.vpnPort = vpnPort;
    }

    public void setVpnUser(String vpnUser) {
        this.vpnUser = vpnUser;
    }

    public void setVpnPassword(String vpnPassword) {
        this.vpnPassword = vpnPassword;
    }

    public void setCdsVersion(String cdsVersion) {
        this.cdsVersion = cdsVersion;
    }
}
