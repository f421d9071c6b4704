/*
 * Plain mutable holder of eleven string fields, all defaulting to empty text, with accessors and a
 * toString and no other logic.
 */
package com.elviro.annetconsultation.bean;

public class NurseBean {
    private String url = "";
    private String webTitle = "";
    private String title = "";
    private String icon = "";
    private String orgCode = "";
    private String inpatientID = "";
    private String recordID = "";
    private String out = "";
    private String groupId = "";
    private String groupName = "";

    /**
     * This setter comes before the field it writes, which Java allows because the order of member
     * declarations does not matter to instance methods.
     */
    public void setSno(String sno) {
        this.sno = sno;
    }

    /**
     * Declared apart from the other fields but, like them, initialized to empty text.
     */
    private String sno = "";

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getIcon() {
        return icon;
    }

    public String getInpatientID() {
        return inpatientID;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getOut() {
        return out;
    }

    public String getRecordID() {
        return recordID;
    }

    public String getSno() {
        return sno;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getWebTitle() {
        return webTitle;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setInpatientID(String inpatientID) {
        this.inpatientID = inpatientID;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setOut(String out) {
        this.out = out;
    }

    public void setRecordID(String recordID) {
        this.recordID = recordID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWebTitle(String webTitle) {
        this.webTitle = webTitle;
    }

    /**
     * Lists every field except sno, so two beans that differ only in sno print identically.
     */
    @Override
    public String toString() {
        return "NurseBean{" +
                "url='" + url + '\'' +
                ", webTitle='" + webTitle + '\'' +
                ", title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", orgCode='" + orgCode + '\'' +
                ", inpatientID='" + inpatientID + '\'' +
                ", recordID='" + recordID + '\'' +
                ", out='" + out + '\'' +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                '}';
    }
}
