/*
 * Holds one id string, readable through its getter, with no setter.
 */
package com.elviro.annetconsultation.bean;

public class ShortNumBean {
    private String id;

    public String getId() {
        return id;
    }
}
