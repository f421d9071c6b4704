/*
 * Read-only holder for a consultation center's organization, logo, naming, label and control
 * settings. It declares getters but no setters or constructor, so inside this class every field
 * stays null unless set reflectively, as Java deserialization does for Serializable classes.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class ConsultationCenterBean implements Serializable {
    private String orgCode;
    private String orgName;
    private String logoUrl;
    private String consultationName;
    /**
     * These three control fields are plain strings with no format or allowed values defined here.
     */
    private String afterControl;
    private String preControl;
    private String referralPreControl;
    private String name;
    private String expertLabelId;

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getConsultationName() {
        return consultationName;
    }

    public String getAfterControl() {
        return afterControl;
    }

    public String getPreControl() {
        return preControl;
    }

    public String getReferralPreControl() {
        return referralPreControl;
    }

    public String getName() {
        return name;
    }

    public String getExpertLabelId() {
        return expertLabelId;
    }
}
