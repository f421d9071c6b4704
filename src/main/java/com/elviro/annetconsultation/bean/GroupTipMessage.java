/*
 * Describes a group notice by its type, the user who performed the operation and the list of users
 * it changed. All three are plain settable fields, and the list is kept by reference rather than
 * copied.
 */
package com.elviro.annetconsultation.bean;

import java.util.List;

public class GroupTipMessage {
    private String type;
    private String operateUser;
    private List<String> changedUser;

    public String getType() {
        return type;
    }

    public String getOperateUser() {
        return operateUser;
    }

    public List<String> getChangedUser() {
        return changedUser;
    }

    public void setChangedUser(List<String> changedUser) {
        this.changedUser = changedUser;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOperateUser(String operateUser) {
        this.operateUser = operateUser;
    }
}
