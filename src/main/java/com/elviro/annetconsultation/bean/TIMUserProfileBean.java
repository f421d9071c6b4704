/*
 * Serializable user profile with name, face URL, identifier, organization, department and a
 * professional string, each set and read through plain accessors.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding, removing or retyping a field changes the computed
 * default and breaks reading objects serialized before the change.
 */
public class TIMUserProfileBean implements Serializable {
    private String name;
    private String faceUrl;
    private String identifier;
    /**
     * orgCode and departmentNo have setters but no getters, so this class never reads them back.
     */
    private String orgCode;
    private String orgName;
    private String departmentNo;
    private String departmentName;
    private String professional;

    public String getName() {
        return name;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getProfessional() {
        return professional;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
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

    public void setDepartmentNo(String departmentNo) {
        this.departmentNo = departmentNo;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setProfessional(String professional) {
        this.professional = professional;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }
}
