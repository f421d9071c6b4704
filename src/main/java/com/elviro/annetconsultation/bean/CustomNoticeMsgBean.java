/*
 * Custom notice message naming a sender, receivers, a notice code, a consultation id and a
 * timestamp; consultationId and timeStamp have setters but no getters here.
 */
package com.elviro.annetconsultation.bean;

public class CustomNoticeMsgBean {
    private String senderId;
    /**
     * All receivers share one string; this class neither splits nor checks it.
     */
    private String receiveIds;
    private String noticeCode;
    private String consultationId;
    /**
     * The timestamp is text, so no time unit or format is enforced.
     */
    private String timeStamp;

    public String getSenderId() {
        return senderId;
    }

    public String getReceiveIds() {
        return receiveIds;
    }

    public String getNoticeCode() {
        return noticeCode;
    }

    public void setConsultationId(String consultationId) {
        this.consultationId = consultationId;
    }

    public void setNoticeCode(String noticeCode) {
        this.noticeCode = noticeCode;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setReceiveIds(String receiveIds) {
        this.receiveIds = receiveIds;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
