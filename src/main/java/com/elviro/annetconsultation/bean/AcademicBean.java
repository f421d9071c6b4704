/*
 * Holds one academic post with its creator, patient details, like state and comment list. Every
 * scalar value, including age, likes and the like flag, is kept as text, so callers parse or
 * compare strings themselves. Only the like flag and the like count can be changed through this
 * class, so a like can be reflected in the bean in place.
 */
package com.elviro.annetconsultation.bean;

import java.util.List;

public class AcademicBean {
    private String creatorLogoUrl;
    private String patientNo;
    private String type;
    private String patientOrgCode;
    private String token;
    private String patientSno;
    private String patientName;
    private String age;
    private String bedNo;
    private String id;
    private String creatorName;
    private String content;
    private String patientInfo;
    private String gender;
    private String deptName;
    private String patientStartTime;
    private String isLike;
    private String likes;
    /**
     * This is null until filled. getAcademicComments returns this same list object, so changes to
     * the result change the bean.
     */
    private List<AcademicCommentBean> academicComments;
    private String createTime;

    public String getCreatorLogoUrl() {
        return creatorLogoUrl;
    }

    public String getPatientNo() {
        return patientNo;
    }

    public String getType() {
        return type;
    }

    public String getPatientOrgCode() {
        return patientOrgCode;
    }

    public String getToken() {
        return token;
    }

    public String getPatientSno() {
        return patientSno;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getAge() {
        return age;
    }

    public String getBedNo() {
        return bedNo;
    }

    public String getId() {
        return id;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getContent() {
        return content;
    }

    public String getPatientInfo() {
        return patientInfo;
    }

    public String getGender() {
        return gender;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getPatientStartTime() {
        return patientStartTime;
    }

    public String getIsLike() {
        return isLike;
    }

    public String getLikes() {
        return likes;
    }

    public List<AcademicCommentBean> getAcademicComments() {
        return academicComments;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * The like flag and the count are separate strings; changing one does not change the other, so
     * both must be set together to stay consistent.
     */
    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }
}
