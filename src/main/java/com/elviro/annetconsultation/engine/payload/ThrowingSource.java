/*
 * Every call to getValue throws a NullPointerException instead of returning a value.
 */
package com.elviro.annetconsultation.engine.payload;

public class ThrowingSource {
    public Object getValue() {
        throw new NullPointerException();
    }

}
