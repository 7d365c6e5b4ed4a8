package com.lenovo.browser.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Resources that live only as long as an activity: what is added here is released, once, when
 * the activity finishes.
 */
public class ResourceReleaser {
    private static final List<Runnable> sReleasers = new ArrayList<Runnable>();

    public static synchronized void add(Runnable releaser) {
        sReleasers.add(releaser);
    }

    public static void releaseAll() {
        List<Runnable> releasers;
        synchronized (ResourceReleaser.class) {
            releasers = new ArrayList<Runnable>(sReleasers);
            sReleasers.clear();
        }
        for (Runnable releaser : releasers) {
            releaser.run();
        }
    }
}
