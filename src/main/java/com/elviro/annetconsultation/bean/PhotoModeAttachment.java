/*
 * Models one photo attachment: its URL and local path, its labels, remark, owner, type,
 * organisation code and patient serial number, plus a selection flag. It is Serializable, so the
 * whole object, labels included, can go through Java serialization. PhotoLabel supports this by
 * also implementing Serializable.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoModeAttachment implements Serializable {
    private String attachmentUrl;
    /**
     * The setter stores the caller's list itself, not a copy, so later edits to that list show up
     * here. The field stays null until set.
     */
    private ArrayList<PhotoLabel> photoLabels;
    private String remark;
    private String localPath;
    /**
     * Defaults to false for a new instance.
     */
    private boolean select;
    private String attachmentOwner;
    /**
     * id and attachmentType have getters but no setters, so they stay null for objects built only
     * through this class's methods.
     */
    private String id;
    private String attachmentType;
    private String orgCode;
    private String patientSno;

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public ArrayList<PhotoLabel> getPhotoLabels() {
        return photoLabels;
    }

    public String getRemark() {
        return remark;
    }

    public String getLocalPath() {
        return localPath;
    }

    public boolean isSelect() {
        return select;
    }

    public String getAttachmentOwner() {
        return attachmentOwner;
    }

    public String getId() {
        return id;
    }

    public String getAttachmentType() {
        return attachmentType;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getPatientSno() {
        return patientSno;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setAttachmentOwner(String attachmentOwner) {
        this.attachmentOwner = attachmentOwner;
    }

    public void setPhotoLabels(ArrayList<PhotoLabel> photoLabels) {
        this.photoLabels = photoLabels;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setPatientSno(String patientSno) {
        this.patientSno = patientSno;
    }
}
