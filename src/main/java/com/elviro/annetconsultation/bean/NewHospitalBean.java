/*
 * Holds one hospital record as a serializable bean, with nested beans for the organization's
 * connection and feature settings, the user's data account, a focus department, a consultation
 * center and a focus patient. Nested objects are created lazily by their getters, so callers can
 * chain calls such as getOrganizationConfig().setCdsIp(...) without null checks. The Consultation
 * constructor relies on exactly this to fill a new bean field by field. OrganizationConfigBean
 * stores every value as a string, and its getters convert some of them: flags become booleans by
 * comparison with "1", and the CDS address, IP and port are derived from one another.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util2.AppUtils;

import java.io.Serializable;

/**
 * String fields default to empty text, while logoUrl and todayVisit start as null. The five object
 * fields also start null and are filled in by their getters on first access.
 */
public class NewHospitalBean implements Serializable {

    private String orgCode = "";
    private String orgName = "";
    private String province = "";
    private String city = "";
    private String country = "";
    private String level = "";
    private String info = "";
    private String createTime = "";
    /**
     * Shared by two accessor pairs, getIsSelected/setIsSelected and getSelected/setSelected, so
     * either pair reads and writes the same flag.
     */
    private Boolean isSelected = false;
    private String logoUrl;
    private String flag = "";
    private OrganizationConfigBean organizationConfig;
    private UserDataAccountBean userDataAccount;
    private PatientBean focusPatient;
    private HospitalFocusInfoBean focusInfo;
    private ConsultationCenter consultationCenter;
    private String todayVisit;


    /**
     * This is an inner (non-static) class, so each instance holds a reference to its enclosing
     * NewHospitalBean and, when serialized, carries that outer bean with it. getFocusInfo creates
     * it against this.
     */
    public class HospitalFocusInfoBean implements Serializable {
        private String departmentName = "";
        private String departmentCode = "";
        private String departPatientCount = "";
        private String patientSno = "";

        public String getDepartPatientCount() {
            return departPatientCount;
        }

        public String getDepartmentCode() {
            return departmentCode;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public String getPatientSno() {
            return patientSno;
        }

        public void setDepartPatientCount(String departPatientCount) {
            this.departPatientCount = departPatientCount;
        }

        public void setDepartmentCode(String departmentCode) {
            this.departmentCode = departmentCode;
        }

        public void setDepartmentName(String departmentName) {
            this.departmentName = departmentName;
        }

        public void setPatientSno(String patientSno) {
            this.patientSno = patientSno;
        }
    }

    /**
     * Inner class whose string fields start as null, unlike the other nested beans, which default
     * to empty text. Like HospitalFocusInfoBean, it is bound to an enclosing instance.
     */
    public class ConsultationCenter implements Serializable {
        private String orgCode;
        private String name;
        private String preControl;
        private String afterControl;

        public String getAfterControl() {
            return afterControl;
        }

        public String getName() {
            return name;
        }

        public String getOrgCode() {
            return orgCode;
        }

        public String getPreControl() {
            return preControl;
        }

        public void setAfterControl(String afterControl) {
            this.afterControl = afterControl;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrgCode(String orgCode) {
            this.orgCode = orgCode;
        }

        public void setPreControl(String preControl) {
            this.preControl = preControl;
        }
    }


    /**
     * Leaves every nested bean null until its getter runs.
     */
    public NewHospitalBean() {
    }

    public String getCity() {
        return city;
    }

    /**
     * Creates the center on the first call and keeps it, so repeated calls return the same object
     * and changes made through it stick. After setConsultationCenter(null), the next call creates
     * a fresh, empty one.
     */
    public ConsultationCenter getConsultationCenter() {
        if (consultationCenter == null) {
            consultationCenter = new ConsultationCenter();
        }
        return consultationCenter;
    }

    public String getCountry() {
        return country;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFlag() {
        return flag;
    }

    /**
     * Same lazy create-and-keep pattern as getConsultationCenter.
     */
    public HospitalFocusInfoBean getFocusInfo() {
        if (focusInfo == null) {
            focusInfo = new HospitalFocusInfoBean();
        }
        return focusInfo;
    }

    /**
     * Lazily creates the patient. The Consultation constructor calls this five times, and each
     * call after the first returns the same PatientBean, so all five setters land on one object.
     */
    public PatientBean getFocusPatient() {
        if (focusPatient == null) {
            focusPatient = new PatientBean();
        }
        return focusPatient;
    }

    public String getInfo() {
        return info;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public String getLevel() {
        return level;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    /**
     * Lazily created like the other nested beans. OrganizationConfigBean is static, so the new
     * instance holds no reference back to this bean.
     */
    public OrganizationConfigBean getOrganizationConfig() {
        if (organizationConfig == null) {
            organizationConfig = new OrganizationConfigBean();
        }
        return organizationConfig;
    }

    public String getProvince() {
        return province;
    }

    /**
     * Alias of getIsSelected that reads the same field.
     */
    public Boolean getSelected() {
        return isSelected;
    }

    public String getTodayVisit() {
        return todayVisit;
    }

    /**
     * Same lazy pattern; the Consultation constructor uses it to store only the data token.
     */
    public UserDataAccountBean getUserDataAccount() {
        if (userDataAccount == null) {
            userDataAccount = new UserDataAccountBean();
        }
        return userDataAccount;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setConsultationCenter(ConsultationCenter consultationCenter) {
        this.consultationCenter = consultationCenter;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setFocusInfo(HospitalFocusInfoBean focusInfo) {
        this.focusInfo = focusInfo;
    }

    public void setFocusPatient(PatientBean focusPatient) {
        this.focusPatient = focusPatient;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setOrganizationConfig(OrganizationConfigBean organizationConfig) {
        this.organizationConfig = organizationConfig;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * Alias of setIsSelected that writes the same field.
     */
    public void setSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setTodayVisit(String todayVisit) {
        this.todayVisit = todayVisit;
    }

    public void setUserDataAccount(UserDataAccountBean userDataAccount) {
        this.userDataAccount = userDataAccount;
    }

    /**
     * Static nested class that keeps every setting as the raw string it was set with and converts
     * values only in the getters. The same field can therefore appear as text in toString and as a
     * number or boolean through its getter. disableDataAccountPermissions defaults to "0", which
     * its getter reads as false.
     */
    public static class OrganizationConfigBean implements Serializable {
        private String orgCode = "";
        private String isOutpatientData;

        private String cdsIp = "";
        private String cdsPort = "";
        private String cdsWebSocketPort = "";
        private String cdsAddress = "";
        private String webServiceAddress = "";
        private String isVpn = "";
        private String cloudImageConfig = "";
        private String openOutpatientList;

        private String accountDataTimeout = "";
        private String isThirdPartyValidation = "";
        private String disclaimer = "";
        private String disclaimerContent = "";
        private String disableDataAccountPermissions = "0";
        private String cdsVersion = "";
        private String vpnIp = "";
        private String vpnPort = "";
        private String vpnUsername = "";
        private String vpnPassword = "";
        private String isDoctorAdvice = "";
        private String isWatermark = "";
        private String isGaoPaiYi = "";
        private String gaoPaiyiAddress = "";
        private String getPatientListNeedForceFlush = "";
        private String waterMarkConfig = "";

        private String bindUserPhone = "";

        private String noticePerson = "";

        /**
         * Converts through AppUtils.parseIntSafe on every call and leaves the stored text
         * unchanged.
         */
        public int getAccountDataTimeout() {
            return AppUtils.parseIntSafe(accountDataTimeout);
        }

        public String getBindUserPhone() {
            return bindUserPhone;
        }

        public String getCdsAddress() {
            if (!AppUtils.isEmpty(cdsAddress)) {
                return cdsAddress;
            } else if (AppUtils.isEmpty(cdsIp)) {
                return "";
            } else if (AppUtils.isEmpty(cdsPort)) {
                return "";
            } else {
                return cdsIp+":"+cdsPort;
            }
        }

        public String getCdsIp() {
            if (AppUtils.isEmpty(cdsIp)) {
                if (AppUtils.isEmpty(cdsAddress)) {
                    return "";
                } else if (cdsAddress.contains(":")) {
                    return cdsAddress.split(":")[0];
                } else {
                    return "";
                }
            } else {
                return cdsIp;
            }
        }

        public int getCdsPort() {
            if (AppUtils.isEmpty(cdsPort)) {
                if (AppUtils.isEmpty(cdsAddress)) {
                    return 0;
                } else if (cdsAddress.contains(":")) {
                    String s = cdsAddress.split(":")[1];
                    if (AppUtils.isDigitsOnly(s)) {
                        return AppUtils.parseRoundedInt(s);
                    } else {
                        return 0;
                    }
                } else {
                    return 0;
                }
            } else {
                if (AppUtils.isDigitsOnly(cdsPort)) {
                    return AppUtils.parseRoundedInt(cdsPort);
                } else {
                    return 0;
                }
            }
        }

        /**
         * Clamps the parsed version to at least 1: "0.5" returns 1, while "2.1" returns whatever
         * AppUtils.parseDoubleSafe gives for it. The string is parsed twice, once for the check
         * and once for the result.
         */
        public double getCdsVersion() {
            if (AppUtils.parseDoubleSafe(cdsVersion) < 1) {
                return 1;
            } else {
                return AppUtils.parseDoubleSafe(cdsVersion);
            }
        }

        public String getCdsWebSocketPort() {
            return cdsWebSocketPort;
        }


        public String getCloudImageConfig() {
            return cloudImageConfig;
        }

        /**
         * True only for exactly "1"; the default "0", null and any other text give false.
         */
        public boolean getDisableDataAccountPermissions() {
            return "1".equals(disableDataAccountPermissions);
        }

        public String getDisclaimer() {
            return disclaimer;
        }

        public String getDisclaimerContent() {
            return disclaimerContent;
        }

        public String getGaoPaiyiAddress() {
            return gaoPaiyiAddress;
        }

        public String getGetPatientListNeedForceFlush() {
            return getPatientListNeedForceFlush;
        }

        public String getIsDoctorAdvice() {
            return isDoctorAdvice;
        }

        public String getIsGaoPaiYi() {
            return isGaoPaiYi;
        }

        public String getIsOutpatientData() {
            return isOutpatientData;
        }

        /**
         * Compares against "1" like getIsVpn but returns a boxed Boolean, which this method never
         * makes null.
         */
        public Boolean getIsThirdPartyValidation() {
            return "1".equals(isThirdPartyValidation);
        }

        /**
         * True only when isVpn is exactly "1". The Consultation constructor writes "1" or "0"
         * here, so the consultation's flag comes back unchanged.
         */
        public boolean getIsVpn() {
            return "1".equals(isVpn);
        }

        public String getIsWatermark() {
            return isWatermark;
        }

        public String getNoticePerson() {
            return noticePerson;
        }

        public String getOpenOutpatientList() {
            return openOutpatientList;
        }

        public String getOrgCode() {
            return orgCode;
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

        public String getVpnUsername() {
            return vpnUsername;
        }

        public String getWaterMarkConfig() {
            return waterMarkConfig;
        }

        public String getWebServiceAddress() {
            return webServiceAddress;
        }

        public void setAccountDataTimeout(String accountDataTimeout) {
            this.accountDataTimeout = accountDataTimeout;
        }

        public void setBindUserPhone(String bindUserPhone) {
            this.bindUserPhone = bindUserPhone;
        }

        public void setCdsAddress(String cdsAddress) {
            this.cdsAddress = cdsAddress;
        }

        public void setCdsIp(String cdsIp) {
            this.cdsIp = cdsIp;
        }

        public void setCdsPort(String cdsPort) {
            this.cdsPort = cdsPort;
        }

        public void setCdsVersion(String cdsVersion) {
            this.cdsVersion = cdsVersion;
        }

        public void setCdsWebSocketPort(String cdsWebSocketPort) {
            this.cdsWebSocketPort = cdsWebSocketPort;
        }

        public void setCloudImageConfig(String cloudImageConfig) {
            this.cloudImageConfig = cloudImageConfig;
        }

        public void setDisableDataAccountPermissions(String disableDataAccountPermissions) {
            this.disableDataAccountPermissions = disableDataAccountPermissions;
        }

        public void setDisclaimer(String disclaimer) {
            this.disclaimer = disclaimer;
        }

        public void setDisclaimerContent(String disclaimerContent) {
            this.disclaimerContent = disclaimerContent;
        }

        public void setGaoPaiyiAddress(String gaoPaiyiAddress) {
            this.gaoPaiyiAddress = gaoPaiyiAddress;
        }

        public void setGetPatientListNeedForceFlush(String getPatientListNeedForceFlush) {
            this.getPatientListNeedForceFlush = getPatientListNeedForceFlush;
        }

        public void setIsDoctorAdvice(String isDoctorAdvice) {
            this.isDoctorAdvice = isDoctorAdvice;
        }

        public void setIsGaoPaiYi(String isGaoPaiYi) {
            this.isGaoPaiYi = isGaoPaiYi;
        }

        public void setIsOutpatientData(String isOutpatientData) {
            this.isOutpatientData = isOutpatientData;
        }

        public void setIsThirdPartyValidation(String isThirdPartyValidation) {
            this.isThirdPartyValidation = isThirdPartyValidation;
        }

        public void setIsVpn(String isVpn) {
            this.isVpn = isVpn;
        }

        public void setIsWatermark(String isWatermark) {
            this.isWatermark = isWatermark;
        }

        public void setNoticePerson(String noticePerson) {
            this.noticePerson = noticePerson;
        }

        public void setOpenOutpatientList(String openOutpatientList) {
            this.openOutpatientList = openOutpatientList;
        }

        public void setOrgCode(String orgCode) {
            this.orgCode = orgCode;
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

        public void setVpnUsername(String vpnUsername) {
            this.vpnUsername = vpnUsername;
        }

        public void setWaterMarkConfig(String waterMarkConfig) {
            this.waterMarkConfig = waterMarkConfig;
        }

        public void setWebServiceAddress(String webServiceAddress) {
            this.webServiceAddress = webServiceAddress;
        }

        /**
         * Prints the raw stored strings rather than the converted getter values, so cdsPort
         * appears exactly as set and cdsVersion may be below 1. isOutpatientData,
         * openOutpatientList, waterMarkConfig, bindUserPhone and noticePerson are not included.
         */
        @Override
        public String toString() {
            return "OrganizationConfigBean{" +
                    "orgCode='" + orgCode + '\'' +
                    ", cdsIp='" + cdsIp + '\'' +
                    ", cdsPort='" + cdsPort + '\'' +
                    ", cdsWebSocketPort='" + cdsWebSocketPort + '\'' +
                    ", cdsAddress='" + cdsAddress + '\'' +
                    ", webServiceAddress='" + webServiceAddress + '\'' +
                    ", isVpn='" + isVpn + '\'' +
                    ", cloudImageConfig='" + cloudImageConfig + '\'' +
                    ", accountDataTimeout='" + accountDataTimeout + '\'' +
                    ", isThirdPartyValidation='" + isThirdPartyValidation + '\'' +
                    ", disclaimer='" + disclaimer + '\'' +
                    ", disclaimerContent='" + disclaimerContent + '\'' +
                    ", disableDataAccountPermissions='" + disableDataAccountPermissions + '\'' +
                    ", cdsVersion='" + cdsVersion + '\'' +
                    ", vpnIp='" + vpnIp + '\'' +
                    ", vpnPort='" + vpnPort + '\'' +
                    ", vpnUsername='" + vpnUsername + '\'' +
                    ", vpnPassword='" + vpnPassword + '\'' +
                    ", isDoctorAdvice='" + isDoctorAdvice + '\'' +
                    ", isWatermark='" + isWatermark + '\'' +
                    ", isGaoPaiYi='" + isGaoPaiYi + '\'' +
                    ", gaoPaiyiAddress='" + gaoPaiyiAddress + '\'' +
                    ", getPatientListNeedForceFlush='" + getPatientListNeedForceFlush + '\'' +
                    '}';
        }
    }

    /**
     * Inner class bound to the enclosing bean. All fields are plain strings that default to empty
     * text, and only getOffice transforms its value.
     */
    public class UserDataAccountBean implements Serializable {
        private String userId = "";
        private String name = "";
        private String phone = "";
        private String dataAccount = "";
        private String dataToken = "";
        private String depCode = "";
        private String deptName = "";
        private String gender = "";
        private String goodAt = "";
        private String office = "";
        private String idNumber = "";
        private String licenceNo = "";
        private String isReadDisclaimer = "";
        private String isPay = "";
        private String price = "";

        public void setDataAccount(String dataAccount) {
            this.dataAccount = dataAccount;
        }

        public void setDataToken(String dataToken) {
            this.dataToken = dataToken;
        }

        public void setDepCode(String depCode) {
            this.depCode = depCode;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setGoodAt(String goodAt) {
            this.goodAt = goodAt;
        }

        public void setIdNumber(String idNumber) {
            this.idNumber = idNumber;
        }

        public void setIsPay(String isPay) {
            this.isPay = isPay;
        }

        public void setIsReadDisclaimer(String isReadDisclaimer) {
            this.isReadDisclaimer = isReadDisclaimer;
        }

        public void setLicenceNo(String licenceNo) {
            this.licenceNo = licenceNo;
        }

        public void setOffice(String office) {
            this.office = office;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getDataAccount() {
            return dataAccount;
        }

        public String getDataToken() {
            return dataToken;
        }

        public String getDepCode() {
            return depCode;
        }

        public String getDeptName() {
            return deptName;
        }

        public String getGender() {
            return gender;
        }

        public String getGoodAt() {
            return goodAt;
        }

        public String getIdNumber() {
            return idNumber;
        }

        public String getIsPay() {
            return isPay;
        }

        public String getIsReadDisclaimer() {
            return isReadDisclaimer;
        }

        public String getLicenceNo() {
            return licenceNo;
        }

        public String getName() {
            return name;
        }

        /**
         * When office holds only digits, it is treated as a code and mapped through
         * AppUtils.codeToJobTitle. Any other text, such as an already readable title, is returned
         * unchanged.
         */
        public String getOffice() {
            if (AppUtils.isDigitsOnly(office)) {
                return AppUtils.codeToJobTitle(office);
            } else {
                return office;
            }
        }

        public String getPhone() {
            return phone;
        }

        public String getPrice() {
            return price;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }
    }

    /**
     * Reads the nested-bean fields directly instead of through the lazy getters, so it prints null
     * for any nested bean never accessed and never creates one. todayVisit is not included.
     */
    @Override
    public String toString() {
        return "NewHospitalBean{" +
                "orgCode='" + orgCode + '\'' +
                ", orgName='" + orgName + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", country='" + country + '\'' +
                ", level='" + level + '\'' +
                ", info='" + info + '\'' +
                ", createTime='" + createTime + '\'' +
                ", isSelected=" + isSelected +
                ", logoUrl='" + logoUrl + '\'' +
                ", flag='" + flag + '\'' +
                ", organizationConfig=" + organizationConfig +
                ", userDataAccount=" + userDataAccount +
                ", focusPatient=" + focusPatient +
                ", focusInfo=" + focusInfo +
                ", consultationCenter=" + consultationCenter +
                '}';
    }

    /**
     * Builds a bean from a Consultation by copying the organization identity, focus-patient
     * details, VPN and CDS connection settings, and the data token. Every nested write goes
     * through a lazy getter, which creates the nested bean on the first call. Fields the
     * consultation does not supply keep their defaults.
     */
    public NewHospitalBean(Consultation consultation) {
        setOrgCode(consultation.getOrgCode());
        setOrgName(consultation.getOrgName());
        getFocusPatient().setPatientSno(consultation.getPatientSno());
        getFocusPatient().setPatientName(consultation.getPatientName());
        getFocusPatient().setAge(consultation.getPatientAge());
        getFocusPatient().setBqId(consultation.getPatientBedNo());
        getFocusPatient().setTreatType(consultation.getPatientSnoType());
        // Stored as "1" or "0" because OrganizationConfigBean keeps flags as strings and getIsVpn
        // recognizes only "1".
        getOrganizationConfig().setIsVpn(consultation.getIsVpn() ? "1" : "0");
        getOrganizationConfig().setVpnIp(consultation.getVpnIp());
        getOrganizationConfig().setVpnPort(consultation.getVpnPort());
        getOrganizationConfig().setVpnPassword(consultation.getVpnPassword());
        getOrganizationConfig().setVpnUsername(consultation.getVpnUser());
        // Only cdsIp and cdsPort are set and cdsAddress stays empty, so getCdsAddress later
        // rebuilds "ip:port" from these two.
        getOrganizationConfig().setCdsIp(consultation.getOrgIP());
        getOrganizationConfig().setCdsPort(consultation.getOrgPort());
        // Appending an empty string turns the consultation's version into text for the string
        // field. getCdsVersion parses it back and raises anything below 1 to 1.
        getOrganizationConfig().setCdsVersion(consultation.getCdsVersion() + "");
        // Only the token is copied into the user data account; its other fields stay empty.
        getUserDataAccount().setDataToken(consultation.getToken());
    }
}
