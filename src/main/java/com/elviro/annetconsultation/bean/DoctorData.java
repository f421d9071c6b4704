/*
 * Holds five strings exposed through getters only. No constructor or setter in this class assigns
 * them, so a newly created instance returns null from every getter.
 */
package com.elviro.annetconsultation.bean;

public class DoctorData {
    private String dataAccount;
    private String doctorName;
    private String orgCode;
    private String userId;
    private String mobileNo;

    public String getDataAccount() {
        return dataAccount;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getUserId() {
        return userId;
    }

    public String getMobileNo() {
        return mobileNo;
    }
}
