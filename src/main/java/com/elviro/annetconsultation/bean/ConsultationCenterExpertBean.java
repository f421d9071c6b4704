/*
 * Expert entry for a consultation center, carrying identity, organization, contact and title
 * strings plus a selection flag, with setters only for department, position and the flag.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class ConsultationCenterExpertBean implements Serializable {
    /**
     * String fields start as empty strings, so getters return "" rather than null until something
     * overwrites them; the setters accept null and would undo that default.
     */
    private String userId = "";
    private String departmentName = "";
    private String orgName = "";
    private String phone = "";
    private String orgCode = "";
    private String role = "";
    private String gender = "";
    private String name = "";
    private String position = "";
    /**
     * Selection state, false on creation; unlike the other fields it has no string default and is
     * flipped through setSelect.
     */
    private boolean select;
    private String faceUrl = "";

    public String getUserId() {
        return userId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPhone() {
        return phone;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getRole() {
        return role;
    }

    public String getGender() {
        return gender;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public boolean isSelect() {
        return select;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
