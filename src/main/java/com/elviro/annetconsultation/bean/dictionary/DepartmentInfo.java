/*
 * Holds a department code and name, both settable after construction.
 */
package com.elviro.annetconsultation.bean.dictionary;

public class DepartmentInfo implements java.io.Serializable {
    private String deptCode;
    private String deptName;

    public DepartmentInfo() {
    }

    /**
     * Arguments come name first and code second. Both are strings, so swapping them compiles and
     * silently stores the code as the name.
     */
    public DepartmentInfo(String deptName, String deptCode) {
        this.deptName = deptName;
        this.deptCode = deptCode;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }
}
