/*
 * Holds one attachment record along with client-side transfer state: upload and download outcome,
 * progress and selection. Gson @Expose marks split the fields. The first eight are both read from
 * and written to JSON. The rest are only read, so when Gson is built to honour @Expose, the local
 * state never appears in JSON it writes. Callers build an instance through one of the overloaded
 * constructors and then update its status through setters as a transfer goes on.
 */
package com.elviro.annetconsultation.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Attachment implements Serializable {

    @Expose
    private String consultationId = "";
    @Expose()
    private String medicalId = "";
    @Expose()
    private String referralId = "";
    @Expose()
    private String attachmentType = "";
    @Expose()
    private String attachmentUrl = "";
    @Expose()
    private String attachmentOwner = "";
    @Expose()
    private String attachmentAttribute = "";
    @Expose()
    private String medicalAttachmentId = "";


    @Expose(serialize = false)
    private String consultationAttachmentId = "";
    @Expose(serialize = false)
    private String attachmentLocal = "";
    @Expose(serialize = false)
    private String voiceTime = "";
    /**
     * Defaults to "1" rather than empty. Only the five-, six- and seven-argument constructors or
     * setIsMyVoice replace it.
     */
    @Expose(serialize = false)
    private String isMyVoice = "1";

    @Expose(serialize = false)
    private String recordId = "";

    @Expose(serialize = false)
    private String flag = "";

    /**
     * These flags are Boolean wrappers, so a setter given null stores null, and a caller that
     * unboxes the getter's result will throw NullPointerException.
     */
    @Expose(serialize = false)
    private Boolean isUpdateSuccess = false;
    @Expose(serialize = false)
    private Boolean isDownloadSuccess = false;
    @Expose(serialize = false)
    private Boolean isUpdateFinish = false;
    @Expose(serialize = false)
    private Boolean isSelect = false;//选中
    @Expose(serialize = false)
    private int progress = 0;

    public Attachment() {
    }

    /**
     * Argument order here is type, local path, url. The five-, six- and seven-argument
     * constructors take url before local path, so mixing them up stores the path in the wrong
     * field without any error.
     */
    public Attachment(String attachmentType, String attachmentLocal, String attachmentUrl) {
        this.attachmentType = attachmentType;
        this.attachmentLocal = attachmentLocal;
        this.attachmentUrl = attachmentUrl;
    }

    /**
     * Four strings select this overload rather than the three-string one. Fields not passed keep
     * their defaults, so attachmentUrl stays empty and isMyVoice stays "1".
     */
    public Attachment(String consultationId, String attachmentType, String attachmentLocal, String voiceTime) {
        this.consultationId = consultationId;
        this.attachmentType = attachmentType;
        this.attachmentLocal = attachmentLocal;
        this.voiceTime = voiceTime;
    }

    public Attachment(String attachmentType, String attachmentUrl, String attachmentLocal, String voiceTime, String isMyVoice) {
        this.attachmentType = attachmentType;
        this.attachmentUrl = attachmentUrl;
        this.attachmentLocal = attachmentLocal;
        this.voiceTime = voiceTime;
        this.isMyVoice = isMyVoice;
    }

    public Attachment(String attachmentType, String attachmentUrl, String attachmentLocal, String attachmentAttribute, String voiceTime, String isMyVoice) {
        this.attachmentType = attachmentType;
        this.attachmentUrl = attachmentUrl;
        this.attachmentLocal = attachmentLocal;
        this.attachmentAttribute = attachmentAttribute;
        this.voiceTime = voiceTime;
        this.isMyVoice = isMyVoice;
    }

    /**
     * Among the constructors, only this one sets consultationAttachmentId, which is read from JSON
     * but never written, alongside the serialized consultationId.
     */
    public Attachment(String consultationAttachmentId, String consultationId, String attachmentType, String attachmentUrl,
                      String attachmentLocal, String voiceTime, String isMyVoice) {
        this.consultationAttachmentId = consultationAttachmentId;
        this.consultationId = consultationId;
        this.attachmentType = attachmentType;
        this.attachmentUrl = attachmentUrl;
        this.attachmentLocal = attachmentLocal;
        this.voiceTime = voiceTime;
        this.isMyVoice = isMyVoice;
    }

    /**
     * Sets only attachmentAttribute; every other field keeps its default.
     */
    public Attachment(String attachmentAttribute) {
        this.attachmentAttribute = attachmentAttribute;
    }

    public String getAttachmentAttribute() {
        return attachmentAttribute;
    }

    public String getAttachmentLocal() {
        return attachmentLocal;
    }

    public String getAttachmentOwner() {
        return attachmentOwner;
    }

    public String getAttachmentType() {
        return attachmentType;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public String getConsultationAttachmentId() {
        return consultationAttachmentId;
    }

    public String getConsultationId() {
        return consultationId;
    }

    public Boolean getDownloadSuccess() {
        return isDownloadSuccess;
    }

    public String getFlag() {
        return flag;
    }

    public String getIsMyVoice() {
        return isMyVoice;
    }

    public String getMedicalAttachmentId() {
        return medicalAttachmentId;
    }

    public String getMedicalId() {
        return medicalId;
    }

    public int getProgress() {
        return progress;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getReferralId() {
        return referralId;
    }

    public Boolean getSelect() {
        return isSelect;
    }

    public Boolean getUpdateFinish() {
        return isUpdateFinish;
    }

    public Boolean getUpdateSuccess() {
        return isUpdateSuccess;
    }

    public String getVoiceTime() {
        return voiceTime;
    }

    public void setAttachmentAttribute(String attachmentAttribute) {
        this.attachmentAttribute = attachmentAttribute;
    }

    public void setAttachmentLocal(String attachmentLocal) {
        this.attachmentLocal = attachmentLocal;
    }

    public void setAttachmentOwner(String attachmentOwner) {
        this.attachmentOwner = attachmentOwner;
    }

    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public void setConsultationAttachmentId(String consultationAttachmentId) {
        this.consultationAttachmentId = consultationAttachmentId;
    }

    public void setConsultationId(String consultationId) {
        this.consultationId = consultationId;
    }

    public void setDownloadSuccess(Boolean downloadSuccess) {
        isDownloadSuccess = downloadSuccess;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setIsMyVoice(String isMyVoice) {
        this.isMyVoice = isMyVoice;
    }

    public void setMedicalAttachmentId(String medicalAttachmentId) {
        this.medicalAttachmentId = medicalAttachmentId;
    }

    public void setMedicalId(String medicalId) {
        this.medicalId = medicalId;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setReferralId(String referralId) {
        this.referralId = referralId;
    }

    public void setSelect(Boolean select) {
        isSelect = select;
    }

    public void setUpdateFinish(Boolean updateFinish) {
        isUpdateFinish = updateFinish;
    }

    /**
     * Recording a result also marks the transfer finished, so no separate setUpdateFinish(true) is
     * needed. A later setUpdateFinish(false) clears that mark again but leaves the success value
     * in place.
     */
    public void setUpdateSuccess(Boolean updateSuccess) {
        isUpdateSuccess = updateSuccess;
        isUpdateFinish = true;
    }

    public void setVoiceTime(String voiceTime) {
        this.voiceTime = voiceTime;
    }

    /**
     * Lists every field except progress, with string values quoted and Boolean values bare.
     */
    @Override
    public String toString() {
        return "Attachment{" +
                "consultationId='" + consultationId + '\'' +
                ", medicalId='" + medicalId + '\'' +
                ", referralId='" + referralId + '\'' +
                ", attachmentType='" + attachmentType + '\'' +
                ", attachmentUrl='" + attachmentUrl + '\'' +
                ", attachmentOwner='" + attachmentOwner + '\'' +
                ", attachmentAttribute='" + attachmentAttribute + '\'' +
                ", consultationAttachmentId='" + consultationAttachmentId + '\'' +
                ", attachmentLocal='" + attachmentLocal + '\'' +
                ", voiceTime='" + voiceTime + '\'' +
                ", isMyVoice='" + isMyVoice + '\'' +
                ", medicalAttachmentId='" + medicalAttachmentId + '\'' +
                ", recordId='" + recordId + '\'' +
                ", flag='" + flag + '\'' +
                ", isUpdateSuccess=" + isUpdateSuccess +
                ", isDownloadSuccess=" + isDownloadSuccess +
                ", isUpdateFinish=" + isUpdateFinish +
                ", isSelect=" + isSelect +
                '}';
    }
}
