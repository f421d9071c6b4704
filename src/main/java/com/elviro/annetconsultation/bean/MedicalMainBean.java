/*
 * Holds an image resource id, an image alpha, a name and a text color; all are read-only here and
 * are filled reflectively.
 */
package com.elviro.annetconsultation.bean;

public class MedicalMainBean {
    private int imageResId;
    private int imageAlpha;
    private String name;
    private int textColor;

    public int getImageResId() {
        return imageResId;
    }

    public int getImageAlpha() {
        return imageAlpha;
    }

    public String getName() {
        return name;
    }

    public int getTextColor() {
        return textColor;
    }
}
