/*
 * Describes a group by id and name, with its owner, creation time, introduction, two type fields
 * and member count, all as strings. One constructor is for a new group and stamps the creation
 * time itself; the other takes every value as given.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class Group implements Serializable {
    private String group_id;
    private String owner;
    private String group_name;
    private String creatDate;
    private String introduction;
    private String groupType;
    private String type;
    private String memberNum;

    public Group(String group_id, String group_name) {
        this.group_id = group_id;
        this.group_name = group_name;
        // Current time in whole seconds as text; integer division drops the milliseconds, e.g.
        // 12,345,678 ms gives "12345".
        this.creatDate = String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * The parameter order differs from the field order, with creatDate second and group_name
     * fifth; all eight are String, so a swap compiles without error.
     */
    public Group(String group_id, String creatDate, String introduction, String groupType, String group_name, String owner, String type, String memberNum) {
        this.group_id = group_id;
        this.creatDate = creatDate;
        this.introduction = introduction;
        this.groupType = groupType;
        this.group_name = group_name;
        this.owner = owner;
        this.type = type;
        this.memberNum = memberNum;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getOwner() {
        return owner;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getCreatDate() {
        return creatDate;
    }
}
