/*
 * Runnable task carrying an integer priority for ordering, with a thread-critical flag handed to
 * SafeRunnable. The constructors default the priority to 0 and the flag to true.
 */
package com.lenovo.browser.core;

public abstract class PrioritizedTask extends SafeRunnable implements Comparable<PrioritizedTask> {
    public static final int PRIORITY_DEFAULT = 0;
    public static final int PRIORITY_HIGH = 10;
    public static final int PRIORITY_LOW = -10;
    private int mPriority;

    public PrioritizedTask() {
        this(0);
    }

    public PrioritizedTask(int priority) {
        this(priority, true);
    }

    public PrioritizedTask(boolean threadCritical) {
        this(0, threadCritical);
    }

    public PrioritizedTask(int priority, boolean threadCritical) {
        super(null, threadCritical);

        mPriority = priority;
    }

    @Override
    public int compareTo(PrioritizedTask tag) {
        // In an ascending sort, lower priorities come first: LOW (-10) against HIGH (10) gives
        // -20.
        return (mPriority - tag.mPriority);
    }
}
