/*
 * Holds paperUrl, paperTitle, paperDate and paperThumbrUrl; with no setters and no constructor,
 * these fields are only filled reflectively.
 */
package com.elviro.annetconsultation.bean;

public class ITnewTimeBean {
    private String paperUrl;
    private String paperTitle;
    private String paperDate;
    private String paperThumbrUrl;

    public String getPaperUrl() {
        return paperUrl;
    }

    public String getPaperTitle() {
        return paperTitle;
    }

    public String getPaperDate() {
        return paperDate;
    }

    public String getPaperThumbrUrl() {
        return paperThumbrUrl;
    }
}
