/*
 * Payload subclass that hands its value unchanged to the base constructor.
 */
package com.elviro.annetconsultation.engine.payload;

public class EmrPayload extends Payload {

    public EmrPayload(Object value) {
        super(value);
    }
}
