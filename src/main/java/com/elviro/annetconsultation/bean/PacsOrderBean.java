/*
 * name has no setter, so it is fixed once constructed; serial can be reassigned through setSerial.
 */
package com.elviro.annetconsultation.bean;

public class PacsOrderBean {
    private String name;
    private int serial;

    public PacsOrderBean(String name, int serial) {
        this.name = name;
        this.serial = serial;
    }

    public String getName() {
        return name;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }
}
