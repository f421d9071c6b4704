/*
 * Singleton wrapper around one static ThreadPoolExecutor for background work; getInstance() builds
 * it with the application context, so CCPApplication must be created first. Tasks go to core
 * threads, then a 16-slot queue, then extra threads up to maxPoolSize; anything beyond that is
 * dropped, and a toast is posted on the main thread.
 */
package com.elviro.annetconsultation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {
    private final WeakReference<Context> contextRef;
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Clamped to 2..4: 8 CPUs give max(2, min(7, 4)) = 4, and 1 CPU gives max(2, 0) = 2.
     */
    private static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
    /**
     * Always at least corePoolSize: 1 CPU gives 2 against a core of 2, and 2 CPUs give 4 against
     * 2.
     */
    private static final int maxPoolSize = cpuCount * 2;
    /**
     * Bounded, so threads beyond the core are started only once 16 tasks are waiting.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(16);
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "LocalThread" + " #" + threadNumber.getAndIncrement());
        }
    };

    private static volatile TaskExecutor instance;

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    // Needs CCPApplication.getInstance() to be set already; the context is held
                    // weakly.
                    instance = new TaskExecutor(CCPApplication.getInstance());
                }
            }
        }
        return instance;
    }

    // 线程池
    private static ExecutorService executor;

    private TaskExecutor(Context context) {
        this.contextRef = new WeakReference<>(context);
        initExecutor();
    }

    private class RejectedTaskHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor exe) {
            // Runs on the rejecting caller's thread, so the toast is posted to the main looper;
            // the rejected task is dropped, not retried.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(contextRef.get(), "当前执行的任务过多，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void initExecutor() {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 120, TimeUnit.SECONDS, workQueue, threadFactory, new RejectedTaskHandler());
        // Core threads also exit after 120 idle seconds, so an idle pool shrinks to zero threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        executor = threadPoolExecutor;
    }

    public void execute(Runnable r) {
        executor.execute(r);
    }
}
