/*
 * Prints a failed task's stack trace, ignoring the listener and task arguments.
 */
package com.elviro.annetconsultation.async;

public final class ErrorLogger {
    public static void logError(Task.Listener listener, Task task, Exception err) {
        err.printStackTrace();
    }
}
