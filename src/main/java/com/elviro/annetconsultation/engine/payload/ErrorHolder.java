/*
 * Holds one object in a final field that only the constructor assigns.
 */
package com.elviro.annetconsultation.engine.payload;

public class ErrorHolder {
    private final Object value;

    public ErrorHolder(Object value) {
        this.value = value;
    }
}
