/*
 * Holds the result of a version check, with the version code kept as text and converted only when
 * read. Several getters ignore stored state: getApkName, getIsImportant and getUpdateMode return
 * fixed values, whatever isImportant or updateMode hold. Only address, isUpdate and updateNotes
 * have setters.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util2.AppUtils;

import java.io.Serializable;

public class VersionBean implements Serializable {
    private String errorMsg = ""; // 错误信息
    private String vCode = ""; // 版本号
    private String vName = ""; // 版本信息
    private String isImportant = ""; // 是否强制更新
    private String updateMode = ""; // 应用更新方式。WEB：网址跳转下载 FILE：下载后直接安装。

    private String address =""; // 下载文件的网络地址

    private String updateNotes = ""; // 版本更新日志
    private Boolean isUpdate = false; // 更新版本或不更新标志

    public VersionBean() {

    }

    public String getAddress() {
        return address;
    }

    public String getApkName() {
        return "annetConsultation.apk";
    }

    public Boolean getIsImportant() {//返回false
        return Boolean.FALSE;
    }

    public Boolean getIsUpdate() {
        return isUpdate;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Returns WEB on every call, so callers branching on FILE never take that branch through this
     * getter.
     */
    public UpDateMode getUpdateMode() {
        return UpDateMode.WEB;
    }

    public String getUpdateNotes() {
        return updateNotes;
    }

    /**
     * Converts the stored text with AppUtils.parseIntSafe on each call rather than caching the
     * number.
     */
    public int getvCode() {
        return AppUtils.parseIntSafe(vCode);
    }

    public String getvName() {
        return vName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIsUpdate(Boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public void setUpdateNotes(String updateNotes) {
        this.updateNotes = updateNotes;
    }

    public enum UpDateMode {
        WEB, FILE
    }

}
