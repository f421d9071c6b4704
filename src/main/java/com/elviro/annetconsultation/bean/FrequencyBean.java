/*
 * Pairs freqCode with freqName; with no setters and no constructor, both stay null unless they are
 * filled reflectively.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class FrequencyBean implements Serializable {
    private String freqCode;
    private String freqName;

    public String getFreqCode() {
        return freqCode;
    }

    public String getFreqName() {
        return freqName;
    }
}
