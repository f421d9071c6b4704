/*
 * Groups the image attachments of one record type with that type code and a creation date. The
 * type code also gives a display name through AppUtils.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util2.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecordImageTypeBean implements Serializable {
    /**
     * Starts as an empty list, so getImageAttachments is non-null for a new bean.
     * setImageAttachments replaces it with the given list, null included.
     */
    private List<Attachment> imageAttachments = new ArrayList<>();
    private String imageType;
    private String createDate;

    public List<Attachment> getImageAttachments() {
        return imageAttachments;
    }

    public String getImageType() {
        return imageType;
    }

    /**
     * Derived on every call from imageType through AppUtils.getRecordTypeName. Nothing is cached,
     * so after setImageType the next call reflects the new type.
     */
    public String getImageTypeName() {
        return AppUtils.getRecordTypeName(imageType);
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public void setImageAttachments(List<Attachment> imageAttachments) {
        this.imageAttachments = imageAttachments;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
