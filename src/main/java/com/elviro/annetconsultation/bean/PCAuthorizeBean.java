/*
 * Serializable holder for one entry of ids, flags, a push time, hospital, reason, type, a key, a
 * name and phone, and salesman details, all strings filled through setters. Thirteen of its
 * sixteen fields have getters; isSelf, salesmanName and salesmanTelNo can be written but not read
 * through this class.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class PCAuthorizeBean implements Serializable {
    private String pushGUID;
    /**
     * isAuthorize and isRead are strings, not booleans, so callers compare text values; nothing
     * here converts or restricts them.
     */
    private String isAuthorize;
    private String isRead;
    private String pushMsgTime;
    private String hospital;
    /**
     * The one field with a default: reason starts as "" while every other field starts null, so
     * getReason returns "" on a new bean.
     */
    private String reason = "";
    /**
     * effectiveDays is a String as well; any arithmetic on it needs parsing by the caller, and
     * Integer.parseInt would throw on null or non-numeric text.
     */
    private String effectiveDays;
    private String type;
    private String annetKey;
    private String name;
    private String telNo;
    private String respondID;
    private String requestID;
    /**
     * Written by setIsSelf but never returned by any method here.
     */
    private String isSelf;
    private String salesmanName;
    private String salesmanTelNo;

    public String getPushGUID() {
        return pushGUID;
    }

    public String getIsAuthorize() {
        return isAuthorize;
    }

    public String getIsRead() {
        return isRead;
    }

    public String getPushMsgTime() {
        return pushMsgTime;
    }

    public String getHospital() {
        return hospital;
    }

    public String getReason() {
        return reason;
    }

    public String getEffectiveDays() {
        return effectiveDays;
    }

    public String getType() {
        return type;
    }

    public String getAnnetKey() {
        return annetKey;
    }

    public String getName() {
        return name;
    }

    public String getTelNo() {
        return telNo;
    }

    public String getRespondID() {
        return respondID;
    }

    public String getRequestID() {
        return requestID;
    }

    public void setIsAuthorize(String isAuthorize) {
        this.isAuthorize = isAuthorize;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAnnetKey(String annetKey) {
        this.annetKey = annetKey;
    }

    public void setPushMsgTime(String pushMsgTime) {
        this.pushMsgTime = pushMsgTime;
    }

    public void setIsSelf(String isSelf) {
        this.isSelf = isSelf;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public void setRespondID(String respondID) {
        this.respondID = respondID;
    }

    public void setPushGUID(String pushGUID) {
        this.pushGUID = pushGUID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTelNo(String telNo) {
        this.telNo = telNo;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public void setEffectiveDays(String effectiveDays) {
        this.effectiveDays = effectiveDays;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public void setSalesmanName(String salesmanName) {
        this.salesmanName = salesmanName;
    }

    public void setSalesmanTelNo(String salesmanTelNo) {
        this.salesmanTelNo = salesmanTelNo;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
