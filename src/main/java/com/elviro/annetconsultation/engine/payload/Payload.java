/*
 * Package-private base that stores one final value, which subclasses expose through getValue.
 */
package com.elviro.annetconsultation.engine.payload;

/**
 * 所有Payload的基础类
 */
class Payload {

    private final Object value;
    Payload(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
