/*
 * Carries one PDF awaiting electronic signature as a Base64 string, together with its file name,
 * unique file id, the patient's identity number and name, and a list of Role entries. It is a
 * plain serializable holder: each field has a getter and setter with no checks, and every field
 * stays null until set.
 */
package com.elviro.annetconsultation.bean.signature;

import java.io.Serializable;
import java.util.List;

public class DocumentData implements Serializable{

    //电子签名之前PDF文档
    private String  pdfBase64;

    //待签名的文件名
    private String fileName;

    //待签名的文件唯一标识
    private String fileUniqueId;

    //患者身份证号
    private String  idNumber;

    //患者姓名
    private String  patientName;

    //签字的类型
    private List<Role> roles;

    public String getFileName() {
        return fileName;
    }

    public String getFileUniqueId() {
        return fileUniqueId;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPdfBase64() {
        return pdfBase64;
    }

    public List<Role> getRoles() {
        return roles;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileUniqueId(String fileUniqueId) {
        this.fileUniqueId = fileUniqueId;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    /**
     * The whole document is held as one encoded string; nothing here decodes or validates it.
     */
    public void setPdfBase64(String pdfBase64) {
        this.pdfBase64 = pdfBase64;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through getRoles.
     */
    public void setRoles(List<Role> roles) {
        this.roles = roles;
    }
}
