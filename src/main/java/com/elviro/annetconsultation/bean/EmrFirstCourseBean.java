/*
 * Holds a title, a text body and a font size, each readable and settable; no constructor assigns
 * them, so a new instance starts with null strings and a font size of 0.
 */
package com.elviro.annetconsultation.bean;

public class EmrFirstCourseBean {
    private String title;
    private String content;
    private int fontSize;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }
}
