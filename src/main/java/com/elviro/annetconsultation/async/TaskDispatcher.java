package com.elviro.annetconsultation.async;

/**
 * 任务链使用的线程调度器，同{@link TaskExecutor}
 */
public interface TaskDispatcher extends TaskExecutor {
}
