/*
 * Member entry in a custom record card, marked @Expose throughout. Three parseBean factories copy
 * name, ids, organization, department and gender from a friend, a user or an expert; sessionId is
 * applied afterwards through setSessionId, and discussionOpinion has no setter.
 */
package com.elviro.annetconsultation.bean;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class CustomRecordMemberBean implements Serializable {
    @Expose
    private String sessionId;
    /**
     * No factory or setter here writes it, so it keeps null unless deserialized.
     */
    @Expose
    private String discussionOpinion;
    @Expose
    private String departmentName;
    @Expose
    private String departmentNo;
    @Expose
    private String gender;
    @Expose
    private String name;
    @Expose
    private String orgCode;
    @Expose
    private String orgName;
    @Expose
    private String role;
    @Expose
    private String userId;

    public String getSessionId() {
        return sessionId;
    }

    public String getDiscussionOpinion() {
        return discussionOpinion;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getDepartmentNo() {
        return departmentNo;
    }

    public String getGender() {
        return gender;
    }

    public String getName() {
        return name;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getRole() {
        return role;
    }

    public String getUserId() {
        return userId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Friend source: department number and name come from deptCode and deptName; role stays null.
     */
    public static CustomRecordMemberBean parseBean(OrgFriendBean friend) {
        // Each factory dereferences its argument, so a null source throws NullPointerException.
        CustomRecordMemberBean bean = new CustomRecordMemberBean();
        bean.userId = friend.getUserId();
        bean.name = friend.getName();
        bean.orgCode = friend.getOrgCode();
        bean.orgName = friend.getOrgName();
        bean.departmentNo = friend.getDeptCode();
        bean.departmentName = friend.getDeptName();
        bean.gender = friend.getGender();
        return bean;
    }

    /**
     * User source: the only factory that sets role, and the one that leaves departmentNo null.
     */
    public static CustomRecordMemberBean parseBean(UserBaseInfoBean user) {
        CustomRecordMemberBean bean = new CustomRecordMemberBean();
        bean.userId = user.getUserId();
        bean.name = user.getName();
        bean.orgCode = user.getOrgCode();
        bean.orgName = user.getOrgName();
        bean.departmentName = user.getDepartmentName();
        bean.gender = user.getGender();
        bean.role = user.getRole();
        return bean;
    }

    /**
     * Expert source: organization comes from hospitalCode and hospitalName, department from
     * departCode and department; role stays null.
     */
    public static CustomRecordMemberBean parseBean(ExpertBean expert) {
        CustomRecordMemberBean bean = new CustomRecordMemberBean();
        bean.userId = expert.getUserId();
        bean.name = expert.getName();
        bean.orgCode = expert.getHospitalCode();
        bean.orgName = expert.getHospitalName();
        bean.departmentNo = expert.getDepartCode();
        bean.departmentName = expert.getDepartment();
        bean.gender = expert.getGender();
        return bean;
    }
}
