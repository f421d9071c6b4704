/*
 * Groups a section name with a list of department strings and a selection flag, all set and read
 * through plain accessors with no checks.
 */
package com.elviro.annetconsultation.bean;

import java.util.List;

public class DeptListBean {
    private List<String> deptList;
    private boolean select;
    private String sectionName;

    public List<String> getDeptList() {
        return deptList;
    }

    public boolean isSelect() {
        return select;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getDeptList.
     */
    public void setDeptList(List<String> deptList) {
        this.deptList = deptList;
    }
}
