package com.elviro.annetconsultation.bean;

public class MdtGroupInfo {
    private String id;

    public String getId() {
        return id;
    }
}
