/*
 * A callback taking one argument; its single method lets a lambda implement it.
 */
package com.elviro.annetconsultation.bean;

public interface RunnableWithParam<T> {
    void run(T param);
}
