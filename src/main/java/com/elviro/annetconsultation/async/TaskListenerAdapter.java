package com.elviro.annetconsultation.async;

/**
 * Registered on a prerequisite: success wakes the waiting task, and so does failure, after it is
 * logged.
 */
public final class TaskListenerAdapter implements Task.Listener {
    public final Task task;

    public TaskListenerAdapter(Task task) {
        this.task = task;
    }

    @Override
    public void onError(Task task, Exception err) {
        ErrorLogger.logError(this, task, err);
        this.task.onDependencyFinished(task, null);
    }

    @Override
    public final void onSuccess(Task task, Object result) {
        this.task.onDependencyFinished(task, result);
    }
}
