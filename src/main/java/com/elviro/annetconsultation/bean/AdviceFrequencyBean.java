/*
 * Pairs a frequency code with its description. Both are set only by the constructor, code first,
 * and both are Strings, so swapping them compiles silently.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class AdviceFrequencyBean implements Serializable {
    private String frequencyCode;
    private String frequencyDescription;

    public AdviceFrequencyBean(String frequencyCode, String frequencyDescription) {
        this.frequencyCode = frequencyCode;
        this.frequencyDescription = frequencyDescription;
    }

    public String getFrequencyCode() {
        return frequencyCode;
    }

    public String getFrequencyDescription() {
        return frequencyDescription;
    }
}
