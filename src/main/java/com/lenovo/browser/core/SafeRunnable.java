package com.lenovo.browser.core;

/**
 * A Runnable whose work goes in runSafely(); run() catches and logs what it throws, so a failing
 * task does not end the thread that runs it. A thread-critical task is one that must run on the
 * thread it was posted to (the UI thread for the scheduler's UI posts).
 */
public abstract class SafeRunnable implements Runnable {
    /** A value that the code which runs this task hands to it before it runs. */
    public Object mData;

    private String mName;
    private boolean mThreadCritical;

    public SafeRunnable() {
        this(null, true);
    }

    public SafeRunnable(String name, boolean threadCritical) {
        mName = name;
        mThreadCritical = threadCritical;
    }

    public abstract void runSafely();

    @Override
    public final void run() {
        try {
            runSafely();
            afterRun();
        } catch (Throwable e) {
            Logger.error(mName != null ? mName : getClass().getName(), e);
        }
    }

    /** Runs on the same thread after runSafely. */
    public void afterRun() {
    }
}
