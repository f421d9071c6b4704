/*
 * Holds the display data for one card-style button: an int icon source, a headline, an optional
 * subhead, an optional payload of caller-chosen type T, and an alpha. Each constructor sets a
 * subset of these and leaves the rest at their defaults.
 */
package com.elviro.annetconsultation.bean;

public class CardButtonBean<T> {
    private int icSrc;
    private String headline;
    private String subhead;
    private T expand;
    /**
     * Starts at 1.0; only the float constructor or setAlpha changes it.
     */
    private float alpha = 1.0f;

    public float getAlpha() {
        return alpha;
    }

    public T getExpand() {
        return expand;
    }

    public String getHeadline() {
        return headline;
    }

    public int getIcSrc() {
        return icSrc;
    }

    public String getSubhead() {
        return subhead;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setExpand(T expand) {
        this.expand = expand;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setIcSrc(int icSrc) {
        this.icSrc = icSrc;
    }

    public void setSubhead(String subhead) {
        this.subhead = subhead;
    }

    /**
     * Leaves icSrc at 0 and headline, subhead and expand null.
     */
    public CardButtonBean() {
    }

    public CardButtonBean(int icSrc, String headline) {
        this.icSrc = icSrc;
        this.headline = headline;
    }

    public CardButtonBean(int icSrc, String headline,float alpha) {
        this.icSrc = icSrc;
        this.headline = headline;
        this.alpha = alpha;
    }

    public CardButtonBean(int icSrc, String headline, T expand) {
        this.icSrc = icSrc;
        this.headline = headline;
        this.expand = expand;
    }

    public CardButtonBean(int icSrc, String headline, String subhead) {
        this.icSrc = icSrc;
        this.headline = headline;
        this.subhead = subhead;
    }

    /**
     * The only constructor that sets both subhead and expand; alpha stays 1.0.
     */
    public CardButtonBean(int icSrc, String headline, String subhead, T expand) {
        this.icSrc = icSrc;
        this.headline = headline;
        this.subhead = subhead;
        this.expand = expand;
    }

}
