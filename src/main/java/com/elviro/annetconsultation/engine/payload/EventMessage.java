/*
 * Wraps one object fixed at construction; onMessageEvent in CheckNetWorkFragment reads it through
 * getValue.
 */
package com.elviro.annetconsultation.engine.payload;

public class EventMessage {
    private final Object value;

    public EventMessage(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
