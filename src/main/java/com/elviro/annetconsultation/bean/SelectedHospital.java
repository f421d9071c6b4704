/*
 * Holds a hospital's org code and name, a selection marker, and a data account and token.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class SelectedHospital implements Serializable {
    private String orgCode;
    private String orgName;
    /**
     * isSelected is text, not a boolean, so selection checks compare strings. orgCode and orgName
     * have getters only, while dataAccount and dataToken have setters only.
     */
    private String isSelected;
    private String dataAccount;
    private String dataToken;

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }

    public void setDataAccount(String dataAccount) {
        this.dataAccount = dataAccount;
    }

    public void setDataToken(String dataToken) {
        this.dataToken = dataToken;
    }
}
