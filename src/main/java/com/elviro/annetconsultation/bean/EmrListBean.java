/*
 * Holds an entry identified by an id and a name, with the id and name of its group, a creator, and
 * creation and modification times. Every value, the times included, is an unparsed string, and
 * each is set by its own setter.
 */
package com.elviro.annetconsultation.bean;

public class EmrListBean {
    private String GROUPID;
    private String EMRID;
    private String EMRNAME;
    /**
     * Kept as text; nothing here parses or compares it, so any ordering by time has to parse the
     * string first.
     */
    private String CREATETIME;
    private String GROUPNAME;
    private String CREATOR;
    private String MODIFYTIME;

    public String getGROUPID() {
        return GROUPID;
    }

    public String getEMRID() {
        return EMRID;
    }

    public String getEMRNAME() {
        return EMRNAME;
    }

    public String getCREATETIME() {
        return CREATETIME;
    }

    public String getGROUPNAME() {
        return GROUPNAME;
    }

    public void setEMRID(String EMRID) {
        this.EMRID = EMRID;
    }

    public void setCREATETIME(String CREATETIME) {
        this.CREATETIME = CREATETIME;
    }

    public void setCREATOR(String CREATOR) {
        this.CREATOR = CREATOR;
    }

    public void setEMRNAME(String EMRNAME) {
        this.EMRNAME = EMRNAME;
    }

    public void setMODIFYTIME(String MODIFYTIME) {
        this.MODIFYTIME = MODIFYTIME;
    }

    public void setGROUPNAME(String GROUPNAME) {
        this.GROUPNAME = GROUPNAME;
    }

    public void setGROUPID(String GROUPID) {
        this.GROUPID = GROUPID;
    }
}
