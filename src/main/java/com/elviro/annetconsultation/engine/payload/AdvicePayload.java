/*
 * Payload subclass that hands its value unchanged to the base constructor.
 */
package com.elviro.annetconsultation.engine.payload;

public class AdvicePayload extends Payload {

    public AdvicePayload(Object value) {
        super(value);
    }
}
