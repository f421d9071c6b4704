/*
 * Pairs a final object with a public, mutable boolean flag that callers may change at any time
 * after construction.
 */
package com.elviro.annetconsultation.engine.payload;

public class FlaggedValue {
    private final Object value;
    /**
     * Starts false; only the two-argument constructor or a direct write changes it.
     */
    public boolean flagged = false;

    public FlaggedValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public FlaggedValue(Object value, boolean flagged) {
        this.value = value;
        this.flagged = flagged;
    }
}
