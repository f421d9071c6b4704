/*
 * Holds a member's user id and name with organisation and department codes and names, all
 * read-only here. It has the same fields as LeagueMemberBean, but it is not Serializable and the
 * two types are unrelated.
 */
package com.elviro.annetconsultation.bean;

public class MdtGroupMemberBean {
    private String userId;
    private String name;
    private String orgCode;
    private String departmentNo;
    private String departmentName;
    private String orgName;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getDepartmentNo() {
        return departmentNo;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getOrgName() {
        return orgName;
    }
}
