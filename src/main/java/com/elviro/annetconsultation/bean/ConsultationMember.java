/*
 * Consultation participant record: identity, organization and department, role, acceptance and
 * signing state, the member's opinion, doctor advice, exam findings and attachments. Every field
 * is marked @Expose, so a Gson that requires the annotation serializes all of them. A member is
 * built empty or from a league member, which copies identity and organization details and attaches
 * a consultation id; the rest is filled through setters or arrives with deserialized data.
 */
package com.elviro.annetconsultation.bean;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConsultationMember implements Serializable {
    @Expose
    private String consultationOpinion;
    @Expose
    private String userId;
    @Expose
    private String name;
    @Expose
    private String role;
    @Expose
    private String departmentName;
    @Expose
    private String orgName;
    @Expose
    private String orgCode;
    @Expose
    private String departmentNo;
    @Expose
    private String score;
    @Expose
    private String consultationId;
    /**
     * isApplicant, isAccept and isSigned are strings rather than booleans and have getters only;
     * this class neither sets nor interprets them.
     */
    @Expose
    private String isApplicant;
    @Expose
    private String isAccept;
    @Expose
    private String signTime;
    @Expose
    private String isSigned;
    @Expose
    private String opinionTime;
    /**
     * Null until populated; getDoctorAdvice hands back this same list, so a caller's changes alter
     * the member.
     */
    @Expose
    private List<AdviceBean> doctorAdvice;
    @Expose
    private String examConclusion;
    @Expose
    private String examSight;
    /**
     * Images, voice clips and general files are lists, while video and handwriting hold a single
     * Attachment each; none of them has a setter here.
     */
    @Expose
    private ArrayList<Attachment> imageAttachments;
    @Expose
    private ArrayList<Attachment> voiceAttachments;
    @Expose
    private Attachment videoAttachment;
    @Expose
    private ArrayList<Attachment> attachments;
    @Expose
    private Attachment handWrittenAttachment;
    @Expose
    private String phone;
    /**
     * Written through setGender but has no getter in this class.
     */
    @Expose
    private String gender;

    /**
     * Leaves every field null; values come later through the setters or from deserialization.
     */
    public ConsultationMember() {
    }

    // A member taken from a medical-league list, joining the given consultation.
    public ConsultationMember(LeagueMemberBean leagueMember, String consultationId) {
        // leagueMember is dereferenced at once, so null throws NullPointerException; role,
        // opinion, flags, advice and attachments remain null.
        this.userId = leagueMember.getUserId();
        this.name = leagueMember.getName();
        this.orgCode = leagueMember.getOrgCode();
        this.orgName = leagueMember.getOrgName();
        this.departmentNo = leagueMember.getDepartmentNo();
        this.departmentName = leagueMember.getDepartmentName();
        this.consultationId = consultationId;
    }

    public String getConsultationOpinion() {
        return consultationOpinion;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getDepartmentNo() {
        return departmentNo;
    }

    public String getScore() {
        return score;
    }

    /**
     * Score is a string; no numeric range or format is checked.
     */
    public void setScore(String score) {
        this.score = score;
    }

    public String getConsultationId() {
        return consultationId;
    }

    public String getIsApplicant() {
        return isApplicant;
    }

    public String getIsAccept() {
        return isAccept;
    }

    public String getSignTime() {
        return signTime;
    }

    public String getIsSigned() {
        return isSigned;
    }

    public String getOpinionTime() {
        return opinionTime;
    }

    public List<AdviceBean> getDoctorAdvice() {
        return doctorAdvice;
    }

    public String getExamConclusion() {
        return examConclusion;
    }

    public String getExamSight() {
        return examSight;
    }

    public ArrayList<Attachment> getImageAttachments() {
        return imageAttachments;
    }

    public ArrayList<Attachment> getVoiceAttachments() {
        return voiceAttachments;
    }

    public Attachment getVideoAttachment() {
        return videoAttachment;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public Attachment getHandWrittenAttachment() {
        return handWrittenAttachment;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Setters store values as given; setting consultationId or an organization field leaves the
     * others untouched, so keeping them consistent is up to the caller.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDepartmentNo(String departmentNo) {
        this.departmentNo = departmentNo;
    }

    public void setConsultationOpinion(String consultationOpinion) {
        this.consultationOpinion = consultationOpinion;
    }

    public void setOpinionTime(String opinionTime) {
        this.opinionTime = opinionTime;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setConsultationId(String consultationId) {
        this.consultationId = consultationId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
