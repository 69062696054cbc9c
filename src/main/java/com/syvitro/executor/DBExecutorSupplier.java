/*
 * Gives the whole process one lazily created DBExecutorSupplier that hands out three executors: a
 * larger background pool, a smaller light-weight pool and a main-thread executor. Both pools use
 * daemon threads named by PriorityThreadFactory, and each thread lowers itself to background
 * priority before running its first task. Callers choose an executor by the kind of work, and
 * tasks posted to the main-thread executor always run later on the looper.
 */
package com.syvitro.executor;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One process-wide set of executors: a pool for background work (network, disk, shell), a smaller
 * pool for light-weight background work, and the main thread.
 */
public class DBExecutorSupplier {
    /**
     * Read once when the class loads, and both pool sizes are derived from it.
     */
    private static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

    private static DBExecutorSupplier sInstance;

    private final ThreadPoolExecutor mForBackgroundTasks;
    private final ThreadPoolExecutor mForLightWeightBackgroundTasks;
    private final Executor mMainThreadExecutor;

    public static DBExecutorSupplier getInstance() {
        // The outer check skips locking once the instance exists, and the inner check stops two
        // threads that both saw null from creating two instances.
        if (sInstance == null) {
            synchronized (DBExecutorSupplier.class) {
                if (sInstance == null) {
                    sInstance = new DBExecutorSupplier();
                }
            }
        }
        return sInstance;
    }

    private DBExecutorSupplier() {
        // Both pools grow to their maximum size at once and let idle threads die after 60 s.
        // The queues are unbounded, so execute never rejects a task.
        mForBackgroundTasks = new ThreadPoolExecutor(
                NUMBER_OF_CORES * 2,
                NUMBER_OF_CORES * 2,
                60L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new PriorityThreadFactory("DBBackground", Process.THREAD_PRIORITY_BACKGROUND));
        // With 4 cores this pool runs 8 threads and the light-weight pool 4. Core-thread timeout
        // lets both shrink to zero when idle.
        mForBackgroundTasks.allowCoreThreadTimeOut(true);

        mForLightWeightBackgroundTasks = new ThreadPoolExecutor(
                NUMBER_OF_CORES,
                NUMBER_OF_CORES,
                60L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new PriorityThreadFactory("DBLightWeight", Process.THREAD_PRIORITY_BACKGROUND));
        mForLightWeightBackgroundTasks.allowCoreThreadTimeOut(true);

        mMainThreadExecutor = new MainThreadExecutor();
    }

    public ThreadPoolExecutor forBackgroundTasks() {
        return mForBackgroundTasks;
    }

    public ThreadPoolExecutor forLightWeightBackgroundTasks() {
        return mForLightWeightBackgroundTasks;
    }

    public Executor forMainThreadTasks() {
        return mMainThreadExecutor;
    }

    /**
     * Posts each task to the main looper.
     */
    private static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            // post queues the task on the main looper even when called from the main thread, so a
            // task never runs inline.
            handler.post(runnable);
        }
    }

    /**
     * Names threads "prefix-N" and runs them at the given Android thread priority.
     */
    private static class PriorityThreadFactory implements ThreadFactory {
        private final String mPrefix;
        private final int mThreadPriority;
        /**
         * Starts at 1, so the first threads are named "DBBackground-1" and "DBLightWeight-1".
         */
        private final AtomicInteger mCount = new AtomicInteger(1);

        PriorityThreadFactory(String prefix, int threadPriority) {
            mPrefix = prefix;
            mThreadPriority = threadPriority;
        }

        @Override
        public Thread newThread(final Runnable runnable) {
            Runnable wrapperRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Set inside the new thread because Process.setThreadPriority acts on the
                        // calling thread. A failure leaves the default priority, and the task runs
                        // anyway.
                        Process.setThreadPriority(mThreadPriority);
                    } catch (Throwable t) {
                    }
                    runnable.run();
                }
            };
            Thread thread = new Thread(wrapperRunnable, mPrefix + "-" + mCount.getAndIncrement());
            // Daemon threads do not keep the runtime alive on their own.
            thread.setDaemon(true);
            return thread;
        }
    }
}
