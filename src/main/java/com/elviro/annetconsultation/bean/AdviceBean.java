/*
 * Holds one medication advice line as text: name, usage, dose per time, frequency code and
 * description, and days.
 */
package com.elviro.annetconsultation.bean;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class AdviceBean implements Serializable {
    @Expose
    private String frequencyCode;
    @Expose
    private String frequencyDescription;
    @Expose
    private String days;
    @Expose
    private String usageDescription;
    @Expose
    private String name;
    @Expose
    private String perDosage;

    /**
     * The parameter order differs from the field order, and every parameter is a String, so
     * swapped arguments compile without error.
     */
    public AdviceBean(String name, String usageDescription, String perDosage, String frequencyDescription, String frequencyCode, String days) {
        this.name = name;
        this.usageDescription = usageDescription;
        this.perDosage = perDosage;
        this.frequencyDescription = frequencyDescription;
        this.frequencyCode = frequencyCode;
        this.days = days;
    }

    public String getFrequencyCode() {
        return frequencyCode;
    }

    public String getFrequencyDescription() {
        return frequencyDescription;
    }

    public String getDays() {
        return days;
    }

    public String getUsageDescription() {
        return usageDescription;
    }

    public String getName() {
        return name;
    }

    public String getPerDosage() {
        return perDosage;
    }
}
