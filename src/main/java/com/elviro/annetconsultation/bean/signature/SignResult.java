/*
 * Holds what one signature produced: a keyword, the signed PDF, a signature value and a timestamp
 * value. DocumentSignature keeps a list of these, and as there every field is marked @Expose for
 * Gson.
 */
package com.elviro.annetconsultation.bean.signature;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 签署之后保存数据
 */
public class SignResult implements Serializable{
    @Expose
    private String keyword;//关键字

    @Expose
    private String signFile;//签名后PDF

    /**
     * Stored as an opaque string; nothing here decodes or checks it.
     */
    @Expose
    private String signValue;

    @Expose
    private String timeSignValue; //时间戳

    public String getKeyword() {
        return keyword;
    }

    public String getSignFile() {
        return signFile;
    }

    public String getSignValue() {
        return signValue;
    }

    public String getTimeSignValue() {
        return timeSignValue;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSignFile(String signFile) {
        this.signFile = signFile;
    }

    public void setSignValue(String signValue) {
        this.signValue = signValue;
    }

    public void setTimeSignValue(String timeSignValue) {
        this.timeSignValue = timeSignValue;
    }
}
