/*
 * Describes one prescription group inside a folder structure. It holds the group's name, id, kind
 * and type, its folder id and name, a parent id, and the department and doctor codes. The class is
 * Serializable, so it can go through Java serialization.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class PrescriptionGroup implements Serializable {
    private String group_kind;
    private String type;
    /**
     * parent_id is stored as a bare id; this class never looks up or checks the parent it names.
     */
    private String parent_id;
    private String folder_id;
    private String folder_name;
    /**
     * groupName and groupId use camelCase while the other fields use snake_case. Any mapping by
     * field name must use these exact spellings.
     */
    private String groupName;
    private String groupId;
    /**
     * group_type, dept_code and doct_code have setters but no getters here, unlike type and
     * group_kind, which can be read back.
     */
    private String group_type;
    private String dept_code;
    private String doct_code;

    public String getGroup_kind() {
        return group_kind;
    }

    public String getType() {
        return type;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getFolder_id() {
        return folder_id;
    }

    public String getFolder_name() {
        return folder_name;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFolder_name(String folder_name) {
        this.folder_name = folder_name;
    }

    public void setFolder_id(String folder_id) {
        this.folder_id = folder_id;
    }

    public void setGroup_type(String group_type) {
        this.group_type = group_type;
    }

    public void setDept_code(String dept_code) {
        this.dept_code = dept_code;
    }

    public void setDoct_code(String doct_code) {
        this.doct_code = doct_code;
    }

    public void setGroup_kind(String group_kind) {
        this.group_kind = group_kind;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
