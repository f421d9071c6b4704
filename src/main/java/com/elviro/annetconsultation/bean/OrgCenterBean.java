/*
 * Holds one organization's code, names, logo URL, three control strings and a list of
 * ConsultationCenterBean entries. Callers fill the scalar fields through setters and fill the list
 * through the object returned by getCenterList.
 */
package com.elviro.annetconsultation.bean;

import java.util.ArrayList;
import java.util.List;

public class OrgCenterBean {
    /**
     * Starts as an empty ArrayList and has no setter, so getCenterList hands out this same list;
     * adding to it changes the bean, and an empty list means no centers rather than null.
     */
    private List<ConsultationCenterBean> centerList = new ArrayList<>();
    private String orgCode;
    private String consultationName;
    private String logoUrl;
    /**
     * The three control fields are plain strings with no parsing or check here; the values they
     * take are up to callers.
     */
    private String preControl;
    private String afterControl;
    private String referralPreControl;
    /**
     * Has a setter but no getter, so a name written here can't be read back through this class.
     */
    private String orgName;

    public List<ConsultationCenterBean> getCenterList() {
        return centerList;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getConsultationName() {
        return consultationName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getPreControl() {
        return preControl;
    }

    public String getAfterControl() {
        return afterControl;
    }

    public String getReferralPreControl() {
        return referralPreControl;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setConsultationName(String consultationName) {
        this.consultationName = consultationName;
    }

    public void setAfterControl(String afterControl) {
        this.afterControl = afterControl;
    }

    public void setPreControl(String preControl) {
        this.preControl = preControl;
    }

    public void setReferralPreControl(String referralPreControl) {
        this.referralPreControl = referralPreControl;
    }
}
