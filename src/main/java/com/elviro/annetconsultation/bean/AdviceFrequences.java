/*
 * Wraps the orderFrequence list of FrequencyBean items, returned as stored.
 */
package com.elviro.annetconsultation.bean;

import java.util.List;

public class AdviceFrequences {
    private List<FrequencyBean> orderFrequence;

    public List<FrequencyBean> getOrderFrequence() {
        return orderFrequence;
    }
}
