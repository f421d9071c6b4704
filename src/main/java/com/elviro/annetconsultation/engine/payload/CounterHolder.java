/*
 * Holds one object in a final field that only the constructor assigns.
 */
package com.elviro.annetconsultation.engine.payload;

public class CounterHolder {
    private final Object value;

    public CounterHolder(Object value) {
        this.value = value;
    }
}
