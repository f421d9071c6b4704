package com.elviro.annetconsultation.bean;

public class TempPhotoLabel {
    private String attachmentId;
    private String photoLabelId;

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public void setPhotoLabelId(String photoLabelId) {
        this.photoLabelId = photoLabelId;
    }
}
