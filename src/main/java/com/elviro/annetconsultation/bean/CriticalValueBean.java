/*
 * Titled, timed entry with a type, a flag and an ordered map of string pairs, all set and read
 * through accessors.
 */
package com.elviro.annetconsultation.bean;

import java.util.LinkedHashMap;

public class CriticalValueBean {
    private String time;
    private String title;
    /**
     * LinkedHashMap iterates in insertion order, so entries come back as they were added.
     */
    private LinkedHashMap<String, String> hashMap;
    private String type;
    private String flag;

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public LinkedHashMap<String, String> getHashMap() {
        return hashMap;
    }

    public String getType() {
        return type;
    }

    public String getFlag() {
        return flag;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Stores the given map itself, not a copy, so later changes to it show through getHashMap.
     */
    public void setHashMap(LinkedHashMap<String, String> hashMap) {
        this.hashMap = hashMap;
    }
}
