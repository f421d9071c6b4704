/*
 * Holds a VTE id, value and name as strings. The name has a setter but no getter, so only the id
 * and value are read back.
 */
package com.elviro.annetconsultation.bean;

public class VteInPatienListBean {
    private String VTEID;
    private String VTEVALUE;
    private String VTENAME;

    public String getVTEID() {
        return VTEID;
    }

    public String getVTEVALUE() {
        return VTEVALUE;
    }

    public void setVTEID(String VTEID) {
        this.VTEID = VTEID;
    }

    public void setVTENAME(String VTENAME) {
        this.VTENAME = VTENAME;
    }

    public void setVTEVALUE(String VTEVALUE) {
        this.VTEVALUE = VTEVALUE;
    }
}
