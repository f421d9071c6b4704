package com.elviro.annetconsultation.bean;

public class AdviceUsageBean {
    private String usageName;

    public String getUsageName() {
        return usageName;
    }
}
