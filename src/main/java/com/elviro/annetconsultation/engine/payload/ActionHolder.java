/*
 * Holds one object in a final field that only the constructor assigns.
 */
package com.elviro.annetconsultation.engine.payload;

public class ActionHolder {
    private final Object value;

    public ActionHolder(Object value) {
        this.value = value;
    }
}
