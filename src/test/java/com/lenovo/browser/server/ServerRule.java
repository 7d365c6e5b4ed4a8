package com.lenovo.browser.server;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Starts the replacement server around each test (the program's URLs then reach it through the
 * proxy setting) and waits for the answers that the program's clients deliver asynchronously.
 */
public class ServerRule extends ExternalResource {
    public ReplacementServer server;

    @Override
    protected void before() throws Throwable {
        server = ReplacementServer.start();
    }

    @Override
    protected void after() {
        server.stop();
        // the read-mode hosts loaded from this server's answer do not outlive the test
        com.lenovo.browser.readmode.ReadModeHostWhitelist.clear();
    }

    /**
     * Runs the main looper until the condition holds, its clock going on with the real one (so delayed
     * steps run too); fails after thirty seconds.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer from the replacement server in time");
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
