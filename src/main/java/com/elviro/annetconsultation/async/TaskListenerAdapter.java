package com.elviro.annetconsultation.async;

/**
 * Registered on a prerequisite: success wakes the waiting task, but failure only logs and leaves
 * it idle.
 */
public final class TaskListenerAdapter implements Task.Listener {
    public final Task task;

    public TaskListenerAdapter(Task task) {
        this.task = task;
    }

    @Override
    public void onError(Task task, Exception err) {
        ErrorLogger.logError(this, task, err);
    }

    @Override
    public final void onSuccess(Task task, Object result) {
        this.task.onDependencyFinished(task, result);
    }
}
