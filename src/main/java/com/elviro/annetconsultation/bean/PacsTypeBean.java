/*
 * Groups a list of PACSDetailedBean records under a type string with a selection flag.
 */
package com.elviro.annetconsultation.bean;

import java.util.List;

public class PacsTypeBean {
    /**
     * Null until setPacsTypeData is called; the setter stores the caller's list itself, so later
     * changes to that list show through getPacsTypeData.
     */
    private List<PACSDetailedBean> pacsTypeData;
    private boolean select;
    private String pacsType;

    public List<PACSDetailedBean> getPacsTypeData() {
        return pacsTypeData;
    }

    public boolean isSelect() {
        return select;
    }

    public String getPacsType() {
        return pacsType;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setPacsType(String pacsType) {
        this.pacsType = pacsType;
    }

    public void setPacsTypeData(List<PACSDetailedBean> pacsTypeData) {
        this.pacsTypeData = pacsTypeData;
    }
}
