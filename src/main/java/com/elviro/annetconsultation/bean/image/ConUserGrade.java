package com.elviro.annetconsultation.bean.image;

public class ConUserGrade {
    private String score;
    private String userId;
    private String conId;

    public void setScore(String score) {
        this.score = score;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setConId(String conId) {
        this.conId = conId;
    }
}
