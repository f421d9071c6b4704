/*
 * Holds isLike and likes, both as strings; they are only read here.
 */
package com.elviro.annetconsultation.bean;

public class LikesBean {
    private String isLike;
    private String likes;

    public String getIsLike() {
        return isLike;
    }

    public String getLikes() {
        return likes;
    }
}
