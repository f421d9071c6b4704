/*
 * Describes one medical document by date, headline, title, path, path type and suffix, and derives
 * the bare file name from a backslash-separated path.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util2.AppUtils;

public class MedicalFileBean {
    /**
     * All fields start empty, so getters return non-null unless a setter stores null.
     */
    private String fileDate = "";
    private String fileHeadline = "";
    private String filePath = "";
    private String fileSuffix = "";
    private String filePathType = "";
    private String fileTitle = "";

    public MedicalFileBean() {
    }

    public String getFileDate() {
        return fileDate;
    }

    public String getFileHeadline() {
        return fileHeadline;
    }

    /**
     * Returns the last backslash-separated segment, so "dir\sub\report.pdf" gives "report.pdf";
     * forward slashes are not split. A path made only of backslashes splits into zero parts and is
     * returned whole, and an empty path gives "".
     */
    public String getFileOnlyName() {
        String fileOnlyName = "";
        if (!AppUtils.isEmpty(filePath)) {
            // The source regex "\\\\" matches one literal backslash.
            String[] split = filePath.split("\\\\");
            if (split.length <= 0) {
                fileOnlyName = filePath;
            } else {
                fileOnlyName = split[split.length - 1];
            }
        }
        return fileOnlyName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFilePathType() {
        return filePathType;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public String getFileTitle() {
        return fileTitle;
    }

    public void setFileDate(String fileDate) {
        this.fileDate = fileDate;
    }

    public void setFileHeadline(String fileHeadline) {
        this.fileHeadline = fileHeadline;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFilePathType(String filePathType) {
        this.filePathType = filePathType;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public void setFileTitle(String fileTitle) {
        this.fileTitle = fileTitle;
    }

    @Override
    public String toString() {
        return "MedicalFileBean{" +
                "fileDate='" + fileDate + '\'' +
                ", fileHeadline='" + fileHeadline + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileSuffix='" + fileSuffix + '\'' +
                ", filePathType='" + filePathType + '\'' +
                ", fileTitle='" + fileTitle + '\'' +
                '}';
    }
}
