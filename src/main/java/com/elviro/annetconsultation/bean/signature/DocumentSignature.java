/*
 * Records the outcome of signing: a status code, the signing time and a list of SignResult
 * entries. Every field carries Gson's @Expose, so a Gson built with
 * excludeFieldsWithoutExposeAnnotation serializes all three.
 */
package com.elviro.annetconsultation.bean.signature;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class DocumentSignature implements Serializable{
    @Expose
    private int signStatus;//签名状态

    @Expose
    private String signTime;

    //签名结果
    @Expose
    private List<SignResult> signResults;

    /**
     * The only constructor, so code building an instance supplies all three values; the list is
     * stored as passed, not copied.
     */
    public DocumentSignature(int signStatus, String signTime, List<SignResult> signResults) {
        this.signStatus = signStatus;
        this.signTime = signTime;
        this.signResults = signResults;
    }

    public List<SignResult> getSignResults() {
        return signResults;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignResults(List<SignResult> signResults) {
        this.signResults = signResults;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }
}
