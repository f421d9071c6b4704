/*
 * Read-only member record: user id, name, organisation code and name, and department number and
 * name. Nothing here assigns these fields, so they are filled reflectively, and Serializable lets
 * the whole object travel through Java serialization.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class LeagueMemberBean implements Serializable {
    private String userId;
    private String name;
    private String orgCode;
    private String orgName;
    private String departmentNo;
    private String departmentName;

    public String getUserId() {
        return userId;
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

    public String getDepartmentNo() {
        return departmentNo;
    }

    public String getDepartmentName() {
        return departmentName;
    }
}
