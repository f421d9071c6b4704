/*
 * Top-row group with a code, a name and a list of attachments, all fixed at construction.
 */
package com.elviro.annetconsultation.bean;

import java.util.List;

public class CustomRecordTopBean {
    private String groupCode;
    private String groupName;
    private List<Attachment> attachments;

    public CustomRecordTopBean(String groupCode, String groupName, List<Attachment> attachments) {
        this.groupCode = groupCode;
        this.groupName = groupName;
        // Keeps the caller's list itself, so later changes to it appear through getAttachments.
        this.attachments = attachments;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }
}
