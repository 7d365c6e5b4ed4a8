package com.lenovo.browser.utils;

import android.net.TrafficStats;
import android.os.Process;
import android.os.SystemClock;

/**
 * Measures how fast the app receives data, for the video player's buffering label: between
 * start and stop, getCurrentSpeed gives the bytes per second received since the last call.
 */
public class LeSpeedMonitor {
    private static boolean sRunning;
    private static long sLastBytes;
    private static long sLastTime;

    public static synchronized void start() {
        sRunning = true;
        sLastBytes = TrafficStats.getUidRxBytes(Process.myUid());
        sLastTime = SystemClock.elapsedRealtime();
    }

    public static synchronized void stop() {
        sRunning = false;
    }

    public static synchronized double getCurrentSpeed() {
        if (!sRunning) {
            return 0;
        }
        long bytes = TrafficStats.getUidRxBytes(Process.myUid());
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - sLastTime;
        double speed = elapsed > 0 && bytes >= sLastBytes ? (bytes - sLastBytes) * 1000.0 / elapsed : 0;
        sLastBytes = bytes;
        sLastTime = now;
        return speed;
    }
}
