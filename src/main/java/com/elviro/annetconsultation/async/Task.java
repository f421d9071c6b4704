/*
 * Runs one compute step once every prerequisite has settled and reports the result or exception to
 * listeners. startDependents recurses through the prerequisite list and hangs a
 * TaskListenerAdapter on each one, so its success or failure calls onDependencyFinished. Once
 * nothing is pending, execute moves the task from IDLE to RUNNING and hands compute to the
 * TaskExecutor. Because execute only proceeds from IDLE, concurrent wake-ups still run the task
 * once.
 */
package com.elviro.annetconsultation.async;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Despite the name, dependents holds the tasks this one waits for; it runs only once all of them
 * are FINISHED or failed (ERROR).
 */
public abstract class Task<R> {
    private final List<Listener<R>> listeners = new CopyOnWriteArrayList<>();
    private TaskExecutor executor;
    private volatile TaskState state = TaskState.IDLE;
    private boolean runAsync = false;
    private boolean finishOnComplete = true;
    protected List<Task<?>> dependencies = new ArrayList<>();
    protected List<Task<?>> dependents = new ArrayList<>();

    /**
     * The supplier's return value is what onSuccess receives.
     */
    public static <T> Task<T> fromSupplier(final ResultSupplier<T> supplier) {
        return new Task<T>() {
            @Override
            protected T compute() {
                return supplier.run();
            }
        };
    }

    private synchronized void setState(TaskState state) {
        this.state = state;
    }

    public Task<R> addListener(Listener<R> listener) {
        listeners.add(listener);
        return this;
    }

    /**
     * The FINISHED check makes onSuccess fire at most once; listeners run on the finishing thread
     * with this task's lock held.
     */
    public synchronized void finish(R result) {
        if (state == TaskState.FINISHED) {
            return;
        }
        setState(TaskState.FINISHED);
        for (Task<?> dependency : dependencies) {
            dependency.startDependents();
        }
        for (Listener<R> listener : listeners) {
            if (listener != null) {
                listener.onSuccess(this, result);
            }
        }
    }

    public TaskExecutor getExecutor() {
        // A null executor, as TaskChain passes when none was set, is replaced by a new
        // ThreadExecutor on first use.
        if (executor == null) {
            executor = new ThreadExecutor();
        }
        return executor;
    }

    public TaskState getState() {
        return state;
    }

    /**
     * True if any task in dependents is neither FINISHED nor ERROR; false for an empty list.
     */
    public  boolean hasPendingDependencies() {
        if (dependents.size() <= 0) {
            return false;
        }
        boolean pending = false;
        for (Task<?> task : dependents) {
            pending = pending | (task.getState() != TaskState.FINISHED && task.getState() != TaskState.ERROR);
        }
        return pending;
    }

    /**
     * Both arguments are ignored: the whole list is rechecked, and execute's IDLE guard absorbs
     * repeat calls.
     */
    public void onDependencyFinished(Task dependency, Object result) {
        if (!hasPendingDependencies()) {
            execute();
        }
    }

    public Task<R> addDependent(Task<?> task) {
        dependents.add(task);
        return this;
    }

    protected abstract R compute();

    protected synchronized void execute() {
        if (state != TaskState.IDLE) {
            return;
        }
        setState(TaskState.RUNNING);
        TaskExecutor executor = getExecutor();
        Runnable runnable = () -> {
            try {
                // With finishOnComplete false no onSuccess fires, and a waiting task still counts
                // WAIT_FINISH as pending.
                if (finishOnComplete) {
                    finish(compute());
                } else {
                    compute();
                    setState(TaskState.WAIT_FINISH);
                }
            } catch (Exception e) {
                // A TaskListenerAdapter logs this and wakes the task waiting on this one.
                setState(TaskState.ERROR);
                for (Listener<R> listener : listeners) {
                    if (listener != null) {
                        listener.onError(this, e);
                    }
                }
            }
        };
        // runAsync defaults to false, which sends compute to the background pool; true posts it to
        // the main thread.
        if (runAsync) {
            executor.executeOnMain(runnable);
        } else {
            executor.executeBackground(runnable);
        }
    }

    public void setExecutor(TaskExecutor executor) {
        this.executor = executor;
    }

    public synchronized void startDependents() {
        if (hasPendingDependencies()) {
            // Each call adds another adapter, hooked on before the prerequisite starts; the
            // recheck below catches prerequisites that were already done.
            for (Task<?> task : dependents) {
                task.addListener(new TaskListenerAdapter(this));
                task.startDependents();
            }
            if (!hasPendingDependencies()) {
                execute();
            }
        } else {
            execute();
        }
    }

    public interface Listener<R> {
        void onSuccess(Task<R> task, R result);

        void onError(Task<R> task, Exception err);
    }
}
