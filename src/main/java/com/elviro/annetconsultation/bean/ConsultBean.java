/*
 * Holds one item with a title, date, link and image address, all as Strings with getters only. It
 * is Serializable, so it can be passed whole.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class ConsultBean implements Serializable {
    private String title;
    private String date;
    private String url;
    private String imgUrl;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getUrl() {
        return url;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
