/*
 * Groups a list of EmrListBean entries with a name, an id, a selection flag and a count; every
 * field has a plain getter and setter.
 */
package com.elviro.annetconsultation.bean;

import java.util.List;

public class EMRGroup {
    private List<EmrListBean> emrlistBeans;
    private String groupName;
    /**
     * count is a String set on its own, so nothing keeps it equal to emrlistBeans.size(). After
     * replacing the list, callers must update count too.
     */
    private String count;
    private boolean selected;
    private String groupId;

    public List<EmrListBean> getEmrlistBeans() {
        return emrlistBeans;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getCount() {
        return count;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setEmrlistBeans(List<EmrListBean> emrlistBeans) {
        this.emrlistBeans = emrlistBeans;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
