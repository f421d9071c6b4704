/*
 * Holds a title, a time string and a map of string pairs. LinkedHashMap keeps its keys in
 * insertion order, so iterating the map lists entries in the order they were added. The map is
 * stored and returned by reference.
 */
package com.elviro.annetconsultation.bean;

import java.util.LinkedHashMap;

public class MedicalInsuranceBean {
    private String time;
    private String title;
    private LinkedHashMap<String, String> hashMap;

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public LinkedHashMap<String, String> getHashMap() {
        return hashMap;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setHashMap(LinkedHashMap<String, String> hashMap) {
        this.hashMap = hashMap;
    }
}
