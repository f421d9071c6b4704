/*
 * Serializable system message with hospital, title, time, context and extension strings.
 * historicalTime is the one field with a setter.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class SystemMessage implements Serializable {
    private String historicalTime;
    private String hospital;
    private String title;
    private String time;
    private String context;
    private String extension;

    public String getHistoricalTime() {
        return historicalTime;
    }

    public String getHospital() {
        return hospital;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getContext() {
        return context;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * The other fields keep whatever value the object was created or deserialized with, which is
     * null by default.
     */
    public void setHistoricalTime(String historicalTime) {
        this.historicalTime = historicalTime;
    }
}
