/*
 * Represents one conversation entry: session ID, avatar URL, display name, latest message text, a
 * long time and two int type codes. equals and hashCode depend only on sessionId, so two items for
 * the same session match in sets and maps whatever their message or time. compareTo orders by time
 * alone, newest first. The two therefore differ: items with equal times compare as 0 yet need not
 * be equal, and equal items can compare as non-zero.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * ProjectName: AnnetConsultation
 * Description: 会话
 */
public class RecentItem implements Comparable<RecentItem>, Serializable {

    private static final long serialVersionUID = 1L;
    private String sessionId;                               //会话ID
    private String headIconUrl;                             //头像地址
    private String name;                                    //名称
    private String message;                                 //Message内容
    private long time;                                      //时间
    private int messageType;                                //消息类型
    private int sessionType;                                //会话类型

    public RecentItem(String sessionId, String headIconUrl, String name, String message, long time, int messageType, int sessionType) {
        this.sessionId = sessionId;
        this.headIconUrl = headIconUrl;
        this.name = name;
        this.message = message;
        this.time = time;
        this.messageType = messageType;
        this.sessionType = sessionType;
    }

    public RecentItem() {
    }


    //按会话ID判断是否相同
    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }

        if (object == this) {
            return true;
        }

        // The argument's sessionId receives the equals call, so both items need a non-null
        // sessionId; one built with the no-argument constructor and never given a session ID makes
        // this throw NullPointerException.
        if (object instanceof RecentItem) {
            return ((RecentItem) object).sessionId.equals(this.sessionId);
        }

        return false;
    }

    public String getMessage() {
        return message;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    /**
     * Changing the time of an item already held in a sorted collection does not move it; the
     * collection has to be re-sorted afterwards.
     */
    public void setTime(long time) {
        this.time = time;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    @Override
    public int hashCode() {
        // Derived from sessionId alone, which keeps it consistent with equals. Example: a session
        // ID whose String hash is 8 gives 8 * 31 = 248, then 248 >> 2 = 62. sessionId must not be
        // null here.
        return this.sessionId.hashCode() * 31 >> 2;
    }

    //按时间倒序
    @Override
    public int compareTo(RecentItem another) {
        // The arguments are swapped so that later times sort first: for this.time 200 and
        // another.time 100, Long.compare(100, 200) returns -1, which places the 200 item ahead.
        // Long.compare also avoids the overflow a subtraction of two longs could cause.
        return Long.compare(another.time, this.time);
    }


    @Override
    public String toString() {
        return "RecentItem{" +
                "sessionId='" + sessionId + '\'' +
                ", headIconUrl='" + headIconUrl + '\'' +
                ", name='" + name + '\'' +
                ", message='" + message + '\'' +
                ", time=" + time +
                ", messageType=" + messageType +
                ", sessionType=" + sessionType +
                '}';
    }
}
