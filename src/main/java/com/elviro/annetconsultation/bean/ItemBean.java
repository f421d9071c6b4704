/*
 * Tags an arbitrary object with an int type; callers must cast getData according to that type, and
 * type, being public, can change after construction.
 */
package com.elviro.annetconsultation.bean;

public class ItemBean {
    public int type;
    private Object data;

    public ItemBean(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
