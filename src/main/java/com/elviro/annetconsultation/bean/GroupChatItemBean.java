/*
 * Holds a group's id, its name and a list of face image URLs, each with a setter. The list is
 * stored by reference, so changes made through the caller's reference also show up here.
 */
package com.elviro.annetconsultation.bean;

import java.util.List;

public class GroupChatItemBean {
    private String group_id;
    private List<String> httpFaceUrlList;
    private String group_name;

    public String getGroup_id() {
        return group_id;
    }

    public List<String> getHttpFaceUrlList() {
        return httpFaceUrlList;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setHttpFaceUrlList(List<String> httpFaceUrlList) {
        this.httpFaceUrlList = httpFaceUrlList;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }
}
