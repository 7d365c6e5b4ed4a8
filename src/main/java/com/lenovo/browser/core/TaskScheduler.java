package com.lenovo.browser.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the browser's tasks: on the UI thread (schedule, postDelayed), on a pool of background
 * threads that takes the tasks of higher priority first (post, execute), or on one background
 * thread with a looper (postWithLooper).
 */
public class TaskScheduler {
    private static final int POOL_SIZE = 4;

    private static TaskScheduler sInstance;

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private final ThreadPoolExecutor mPool;
    private Handler mLooperHandler;

    private TaskScheduler() {
        // Of two PrioritizedTasks the one of greater priority is taken first.
        Comparator<Runnable> byPriority = new Comparator<Runnable>() {
            @Override
            public int compare(Runnable a, Runnable b) {
                if (a instanceof PrioritizedTask && b instanceof PrioritizedTask) {
                    return ((PrioritizedTask) b).compareTo((PrioritizedTask) a);
                }
                return 0;
            }
        };
        mPool = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(16, byPriority));
        mPool.allowCoreThreadTimeOut(true);
    }

    public static synchronized TaskScheduler getInstance() {
        if (sInstance == null) {
            sInstance = new TaskScheduler();
        }
        return sInstance;
    }

    /** Runs the task on the UI thread, after what is already queued there. */
    public void schedule(SafeRunnable task) {
        mUiHandler.post(task);
    }

    public void schedule(SafeRunnable task, long delay) {
        mUiHandler.postDelayed(task, delay);
    }

    /** Runs the task on the UI thread after the delay, in milliseconds. */
    public void postDelayed(SafeRunnable task, long delay) {
        mUiHandler.postDelayed(task, delay);
    }

    /** Runs the task on a background thread of the pool. */
    public void post(SafeRunnable task) {
        mPool.execute(task);
    }

    public void execute(SafeRunnable task) {
        mPool.execute(task);
    }

    /** Runs the task on the one background thread that has a looper, after the delay. */
    public synchronized void postWithLooper(SafeRunnable task, long delay) {
        if (mLooperHandler == null) {
            HandlerThread thread = new HandlerThread("TaskScheduler");
            thread.start();
            mLooperHandler = new Handler(thread.getLooper());
        }
        mLooperHandler.postDelayed(task, delay);
    }
}
