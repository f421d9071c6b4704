/*
 * Short listing entry for a consultation: invited department, application date and id, all strings
 * with getters and setters.
 */
package com.elviro.annetconsultation.bean;

/**
 * Unlike the Serializable beans around it, this class doesn't implement Serializable, so Java
 * object serialization rejects it.
 */
public class ConsultationSummary {
    private String inviteDept;
    private String applyDate;
    private String consultationId;

    public String getInviteDept() {
        return inviteDept;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public String getConsultationId() {
        return consultationId;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public void setConsultationId(String consultationId) {
        this.consultationId = consultationId;
    }

    public void setInviteDept(String inviteDept) {
        this.inviteDept = inviteDept;
    }
}
