/*
 * Wraps one object fixed at construction and returns it from getValue.
 */
package com.elviro.annetconsultation.engine.payload;

public class UrlHolder {
    private final Object value;

    public UrlHolder(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
