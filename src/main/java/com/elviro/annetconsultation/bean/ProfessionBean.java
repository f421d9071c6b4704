/*
 * Pairs a profession name with a groupEnd flag. The flag defaults to false and is true only after
 * setGroupEnd(true).
 */
package com.elviro.annetconsultation.bean;

public class ProfessionBean {
    private String profession;
    private boolean groupEnd;

    public String getProfession() {
        return profession;
    }

    public boolean isGroupEnd() {
        return groupEnd;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setGroupEnd(boolean groupEnd) {
        this.groupEnd = groupEnd;
    }
}
