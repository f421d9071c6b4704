/*
 * Holds one object in a final field that only the constructor assigns.
 */
package com.elviro.annetconsultation.engine.payload;

public class ValueHolder {
    private final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }
}
