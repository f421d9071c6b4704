/*
 * Read-only pair of a name and an ICD code; nothing in the class assigns either field.
 */
package com.elviro.annetconsultation.bean;

public class ICDBean {
    private String name;
    private String icdCode;

    public String getName() {
        return name;
    }

    public String getIcdCode() {
        return icdCode;
    }
}
