/*
 * Holds one item name and value tagged with a record date. All three are plain strings and stay
 * null until set.
 */
package com.elviro.annetconsultation.bean;

public class ThreeSingleFormItem {
    /**
     * The value stays text whatever kind of item it belongs to.
     */
    private String itemValue;
    private String recordDate;
    private String itemName;

    public String getItemValue() {
        return itemValue;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public String getItemName() {
        return itemName;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }
}
