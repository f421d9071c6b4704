package com.elviro.annetconsultation.bean;

public class RemoteRoundAttachment {
    private String attachmentAttribute;
    private String attachmentType;
    private String attachmentUrl;

    public String getAttachmentAttribute() {
        return attachmentAttribute;
    }

    public String getAttachmentType() {
        return attachmentType;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentAttribute(String attachmentAttribute) {
        this.attachmentAttribute = attachmentAttribute;
    }

    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }
}
