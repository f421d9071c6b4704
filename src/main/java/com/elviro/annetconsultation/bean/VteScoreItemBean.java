/*
 * Item and score pair tagged with a VTE id, all three set by the constructor and unchangeable
 * afterwards; the id has no getter.
 */
package com.elviro.annetconsultation.bean;

public class VteScoreItemBean {
    private String VTE_ITEM;
    private String VTE_ITEM_SCORE;
    private String VTE_ID;

    public VteScoreItemBean(String VTE_ID, String VTE_ITEM, String VTE_ITEM_SCORE) {
        this.VTE_ID = VTE_ID;
        this.VTE_ITEM = VTE_ITEM;
        this.VTE_ITEM_SCORE = VTE_ITEM_SCORE;
    }

    public String getVTE_ITEM() {
        return VTE_ITEM;
    }

    public String getVTE_ITEM_SCORE() {
        return VTE_ITEM_SCORE;
    }
}
