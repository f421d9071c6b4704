/*
 * Holds a titled block of text with a type and a font size; only the font size can be changed
 * through a method, while the type, title and content are only read.
 */
package com.elviro.annetconsultation.bean;

public class EmrDailyVisitBean {
    private int fontSize;
    private String type;
    private String title;
    private String content;

    public int getFontSize() {
        return fontSize;
    }

    public String getType() {
        return type;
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
