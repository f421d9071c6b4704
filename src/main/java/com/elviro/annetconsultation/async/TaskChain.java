/*
 * Starts a batch of tasks on one shared executor and can report when they all settle. start gives
 * each task the executor and calls startDependents on it. With a finish listener set, an extra
 * task lists every added task as a prerequisite, so it runs once each is FINISHED or ERROR. A task
 * left in WAIT_FINISH holds it back.
 */
package com.elviro.annetconsultation.async;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaskChain {
    private final List<Task<?>> tasks = new ArrayList<>();
    private TaskExecutor executor;
    private OnFinishListener onFinishListener;

    private TaskChain() {}

    public static TaskChain create() {
        return new TaskChain();
    }

    public TaskChain addTasks(Task<?>... tasks) {
        if (tasks == null) {
            return this;
        }
        Collections.addAll(this.tasks, tasks);
        return this;
    }

    public TaskChain setExecutor(TaskExecutor executor) {
        this.executor = executor;
        return this;
    }

    public TaskChain setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
        return this;
    }

    public void start() {
        if (onFinishListener != null) {
            // Runs the listener once every added task has finished
            Task<Void> finishTask = new Task<Void>() {
                @Override
                protected Void compute() {
                    onFinishListener.onFinish();
                    return null;
                }
            };
            // finishTask gets no executor, so onFinish runs on its own ThreadExecutor's background
            // pool; the second startDependents each task receives from it does not rerun the task.
            for (Task<?> task : tasks) {
                task.setExecutor(executor);
                task.startDependents();
                finishTask.addDependent(task);
            }
            finishTask.startDependents();
        } else {
            for (Task<?> task : tasks) {
                task.setExecutor(executor);
                task.startDependents();
            }
        }
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
