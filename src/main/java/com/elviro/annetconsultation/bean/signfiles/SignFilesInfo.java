/*
 * Summarises a signable or signed file: title, unique id, inpNo, patient id, visitId and a count.
 * It shares five fields with SignFilesContent but has neither pdfData nor mrClassCode, and adds
 * totalCount.
 */
package com.elviro.annetconsultation.bean.signfiles;

import java.io.Serializable;

/**
 * APP可签名/已签名 信息页
 */
public class SignFilesInfo implements Serializable {
    private String fileTopic;//文件标题
    private String fileUniqueId;//文件唯一性标识
    private String inpNo;
    private String patientId;//患者Id
    /**
     * A String, not a number, so callers must parse it before arithmetic, e.g. "3" needs
     * Integer.parseInt to become 3; a null or non-numeric value makes that parse throw
     * NumberFormatException.
     */
    private String totalCount;// 此类文件总数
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

    public String getPatientId() {
        return patientId;
    }

    public String getTotalCount() {
        return totalCount;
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

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }
}
