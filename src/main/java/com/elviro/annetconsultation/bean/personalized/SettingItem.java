/*
 * Pairs a setting key with its status, where an item's identity is the key alone. equals and
 * hashCode look only at SETTING, so items with the same key but different STATUS compare equal and
 * share a hash.
 */
package com.elviro.annetconsultation.bean.personalized;

import java.util.Objects;

/**
 * 设置子项数据实体
 */

public class SettingItem {

    private String SETTING;
    private String STATUS;


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires an exact class match, so a subclass instance never equals a SettingItem, even
        // with the same key.
        if (obj == null || obj.getClass() != SettingItem.class) {
            return false;
        }
        SettingItem objTest = (SettingItem) obj;
        return Objects.equals(SETTING, objTest.SETTING);
    }

    public String getSETTING() {
        return SETTING;
    }

    public String getSTATUS() {
        return STATUS;
    }

    @Override
    public int hashCode() {
        return Objects.hash(SETTING);
    }

    public void setSETTING(String SETTING) {
        this.SETTING = SETTING;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    @Override
    public String toString() {
        return "SettingItem(SETTING=" + this.getSETTING() + ", STATUS=" + this.getSTATUS() + ")";
    }

    /**
     * Sets only the key and leaves STATUS null. Since STATUS is ignored, such an item works as a
     * probe for contains or indexOf lookups.
     */
    public SettingItem(String SETTING) {
        this.SETTING = SETTING;
    }

    public SettingItem() {
    }
}
