/*
 * Read-only holder of an organization's name, code and logo URL; with no setters, each getter
 * returns null unless the fields are written directly.
 */
package com.elviro.annetconsultation.bean;

public class OrgContactBean {
    private String orgName;
    private String orgCode;
    private String logoUrl;

    public String getOrgName() {
        return orgName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
