/*
 * Read-only id and name pair; nothing in the class assigns either field.
 */
package com.elviro.annetconsultation.bean;

public class MdtGroupInfo {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
