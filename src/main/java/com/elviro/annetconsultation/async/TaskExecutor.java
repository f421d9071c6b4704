/*
 * Runs work either on a background thread or on the main thread.
 */
package com.elviro.annetconsultation.async;

public interface TaskExecutor {
    void executeBackground(Runnable runnable);
    void executeOnMain(Runnable runnable);
}
