/*
 * Holds the room id, creation time, consultation id and same-screen room number and password for
 * one av message. It works out on each read whether the message is still valid. Every setter
 * returns this so calls can be chained.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.DateUtils;

public class AvMsgItem {
    private String avCreateTime = "";
    private String avRoomId = "";
    private Boolean avMsgIsValid = false;
    private String consultationId = "";
    private String sameScreenRoomNo="";
    private String sameScreenRoomPassWord="";

    public String getAvCreateTime() {
        return avCreateTime;
    }

    /**
     * Parses the creation time, asks DateUtils.getNextFourAm for a cutoff after it, and reports
     * valid while the current epoch-millisecond time is at or before that cutoff. With a cutoff of
     * 1500 and a current time of 1000, the difference is -500, so the message is valid; at exactly
     * 1500 it is still valid. A null cutoff gives false. The result overwrites the stored field,
     * so a value passed to setAvMsgIsValid is replaced on the next call.
     */
    public Boolean getAvMsgIsValid() {
        Long avCreateTime2Long = AppUtils.parseLongSafe(avCreateTime);
        Long nowTimeLong = System.currentTimeMillis();
        Long avCreateTimeEarlyLong = DateUtils.getNextFourAm(avCreateTime2Long);
        if(avCreateTimeEarlyLong==null)
            return false;
        Long s = nowTimeLong - avCreateTimeEarlyLong;
        avMsgIsValid = s <= 0;
        return avMsgIsValid;
    }

    public String getAvRoomId() {
        return avRoomId;
    }

    public String getConsultationId() {
        return consultationId;
    }

    public String getSameScreenRoomNo() {
        return sameScreenRoomNo;
    }

    public String getSameScreenRoomPassWord() {
        return sameScreenRoomPassWord;
    }

    public AvMsgItem setAvCreateTime(String avCreateTime) {
        this.avCreateTime = avCreateTime;
        return this;
    }

    public AvMsgItem setAvMsgIsValid(Boolean avMsgIsValid) {
        this.avMsgIsValid = avMsgIsValid;
        return this;
    }

    public AvMsgItem setAvRoomId(String avRoomId) {
        this.avRoomId = avRoomId;
        return this;
    }

    public AvMsgItem setConsultationId(String consultationId) {
        this.consultationId = consultationId;
        return this;
    }

    public AvMsgItem setSameScreenRoomNo(String sameScreenRoomNo) {
        this.sameScreenRoomNo = sameScreenRoomNo;
        return this;
    }

    public AvMsgItem setSameScreenRoomPassWord(String sameScreenRoomPassWord) {
        this.sameScreenRoomPassWord = sameScreenRoomPassWord;
        return this;
    }
}
