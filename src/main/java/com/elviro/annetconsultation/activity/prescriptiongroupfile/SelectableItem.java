/*
 * Pairs an item with a nullable Boolean selection flag; the activity treats a null flag as
 * selected when counting and collecting items.
 */
package com.elviro.annetconsultation.activity.prescriptiongroupfile;

/**
 * 可选择项
 */
public class SelectableItem<T> {

    private T item;

    private Boolean selected;

    public T getItem() {
        return item;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public SelectableItem() {
    }

    public SelectableItem(T item, Boolean selected) {
        this.item = item;
        this.selected = selected;
    }
}
