package com.lenovo.browser;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the browser's singleton managers. Each manager made is kept in a list until it is
 * released; a recycle asks every kept manager to release itself (onRelease), and those that
 * answer true are dropped, so their next getInstance builds them anew.
 */
public class LeBasicManager extends LeBasicContainer {
    private static final List<LeBasicManager> sManagers = new ArrayList<LeBasicManager>();

    public LeBasicManager() {
        synchronized (sManagers) {
            sManagers.add(this);
        }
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
