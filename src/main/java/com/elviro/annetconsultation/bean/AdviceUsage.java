/*
 * Holds one usage description, set once by the constructor; there is no setter.
 */
package com.elviro.annetconsultation.bean;

public class AdviceUsage {
    private String usageDescription;

    public AdviceUsage(String usageDescription) {
        this.usageDescription = usageDescription;
    }

    public String getUsageDescription() {
        return usageDescription;
    }
}
