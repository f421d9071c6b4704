/*
 * Mutable holder for one message's id, content, source and time, all kept as strings.
 */
package com.elviro.annetconsultation.bean;

public class NoteBean {
    /**
     * Has a getter but no setter, so msgId stays null unless the private field is written
     * directly; the other three fields have setters.
     */
    private String msgId;
    private String msgContent;
    private String msgSource;
    private String msgTime;

    public String getMsgId() {
        return msgId;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgSource() {
        return msgSource;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public void setMsgSource(String msgSource) {
        this.msgSource = msgSource;
    }
}
