/*
 * Holds one object in a final field that only the constructor assigns.
 */
package com.elviro.annetconsultation.engine.payload;

public class ReplyHolder {
    private final Object value;

    public ReplyHolder(Object value) {
        this.value = value;
    }
}
