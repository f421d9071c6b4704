/*
 * Mutable record of one consultation: who applied and when, the patient's name, gender, age and
 * zyNo, who was consulted and when, plus type, reason and opinion. Each of the thirteen fields is
 * a String with a plain getter and setter, so nothing is parsed, formatted or checked here.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class ConsultationDetails implements Serializable {
    private String applyDept;
    private String applyDoctor;
    /**
     * Kept as text, like consultationDate; no date format is enforced, so the stored string comes
     * back exactly as it was given.
     */
    private String applyDate;
    private String name;
    private String gender;
    /**
     * Age is text rather than a number, so an empty or non-numeric value is stored without
     * complaint.
     */
    private String age;
    private String zyNo;
    private String consultationDept;
    private String consultationDoc;
    private String consultationDate;
    private String type;
    private String applyReason;
    private String consultationOpinion;

    public String getApplyDept() {
        return applyDept;
    }

    public String getApplyDoctor() {
        return applyDoctor;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getZyNo() {
        return zyNo;
    }

    public String getConsultationDept() {
        return consultationDept;
    }

    public String getConsultationDoc() {
        return consultationDoc;
    }

    public String getConsultationDate() {
        return consultationDate;
    }

    public String getType() {
        return type;
    }

    public String getApplyReason() {
        return applyReason;
    }

    public String getConsultationOpinion() {
        return consultationOpinion;
    }

    /**
     * Every setter stores its argument unchanged, including null or an empty string; none trims or
     * validates, and callers see the same value from the matching getter.
     */
    public void setAge(String age) {
        this.age = age;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public void setApplyDept(String applyDept) {
        this.applyDept = applyDept;
    }

    public void setApplyDoctor(String applyDoctor) {
        this.applyDoctor = applyDoctor;
    }

    public void setApplyReason(String applyReason) {
        this.applyReason = applyReason;
    }

    public void setConsultationDate(String consultationDate) {
        this.consultationDate = consultationDate;
    }

    public void setConsultationDept(String consultationDept) {
        this.consultationDept = consultationDept;
    }

    public void setConsultationDoc(String consultationDoc) {
        this.consultationDoc = consultationDoc;
    }

    public void setConsultationOpinion(String consultationOpinion) {
        this.consultationOpinion = consultationOpinion;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setZyNo(String zyNo) {
        this.zyNo = zyNo;
    }
}
