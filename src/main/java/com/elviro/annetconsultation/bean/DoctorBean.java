/*
 * Holds one doctor's profile as plain strings, passable through Java serialization. Every field
 * starts as an empty string. The no-argument and nine-argument constructors and the setters fill
 * the fields, and a third constructor copies a few values from a DoctorData.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class DoctorBean implements Serializable{

    /**
     * gender : 性别
     * goodAt : 擅长
     * idNumber : 身份证号
     * licenceNo : 执照编号
     * name : 姓名
     * office : 科室
     * officeName : 科室名称
     * orgName : 机构名称
     * role : 角色
     */
    private String gender = "";
    private String goodAt = "";
    private String idNumber = "";
    private String licenceNo = "";
    private String name = "";
    private String office = "";
    private String officeName = "";
    private String orgName = "";
    private String role = "";

    /**
     * The account and token pair is reached only through its own getters and setters; no
     * constructor sets it and toString leaves it out.
     */
    private String Dataaccount = "";
    private String DataToken = "";
    
    public DoctorBean(){
        
    }

    public String getDataToken() {
        return DataToken;
    }

    public String getDataaccount() {
        return Dataaccount;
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

    public String getLicenceNo() {
        return licenceNo;
    }

    public String getName() {
        return name;
    }

    public String getOffice() {
        return office;
    }

    public String getOfficeName() {
        return officeName;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getRole() {
        return role;
    }

    public void setDataToken(String dataToken) {
        DataToken = dataToken;
    }

    public void setDataaccount(String dataaccount) {
        Dataaccount = dataaccount;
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

    public void setLicenceNo(String licenceNo) {
        this.licenceNo = licenceNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setRole(String role) {
        this.role = role;
    }

    @Override
    public String toString() {
        // Lists the nine profile fields in declaration order, each value in single quotes.
        return "DoctorBean{" +
                "gender='" + gender + '\'' +
                ", goodAt='" + goodAt + '\'' +
                ", idNumber='" + idNumber + '\'' +
                ", licenceNo='" + licenceNo + '\'' +
                ", name='" + name + '\'' +
                ", office='" + office + '\'' +
                ", officeName='" + officeName + '\'' +
                ", orgName='" + orgName + '\'' +
                ", role='" + role + '\'' +
                '}';
    }

    /**
     * Stores the nine profile values as given, null included; the account and token stay empty.
     */
    public DoctorBean(String gender, String goodAt, String idNumber, String licenceNo, String name, String office, String officeName, String orgName, String role) {
        this.gender = gender;
        this.goodAt = goodAt;
        this.idNumber = idNumber;
        this.licenceNo = licenceNo;
        this.name = name;
        this.office = office;
        this.officeName = officeName;
        this.orgName = orgName;
        this.role = role;
    }
    
    /**
     * Copies only three values: the data account goes into idNumber, the doctor name into name and
     * the org code into orgName. Every other field keeps its empty default. The argument must not
     * be null, since its getters are called directly.
     */
    public DoctorBean(DoctorData mDoctorData){
        this.idNumber = mDoctorData.getDataAccount();
        this.name = mDoctorData.getDoctorName();
        this.orgName = mDoctorData.getOrgCode();
    }
}
