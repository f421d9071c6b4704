/*
 * Describes one signature placement setting: a keyword plus scale, file type, search order and
 * move type values. Instances travel in the role list of DocumentData, and each field has a plain
 * getter and setter.
 */
package com.elviro.annetconsultation.bean.signature;

import java.io.Serializable;

public class Role implements Serializable {
    private String scale;
    /**
     * Primitive int, so an unset file type reads as 0 rather than null, unlike the String fields
     * around it.
     */
    private int fileType;
    private String searchOrder;
    //关键字
    private String keyword;
    //签名类型
    private String moveType;

    public int getFileType() {
        return fileType;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getMoveType() {
        return moveType;
    }

    public String getScale() {
        return scale;
    }

    public String getSearchOrder() {
        return searchOrder;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setMoveType(String moveType) {
        this.moveType = moveType;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public void setSearchOrder(String searchOrder) {
        this.searchOrder = searchOrder;
    }
}
