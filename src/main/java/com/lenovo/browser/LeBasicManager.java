package com.lenovo.browser;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the browser's singleton managers. Each manager made is kept in a list until it is
 * released; a recycle asks every kept manager to release itself (onRelease), and those that
 * answer true are dropped, so their next getInstance builds them anew; the others are kept and
 * get onReuse when they are used again.
 */
public class LeBasicManager extends LeBasicContainer {
    private static final List<LeBasicManager> sManagers = new ArrayList<LeBasicManager>();

    /** Set by a recycle, cleared when the manager is taken into use again. */
    private boolean mReleased;
    private final boolean mPersistent;

    public LeBasicManager() {
        this(false);
    }

    /**
     * A persistent manager (one that serves background work, like downloads) is not released by
     * the recycles.
     */
    public LeBasicManager(boolean persistent) {
        mPersistent = persistent;
        if (!persistent) {
            synchronized (sManagers) {
                sManagers.add(this);
            }
        }
    }

    /**
     * Called by getInstance on the instance it holds: takes the manager into use again (onReuse,
     * after a recycle released it) and keeps it registered; true when it may be used.
     */
    public boolean reuse() {
        synchronized (sManagers) {
            if (!mPersistent && !sManagers.contains(this)) {
                sManagers.add(this);
            }
        }
        if (mReleased) {
            mReleased = false;
            onReuse();
        }
        return true;
    }

    /** Rebuilds what onRelease dropped, for a manager that was kept. */
    protected void onReuse() {
    }

    /**
     * Drops what the manager holds; true when it is released and may be forgotten.
     */
    protected boolean onRelease() {
        return true;
    }

    private static void releaseAll() {
        List<LeBasicManager> managers;
        synchronized (sManagers) {
            managers = new ArrayList<LeBasicManager>(sManagers);
        }
        for (LeBasicManager manager : managers) {
            boolean released;
            manager.mReleased = true;
            try {
                released = manager.onRelease();
            } catch (Exception e) {
                com.lenovo.browser.core.Logger.logException(e);
                released = true;
            }
            if (released) {
                synchronized (sManagers) {
                    sManagers.remove(manager);
                }
            }
        }
    }

    /** Releases the managers at once, when the activity finishes. */
    public static void eagerRecycle() {
        releaseAll();
    }

    /** Releases the managers that are still kept, when the activity is destroyed. */
    public static void lazyRecycle() {
        releaseAll();
    }
}
