/*
 * Holds the title, URL and drawable resource id of one linked web entry, with plain accessors and
 * a toString for logging.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.yxys.R;

public class LeagueLinkWebBean {
    private String title = "";
    private String url = "";
    /**
     * The only constructor assigns all three fields, so this default resource id is always
     * replaced by the caller's value.
     */
    private int logo = R.drawable.anent_found_ame;

    public LeagueLinkWebBean(String title, String url, int logo) {
        this.title = title;
        this.url = url;
        this.logo = logo;
    }

    public int getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setLogo(int logo) {
        this.logo = logo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "LeagueLinkWebBean{" +
                "title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", logo=" + logo +
                '}';
    }
}
