/*
 * Describes a record PDF entry: type, record id and title, group name and id, creator, creation
 * time and modification time, all as strings.
 */
package com.elviro.annetconsultation.bean;

public class RecordPDFBean {
    private String type;
    private String recordId;
    private String recordTitle;
    private String groupName;
    /**
     * creatTime is spelled without the e in both the field and its accessors, so callers must use
     * getCreatTime and setCreatTime.
     */
    private String creatTime;
    /**
     * groupId, creator and modifyTime can be set but have no getters in this class. The other five
     * fields are readable.
     */
    private String groupId;
    private String creator;
    private String modifyTime;

    public String getType() {
        return type;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getRecordTitle() {
        return recordTitle;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setRecordTitle(String recordTitle) {
        this.recordTitle = recordTitle;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }
}
