package com.lenovo.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeBasicManagerTest {

    private static final List<String> calls = new ArrayList<String>();

    static class Manager extends LeBasicManager {
        private final String name;
        private final boolean forget;

        Manager(String name, boolean forget, boolean persistent) {
            super(persistent);
            this.name = name;
            this.forget = forget;
        }

        @Override
        protected boolean onRelease() {
            calls.add(name + " released");
            return forget;
        }

        @Override
        protected void onReuse() {
            calls.add(name + " reused");
        }
    }

    @Test
    public void recycleReleasesManagersAndKeptOnesAreRebuiltOnReuse() {
        LeBasicManager.eagerRecycle();
        calls.clear();
        Manager kept = new Manager("theme", false, false);
        Manager dropped = new Manager("search", true, false);
        new Manager("downloads", true, true);

        LeBasicManager.eagerRecycle();
        assertEquals(2, calls.size());
        assertTrue(calls.contains("theme released") && calls.contains("search released"));

        // Only the kept manager is released again; reusing it rebuilds it once.
        LeBasicManager.lazyRecycle();
        assertEquals("theme released", calls.get(2));
        assertTrue(kept.reuse());
        assertTrue(kept.reuse());
        assertEquals(4, calls.size());
        assertEquals("theme reused", calls.get(3));
    }
}
