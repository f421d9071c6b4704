/*
 * Holds a title and a URL that are fixed once constructed; the constructor takes the title first
 * and the URL second.
 */
package com.elviro.annetconsultation.bean;

public class HelpItemBean {
    private String url;
    private String title;

    public HelpItemBean(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
