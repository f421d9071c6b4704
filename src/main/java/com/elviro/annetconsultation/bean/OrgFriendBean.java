/*
 * Serializable holder for one contact entry under an organization: a selection flag, name, user
 * and expert ids, org and department codes and names, and display fields. Every string field
 * starts as "", so its getter returns an empty string rather than null unless a setter was passed
 * null.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class OrgFriendBean implements Serializable {
    /**
     * False on a new bean and changed only through setSelect.
     */
    private boolean select;
    /**
     * The "" defaults let a caller call length() or equals() on any getter result without a null
     * check, as long as no setter was handed null.
     */
    private String deptName = "";
    private String name = "";
    private String userId = "";
    private String orgCode = "";
    private String headIconUrl = "";
    /**
     * todayVisit, phone, office, gender, sortName and goodAt have getters but no setters, so
     * through this class's methods they read as "" unless the private fields are written directly.
     */
    private String todayVisit = "";
    private String orgName = "";
    private String phone = "";
    private String deptCode = "";
    private String office = "";
    private String gender = "";
    private String sortName = "";
    private String expertId = "";
    private String goodAt = "";

    public boolean isSelect() {
        return select;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public String getTodayVisit() {
        return todayVisit;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPhone() {
        return phone;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public String getOffice() {
        return office;
    }

    public String getGender() {
        return gender;
    }

    public String getSortName() {
        return sortName;
    }

    public String getExpertId() {
        return expertId;
    }

    public String getGoodAt() {
        return goodAt;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public void setExpertId(String expertId) {
        this.expertId = expertId;
    }
}
