/*
 * A record with organization and department ids and names, a person's name, age and sex, start and
 * end times, record type, user id, diagnosis and self-description, plus one UStudy and one
 * Uattachment.
 */
package com.elviro.annetconsultation.bean;

public class URecord {
    private String orgname;
    private String age;
    private String name;
    private String sex;
    /**
     * Holds a single nested study, not a list. The accessors are spelled getuStudy and setuStudy,
     * so a reflection-based mapper sees the property under that exact spelling.
     */
    private UStudy uStudy;
    private Uattachment uattachment;
    /**
     * id, orgid, departmentid, starttime, endtime, recordtype, userid, diagnosis and selfdepiction
     * have setters only. They can be read back only through reflection or serialization of the
     * object.
     */
    private String id;
    private String orgid;
    private String departmentid;
    private String departmentname;
    /**
     * starttime and endtime are independent strings, and nothing checks that one comes before the
     * other.
     */
    private String starttime;
    private String endtime;
    private String recordtype;
    private String userid;
    private String diagnosis;
    private String selfdepiction;

    public String getOrgname() {
        return orgname;
    }

    public String getAge() {
        return age;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public UStudy getuStudy() {
        return uStudy;
    }

    public Uattachment getUattachment() {
        return uattachment;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public void setDepartmentid(String departmentid) {
        this.departmentid = departmentid;
    }

    public void setDepartmentname(String departmentname) {
        this.departmentname = departmentname;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setRecordtype(String recordtype) {
        this.recordtype = recordtype;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public void setSelfdepiction(String selfdepiction) {
        this.selfdepiction = selfdepiction;
    }

    public void setuStudy(UStudy uStudy) {
        this.uStudy = uStudy;
    }

    public void setUattachment(Uattachment uattachment) {
        this.uattachment = uattachment;
    }
}
