/*
 * Holds a title, a text body and a font size; a new instance has a null title and content and a
 * font size of 0 until its setters are called.
 */
package com.elviro.annetconsultation.bean;

public class EmrInHospitalBean {
    private int fontSize;
    private String title;
    private String content;

    public int getFontSize() {
        return fontSize;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
