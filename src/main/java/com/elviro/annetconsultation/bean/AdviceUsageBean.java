/*
 * Serializable holder for one usage name, with no setter.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class AdviceUsageBean implements Serializable {
    private String usageName;

    public String getUsageName() {
        return usageName;
    }
}
