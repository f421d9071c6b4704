package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class ConsultationCenterBelong implements Serializable {
    private String applyOrgCode;
    private String consultationId;
    private String sendOrgCode;

    public void setApplyOrgCode(String applyOrgCode) {
        this.applyOrgCode = applyOrgCode;
    }

    public void setConsultationId(String consultationId) {
        this.consultationId = consultationId;
    }

    public void setSendOrgCode(String sendOrgCode) {
        this.sendOrgCode = sendOrgCode;
    }
}
