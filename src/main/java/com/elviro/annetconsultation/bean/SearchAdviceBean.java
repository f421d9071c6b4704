/*
 * Captures a search string and a tempAdvice flag. Both are set only by the constructor, and no
 * setters exist, so an instance keeps them as built.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class SearchAdviceBean implements Serializable {
    private boolean tempAdvice;
    private String searchStr;

    public SearchAdviceBean(boolean tempAdvice, String searchStr) {
        this.tempAdvice = tempAdvice;
        this.searchStr = searchStr;
    }

    public boolean isTempAdvice() {
        return tempAdvice;
    }

    public String getSearchStr() {
        return searchStr;
    }
}
