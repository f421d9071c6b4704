/*
 * Carries score, userId, conId and comment as strings; the Gson @Expose marks only take effect
 * when Gson is built with excludeFieldsWithoutExposeAnnotation, which then serializes just these
 * four fields.
 */
package com.elviro.annetconsultation.bean.image;

import com.google.gson.annotations.Expose;

public class ConUserGrade {
    @Expose
    private String score;
    @Expose
    private String userId;
    @Expose
    private String conId;
    @Expose
    private String comment;

    public void setScore(String score) {
        this.score = score;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setConId(String conId) {
        this.conId = conId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
