/*
 * Supplies a task's result; Task.fromSupplier wraps one into a Task.
 */
package com.elviro.annetconsultation.async;

public interface ResultSupplier<R> {
    R run();
}
