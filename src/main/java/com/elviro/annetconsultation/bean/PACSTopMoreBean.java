/*
 * Holds a type string and an int count; pacsCount has a setter but no getter, so only pacsType can
 * be read back here.
 */
package com.elviro.annetconsultation.bean;

public class PACSTopMoreBean {
    private String pacsType;
    private int pacsCount;

    public String getPacsType() {
        return pacsType;
    }

    public void setPacsType(String pacsType) {
        this.pacsType = pacsType;
    }

    public void setPacsCount(int pacsCount) {
        this.pacsCount = pacsCount;
    }
}
