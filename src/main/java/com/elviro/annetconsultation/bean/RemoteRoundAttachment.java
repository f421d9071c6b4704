/*
 * Describes one attachment of a remote round entry by its attribute, type and URL, all plain
 * strings.
 */
package com.elviro.annetconsultation.bean;

import com.google.gson.annotations.Expose;

public class RemoteRoundAttachment {
    @Expose
    private String attachmentAttribute;
    @Expose
    private String attachmentType;
    @Expose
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
