/*
 * Write-only link between a consultation id and the applying and sending organization codes;
 * having no getters, it is read only through serialization, where @Expose keeps every field in a
 * Gson that requires the annotation.
 */
package com.elviro.annetconsultation.bean;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class ConsultationCenterBelong implements Serializable {
    @Expose
    private String applyOrgCode;
    @Expose
    private String consultationId;
    @Expose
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
