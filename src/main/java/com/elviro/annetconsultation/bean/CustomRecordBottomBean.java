/*
 * Bottom-row entry holding a group code and name, an image URL and an attachment, fixed at
 * construction; groupName has no getter here.
 */
package com.elviro.annetconsultation.bean;

public class CustomRecordBottomBean {
    private Attachment attachment;
    private String groupCode;
    private String imageUrl;
    private String groupName;

    /**
     * Parameter order differs from field order: code, name, image URL, then attachment.
     */
    public CustomRecordBottomBean(String groupCode, String groupName, String imageUrl, Attachment attachment) {
        this.groupCode = groupCode;
        this.groupName = groupName;
        this.imageUrl = imageUrl;
        this.attachment = attachment;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
