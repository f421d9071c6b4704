/*
 * Holds a province name and a selection flag. The flag starts false, so a new bean reads as
 * unselected until setSelect(true) is called.
 */
package com.elviro.annetconsultation.bean;

public class ProvinceBean {
    private boolean select;
    private String provinceName;

    public boolean isSelect() {
        return select;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
