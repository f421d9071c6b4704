/*
 * Read-only holder of org info, a data account and a data token as strings; nothing here assigns
 * them, so each getter returns null until filled directly.
 */
package com.elviro.annetconsultation.bean;

public class OrgDataInfo {
    private String orgInfo;
    private String dataAccount;
    private String dataToken;

    public String getOrgInfo() {
        return orgInfo;
    }

    public String getDataAccount() {
        return dataAccount;
    }

    public String getDataToken() {
        return dataToken;
    }
}
