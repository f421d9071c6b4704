/*
 * Stores one user action as a LitePal table row: who acted, an integer operation code, optional
 * free text and a long timestamp. Extending LitePalSupport gives each instance its own persistence
 * calls. The two non-null columns are primitives, so an instance that never had them set still
 * stores 0 for them rather than failing.
 */
package com.elviro.annetconsultation.bean.db;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * 记录用户的行为
 */

public class UserBehavior extends LitePalSupport {

    /**
     * 用户id
     */
    private String userId;

    /**
     * Optional text with no column constraint, so it may be stored as null.
     */
    private String context;
    /**
     * 操作id 必填
     */
    @Column(nullable = false)
    private int operationId;

    /**
     * 时间戳 必填
     */
    @Column(nullable = false)
    private long timeStamp;

    public UserBehavior() {
    }

    public String getContext() {
        return context;
    }

    public int getOperationId() {
        return operationId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setOperationId(int operationId) {
        this.operationId = operationId;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Numeric fields are also wrapped in quotes, so the output reads as if every value were a
     * string.
     */
    @Override
    public String toString() {
        return "UserBehavior{" +
                "userId='" + userId + '\'' +
                ", operationId='" + operationId + '\'' +
                ", context='" + context + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                '}';
    }

    /**
     * Argument order differs from field declaration order: the operation code comes before
     * context.
     */
    public UserBehavior(String userId, int operationId, String context, long timeStamp) {
        this.userId = userId;
        this.operationId = operationId;
        this.context = context;
        this.timeStamp = timeStamp;
    }
}
