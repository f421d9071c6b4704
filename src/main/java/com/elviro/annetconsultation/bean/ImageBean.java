/*
 * Pairs a name with a URL, with the name given first at construction, plus a loading flag that
 * starts false and can be set later.
 */
package com.elviro.annetconsultation.bean;

public class ImageBean {
    private String url;
    private boolean loading;
    private String name;

    public ImageBean(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
