/*
 * Pairs a title with its text, both fixed by the constructor since neither has a setter; the font
 * size starts at 0 and is the only value that can change later.
 */
package com.elviro.annetconsultation.bean;

public class EmrOtherBean {
    private int fontSize;
    private String title;
    private String content;

    public EmrOtherBean(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public int getFontSize() {
        return fontSize;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }
}
