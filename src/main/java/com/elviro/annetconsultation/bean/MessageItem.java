/*
 * Holds one chat message: its type, time, text in several forms, sender icon and name, session and
 * chat type, send status, voice length, read flag, and links to a record with its title and fee.
 * The two field-setting constructors fill the core fields, and the rest are set one by one. An
 * AvMsgItem is created along with every instance.
 */
package com.elviro.annetconsultation.bean;

public class MessageItem {
    private String recordMessage;
    /**
     * The unit of date is whatever the caller supplies; nothing here converts it.
     */
    private long date;
    private String identify;
    private String sessionId;
    private int chatType;
    private String headIconUrl;
    private String msgName;
    private String message;
    private boolean comMeg;
    /**
     * msgType is a plain int code chosen by callers; this class does not check it.
     */
    private int msgType;
    private String messageSrc;
    private String messageLocal;
    /**
     * Nothing in this class reassigns this field, so getAvMsg returns the object created with the
     * item.
     */
    private AvMsgItem avMsg = new AvMsgItem();
    private String recordFee;
    /**
     * isSuccessSend is an int status, not a boolean; callers set its values and this class does
     * not interpret them.
     */
    private int isSuccessSend;
    private int voiceTime;
    private boolean vread;
    private String recordTitle;
    private String msgId;
    private String recordId;
    private String recordRedirectId;
    private boolean imageSend;
    private int isNew;
    private String group_id;

    /**
     * Leaves every field at its default except avMsg; callers then fill what they need through the
     * setters.
     */
    public MessageItem() {
    }

    /**
     * Sets the eight core fields; messageSrc, messageLocal and msgId stay null with this form, so
     * code that reads them must allow for null.
     */
    public MessageItem(int msgType, long date, String message, String headIconUrl, boolean comMeg, int isSuccessSend, String sessionId, int chatType) {
        this.msgType = msgType;
        this.date = date;
        this.message = message;
        this.headIconUrl = headIconUrl;
        this.comMeg = comMeg;
        this.isSuccessSend = isSuccessSend;
        this.sessionId = sessionId;
        this.chatType = chatType;
    }

    /**
     * message comes before messageLocal, and msgId sits between sessionId and chatType. Several
     * adjacent String parameters mean a swap still compiles.
     */
    public MessageItem(int msgType, long date, String message, String messageLocal, String headIconUrl, boolean comMeg, int isSuccessSend, String sessionId, String msgId, int chatType) {
        this.msgType = msgType;
        this.date = date;
        this.messageLocal = messageLocal;
        this.message = message;
        // messageSrc starts as the same text as message. It has no setter, so it keeps this first
        // text even after setMessage replaces message.
        this.messageSrc = message;
        this.headIconUrl = headIconUrl;
        this.comMeg = comMeg;
        this.isSuccessSend = isSuccessSend;
        this.sessionId = sessionId;
        this.msgId = msgId;
        this.chatType = chatType;
    }

    public String getRecordMessage() {
        return recordMessage;
    }

    public long getDate() {
        return date;
    }

    public String getIdentify() {
        return identify;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getChatType() {
        return chatType;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public String getMsgName() {
        return msgName;
    }

    public String getMessage() {
        return message;
    }

    public boolean isComMeg() {
        return comMeg;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getMessageSrc() {
        return messageSrc;
    }

    public String getMessageLocal() {
        return messageLocal;
    }

    public AvMsgItem getAvMsg() {
        return avMsg;
    }

    public String getRecordFee() {
        return recordFee;
    }

    public int getIsSuccessSend() {
        return isSuccessSend;
    }

    public int getVoiceTime() {
        return voiceTime;
    }

    public boolean isVread() {
        return vread;
    }

    public String getRecordTitle() {
        return recordTitle;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getRecordRedirectId() {
        return recordRedirectId;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setComMeg(boolean comMeg) {
        this.comMeg = comMeg;
    }

    /**
     * The read flag starts false and changes only through this setter.
     */
    public void setVread(boolean vread) {
        this.vread = vread;
    }

    public void setIsSuccessSend(int isSuccessSend) {
        this.isSuccessSend = isSuccessSend;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public void setRecordMessage(String recordMessage) {
        this.recordMessage = recordMessage;
    }

    public void setImageSend(boolean imageSend) {
        this.imageSend = imageSend;
    }

    public void setMessageLocal(String messageLocal) {
        this.messageLocal = messageLocal;
    }

    public void setVoiceTime(int voiceTime) {
        this.voiceTime = voiceTime;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public void setMsgName(String msgName) {
        this.msgName = msgName;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setRecordRedirectId(String recordRedirectId) {
        this.recordRedirectId = recordRedirectId;
    }

    public void setRecordTitle(String recordTitle) {
        this.recordTitle = recordTitle;
    }

    public void setRecordFee(String recordFee) {
        this.recordFee = recordFee;
    }
}
