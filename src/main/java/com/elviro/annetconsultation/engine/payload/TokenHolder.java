/*
 * Holds one object in a final field that only the constructor assigns.
 */
package com.elviro.annetconsultation.engine.payload;

public class TokenHolder {
    private final Object value;

    public TokenHolder(Object value) {
        this.value = value;
    }
}
