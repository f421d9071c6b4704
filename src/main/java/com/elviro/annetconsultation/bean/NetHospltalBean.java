/*
 * Read-only Serializable holder of a hospital name and org code; nothing here assigns them, so
 * both getters return null until the private fields are written directly.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class NetHospltalBean implements Serializable {
    private String hospitalName;
    private String orgCode;

    public String getHospitalName() {
        return hospitalName;
    }

    public String getOrgCode() {
        return orgCode;
    }
}
