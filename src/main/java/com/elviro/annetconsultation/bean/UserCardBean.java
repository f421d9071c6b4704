/*
 * Serializable user card built either from one of three source beans or field by field through the
 * no-argument constructor and setters. Each copying constructor maps the source's own accessor
 * names onto userId, name, faceUrl, organization, department and gender. The opinion time, card
 * sultation id and consultation opinion are never filled by a constructor and come only from
 * setters.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the field set changes the default id and breaks
 * reading objects serialized before.
 */
public class UserCardBean implements Serializable {
    private String userId;
    private String name;
    private String faceUrl;
    private String opinionTime;
    private String cardSultationId;
    private String consultationOpinion;
    private String departmentName;
    private String departmentNo;
    private String gender;
    private String orgCode;
    private String orgName;
    private String role;

    /**
     * Leaves every field null until setters fill them.
     */
    public UserCardBean() {
    }

    /**
     * Maps the head icon URL to faceUrl and the dept code and name to departmentNo and
     * departmentName; role stays null. A null friend throws NullPointerException.
     */
    public UserCardBean(OrgFriendBean friend) {
        this.userId = friend.getUserId();
        this.name = friend.getName();
        this.faceUrl = friend.getHeadIconUrl();
        this.orgCode = friend.getOrgCode();
        this.orgName = friend.getOrgName();
        this.departmentNo = friend.getDeptCode();
        this.departmentName = friend.getDeptName();
        this.gender = friend.getGender();
    }

    /**
     * Unlike the other two copying constructors, this one sets role and leaves departmentNo null,
     * because no department code is read from the user.
     */
    public UserCardBean(UserBaseInfoBean user) {
        this.userId = user.getUserId();
        this.name = user.getName();
        this.faceUrl = user.getHeadIconUrl();
        this.orgCode = user.getOrgCode();
        this.orgName = user.getOrgName();
        this.departmentName = user.getDepartmentName();
        this.gender = user.getGender();
        this.role = user.getRole();
    }

    /**
     * Maps hospital code and name to orgCode and orgName, and depart code and department to
     * departmentNo and departmentName; role stays null.
     */
    public UserCardBean(ExpertBean expert) {
        this.userId = expert.getUserId();
        this.name = expert.getName();
        this.faceUrl = expert.getHeadImageUrl();
        this.orgCode = expert.getHospitalCode();
        this.orgName = expert.getHospitalName();
        this.departmentNo = expert.getDepartCode();
        this.departmentName = expert.getDepartment();
        this.gender = expert.getGender();
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setOpinionTime(String opinionTime) {
        this.opinionTime = opinionTime;
    }

    public void setCardSultationId(String cardSultationId) {
        this.cardSultationId = cardSultationId;
    }

    public void setConsultationOpinion(String consultationOpinion) {
        this.consultationOpinion = consultationOpinion;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setDepartmentNo(String departmentNo) {
        this.departmentNo = departmentNo;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
