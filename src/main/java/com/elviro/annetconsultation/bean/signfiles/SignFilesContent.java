/*
 * Describes one signable or signed file page for the app: title, unique file id, inpNo, record
 * class code, patient id, pdfData, last update time and visitId. All eight fields are Strings with
 * unchecked getters and setters, so ids and the update time are kept exactly as received and any
 * may be null.
 */
package com.elviro.annetconsultation.bean.signfiles;

import java.io.Serializable;

/**
 * APP可签名/已签名 文件页
 */
public class SignFilesContent implements Serializable {
    private String fileTopic;//文件标题
    private String fileUniqueId;//文件唯一性标识
    private String inpNo;
    private String mrClassCode;//病历分类ID
    private String patientId;//患者Id
    /**
     * This field is what sets the page apart from SignFilesInfo, which has no pdfData; the whole
     * value lives in memory with the object.
     */
    private String pdfData;
    /**
     * Kept as a string; no time format is parsed or enforced.
     */
    private String updateTime;//更新时间
    private String visitId;

    public String getFileTopic() {
        return fileTopic;
    }

    public String getFileUniqueId() {
        return fileUniqueId;
    }

    public String getInpNo() {
        return inpNo;
    }

    public String getMrClassCode() {
        return mrClassCode;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getPdfData() {
        return pdfData;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getVisitId() {
        return visitId;
    }

    public void setFileTopic(String fileTopic) {
        this.fileTopic = fileTopic;
    }

    public void setFileUniqueId(String fileUniqueId) {
        this.fileUniqueId = fileUniqueId;
    }

    public void setInpNo(String inpNo) {
        this.inpNo = inpNo;
    }

    public void setMrClassCode(String mrClassCode) {
        this.mrClassCode = mrClassCode;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setPdfData(String pdfData) {
        this.pdfData = pdfData;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }
}
