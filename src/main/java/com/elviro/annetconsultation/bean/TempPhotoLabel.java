/*
 * Links an attachment id to a photo label id. Both fields carry @Expose, so a Gson instance that
 * requires that annotation still writes them.
 */
package com.elviro.annetconsultation.bean;

import com.google.gson.annotations.Expose;

public class TempPhotoLabel {
    @Expose
    private String attachmentId;
    @Expose
    private String photoLabelId;

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public void setPhotoLabelId(String photoLabelId) {
        this.photoLabelId = photoLabelId;
    }
}
