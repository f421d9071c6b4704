/*
 * Serializable holder for one department record: two district fields, deptId, deptName and
 * SpellCode, filled by constructors or setters and read back through getters. Nothing is
 * validated, so any field may stay null.
 */
package com.elviro.annetconsultation.bean.appointment;

import java.io.Serializable;

public class DepartmentBean implements Serializable{
    /**
     * Capitalised fields are assigned without this., since the setter parameters start lowercase
     * and don't shadow them.
     */
    private String DistrictDeptId;
    private String DistrictDeptName;
    private String deptId;//科室ID
    private String deptName;//科室名称
    private String SpellCode;//拼音助记码

    public DepartmentBean() {
    }

    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDistrictDeptId() {
        return DistrictDeptId;
    }

    public String getDistrictDeptName() {
        return DistrictDeptName;
    }

    public String getSpellCode() {
        return SpellCode;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setDistrictDeptId(String districtDeptId) {
        DistrictDeptId = districtDeptId;
    }

    public void setDistrictDeptName(String districtDeptName) {
        DistrictDeptName = districtDeptName;
    }

    public void setSpellCode(String spellCode) {
        SpellCode = spellCode;
    }

    @Override
    public String toString() {
        // Only deptId and SpellCode are wrapped in quotes; the other three print bare, and a null
        // prints as null either way.
        return "DepartmentBean{" +
                "deptId='" + deptId + '\'' +
                ", deptName=" + deptName +
                ", DistrictDeptId=" + DistrictDeptId +
                ", DistrictDeptName=" + DistrictDeptName +
                ", SpellCode='" + SpellCode + '\'' +
                '}';
    }

    /**
     * Sets only deptName; every other field stays null.
     */
    public DepartmentBean(String deptName) {
        this.deptName = deptName;
    }

    /**
     * Takes deptId and deptName before the district pair, unlike the field order.
     */
    public DepartmentBean(String deptId, String deptName, String districtDeptId, String districtDeptName, String spellCode) {
        this.deptId = deptId;
        this.deptName = deptName;
        DistrictDeptId = districtDeptId;
        DistrictDeptName = districtDeptName;
        SpellCode = spellCode;
    }
}
