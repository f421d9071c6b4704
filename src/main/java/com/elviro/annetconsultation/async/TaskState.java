/*
 * Lifecycle states a Task moves through; only IDLE lets execute start work.
 */
package com.elviro.annetconsultation.async;

public enum TaskState {
    IDLE,
    RUNNING,
    FINISHED,
    WAIT_FINISH,
    ERROR
}
