/*
 * Carries one patient's basic record as a serializable bean of twenty-four string fields, with a
 * paired getter and setter for each and no logic between them. Every field starts as an empty
 * string, so a fresh instance returns "" from every getter until a setter stores something else,
 * null included. toString covers only the first twenty-two fields. The fixed serialVersionUID
 * keeps serialized instances readable as long as field changes stay serialization-compatible.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * 名         称：病人基本信息实体
 * 功         能：病人基本信息的获取的方便操作bean
 */


public class PatientInfoBean implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible changes to the class;
     * changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -5701182609183791366L;

    /**
     * Field names mix underscores and camel case, and each getter and setter copies the field name
     * exactly (getId_no, setZy_no), so renaming a field also renames its accessors.
     */
    private String name = "";
    private String sex = "";
    private String birthday = "";
    private String nation = "";
    private String country = "";
    private String marriage = "";
    private String id_no = "";
    private String yl_no = "";
    private String mz_no = "";
    private String zy_no = "";
    private String tj_no = "";
    private String self_num = "";
    private String mate_num = "";
    private String work_num = "";
    private String home_num = "";
    private String work_unit = "";
    private String home_addr = "";
    /**
     * Counts, birthday and balance are all held as text, so callers have to parse them themselves
     * and handle the empty-string default.
     */
    private String exam_count = "";
    private String lab_count = "";
    private String intimes = "";
    private String sno = "";
    private String balance = "";
    private String domicileAddress = "";    //户籍地址
    private String nowAddress = "";         //现住地址

    /**
     * Getters return the stored reference as is, with no trimming and no replacement of null by
     * "".
     */
    public String getBalance() {
        return balance;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCountry() {
        return country;
    }

    public String getDomicileAddress() {
        return domicileAddress;
    }

    public String getExam_count() {
        return exam_count;
    }

    public String getHome_addr() {
        return home_addr;
    }

    public String getHome_num() {
        return home_num;
    }

    public String getId_no() {
        return id_no;
    }

    public String getIntimes() {
        return intimes;
    }

    public String getLab_count() {
        return lab_count;
    }

    public String getMarriage() {
        return marriage;
    }

    public String getMate_num() {
        return mate_num;
    }

    public String getMz_no() {
        return mz_no;
    }

    public String getName() {
        return name;
    }

    public String getNation() {
        return nation;
    }

    public String getNowAddress() {
        return nowAddress;
    }

    public String getSelf_num() {
        return self_num;
    }

    public String getSex() {
        return sex;
    }

    public String getSno() {
        return sno;
    }

    public String getTj_no() {
        return tj_no;
    }

    public String getWork_num() {
        return work_num;
    }

    public String getWork_unit() {
        return work_unit;
    }

    public String getYl_no() {
        return yl_no;
    }

    public String getZy_no() {
        return zy_no;
    }

    /**
     * Setters store whatever they are given; a null here replaces the empty-string default and
     * then prints as "null" in toString.
     */
    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDomicileAddress(String domicileAddress) {
        this.domicileAddress = domicileAddress;
    }

    public void setExam_count(String exam_count) {
        this.exam_count = exam_count;
    }

    public void setHome_addr(String home_addr) {
        this.home_addr = home_addr;
    }

    public void setHome_num(String home_num) {
        this.home_num = home_num;
    }

    public void setId_no(String id_no) {
        this.id_no = id_no;
    }

    public void setIntimes(String intimes) {
        this.intimes = intimes;
    }

    public void setLab_count(String lab_count) {
        this.lab_count = lab_count;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public void setMate_num(String mate_num) {
        this.mate_num = mate_num;
    }

    public void setMz_no(String mz_no) {
        this.mz_no = mz_no;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setNowAddress(String nowAddress) {
        this.nowAddress = nowAddress;
    }

    public void setSelf_num(String self_num) {
        this.self_num = self_num;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public void setTj_no(String tj_no) {
        this.tj_no = tj_no;
    }

    public void setWork_num(String work_num) {
        this.work_num = work_num;
    }

    public void setWork_unit(String work_unit) {
        this.work_unit = work_unit;
    }

    public void setYl_no(String yl_no) {
        this.yl_no = yl_no;
    }

    public void setZy_no(String zy_no) {
        this.zy_no = zy_no;
    }

    /**
     * Covers every field except domicileAddress and nowAddress, so neither address appears in this
     * text.
     */
    @Override
    public String toString() {
        return "PatientInfoBean{" +
                "name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", birthday='" + birthday + '\'' +
                ", nation='" + nation + '\'' +
                ", country='" + country + '\'' +
                ", marriage='" + marriage + '\'' +
                ", id_no='" + id_no + '\'' +
                ", yl_no='" + yl_no + '\'' +
                ", mz_no='" + mz_no + '\'' +
                ", zy_no='" + zy_no + '\'' +
                ", tj_no='" + tj_no + '\'' +
                ", self_num='" + self_num + '\'' +
                ", mate_num='" + mate_num + '\'' +
                ", work_num='" + work_num + '\'' +
                ", home_num='" + home_num + '\'' +
                ", work_unit='" + work_unit + '\'' +
                ", home_addr='" + home_addr + '\'' +
                ", exam_count='" + exam_count + '\'' +
                ", lab_count='" + lab_count + '\'' +
                ", intimes='" + intimes + '\'' +
                ", sno='" + sno + '\'' +
                ", balance='" + balance + '\'' +
                '}';
    }

}
