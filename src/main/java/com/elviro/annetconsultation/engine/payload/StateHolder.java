/*
 * Wraps one object fixed at construction and returns it from getValue.
 */
package com.elviro.annetconsultation.engine.payload;

public class StateHolder {
    private final Object value;

    public StateHolder(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
