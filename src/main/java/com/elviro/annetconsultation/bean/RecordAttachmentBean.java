/*
 * Carries one attachment of a record: attribute and type strings, a URL, owner and operation flag,
 * a voice length held as text, the record ID, local data, a success flag and
 * usermedicalAttachmentId. The eight-argument constructor fills only the first eight fields;
 * isSuccess starts false and usermedicalAttachmentId stays null until their setters run. Unlike
 * most beans in this package, the string fields have no empty-string defaults and are null after
 * the no-argument constructor.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class RecordAttachmentBean implements Serializable {
    /**
     * Field names start with a capital letter while the accessors use the usual getX and setX
     * names; the constructor and setters can assign without this. because their parameter names
     * begin in lower case and so never shadow these fields.
     */
    private String Attribute;                   //文件标识
    private String Type;                        //文件类型
    private String Url;                         //文件路径
    private String Owner;                       //角色
    private String Flag;                        //文件操作标识
    /**
     * Audio length is kept as a String, so callers parse it themselves and must allow for null.
     */
    private String VoiceTime;                   //音频文件长度
    private String RecordId;                    //病历ID
    private String AttachmentLocal;             //本地附件数据
    /**
     * A boxed Boolean that starts as false, but setSuccess(null) stores null, and unboxing
     * getSuccess() into a boolean would then throw NullPointerException.
     */
    private Boolean isSuccess = false;
    private String usermedicalAttachmentId;

    public RecordAttachmentBean() {
    }

    public RecordAttachmentBean(String attribute, String type, String url, String owner,
                                String flag, String voiceTime, String recordId, String attachmentLocal) {
        Attribute = attribute;
        Type = type;
        Url = url;
        Owner = owner;
        Flag = flag;
        VoiceTime = voiceTime;
        RecordId = recordId;
        AttachmentLocal = attachmentLocal;
    }

    public String getAttachmentLocal() {
        return AttachmentLocal;
    }

    public String getAttribute() {
        return Attribute;
    }

    public String getFlag() {
        return Flag;
    }

    public String getOwner() {
        return Owner;
    }

    public String getRecordId() {
        return RecordId;
    }

    public Boolean getSuccess() {
        return isSuccess;
    }

    public String getType() {
        return Type;
    }

    public String getUrl() {
        return Url;
    }

    public String getUsermedicalAttachmentId() {
        return usermedicalAttachmentId;
    }

    public String getVoiceTime() {
        return VoiceTime;
    }

    public void setAttachmentLocal(String attachmentLocal) {
        AttachmentLocal = attachmentLocal;
    }

    public void setAttribute(String attribute) {
        Attribute = attribute;
    }

    public void setFlag(String flag) {
        Flag = flag;
    }

    public void setOwner(String owner) {
        Owner = owner;
    }

    public void setRecordId(String recordId) {
        RecordId = recordId;
    }

    public void setSuccess(Boolean success) {
        isSuccess = success;
    }

    public void setType(String type) {
        Type = type;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public void setUsermedicalAttachmentId(String usermedicalAttachmentId) {
        this.usermedicalAttachmentId = usermedicalAttachmentId;
    }

    public void setVoiceTime(String voiceTime) {
        VoiceTime = voiceTime;
    }


    /**
     * Lists all ten fields, so any string never set shows as "null" in this text.
     */
    @Override
    public String toString() {
        return "RecordAttachmentBean{" +
                "Attribute='" + Attribute + '\'' +
                ", Type='" + Type + '\'' +
                ", Url='" + Url + '\'' +
                ", Owner='" + Owner + '\'' +
                ", Flag='" + Flag + '\'' +
                ", VoiceTime='" + VoiceTime + '\'' +
                ", RecordId='" + RecordId + '\'' +
                ", AttachmentLocal='" + AttachmentLocal + '\'' +
                ", isSuccess=" + isSuccess +
                ", usermedicalAttachmentId='" + usermedicalAttachmentId + '\'' +
                '}';
    }
}
