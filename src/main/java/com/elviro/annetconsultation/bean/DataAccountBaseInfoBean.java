/*
 * Read-only account details: role, licence, id number, name and office code and name; with only
 * getters and no constructor, each field stays null unless set reflectively.
 */
package com.elviro.annetconsultation.bean;

public class DataAccountBaseInfoBean {
    private String role;
    private String physLicence;
    private String idNum;
    private String name;
    private String office;
    private String officeName;

    public String getRole() {
        return role;
    }

    public String getPhysLicence() {
        return physLicence;
    }

    public String getIdNum() {
        return idNum;
    }

    public String getName() {
        return name;
    }

    public String getOffice() {
        return office;
    }

    public String getOfficeName() {
        return officeName;
    }
}
