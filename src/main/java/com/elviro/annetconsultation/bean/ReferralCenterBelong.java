/*
 * Carries a referral id with the applying and sending organisation codes. The class offers only
 * setters, no getters, and is Serializable.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class ReferralCenterBelong implements Serializable {
    private String applyOrgCode;
    private String referralId;
    private String sendOrgCode;

    public void setApplyOrgCode(String applyOrgCode) {
        this.applyOrgCode = applyOrgCode;
    }

    public void setReferralId(String referralId) {
        this.referralId = referralId;
    }

    public void setSendOrgCode(String sendOrgCode) {
        this.sendOrgCode = sendOrgCode;
    }
}
