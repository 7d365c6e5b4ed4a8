/*
 * Measures how fast this app's own uid is receiving data and passes the rate to registered
 * listeners. A main-looper handler reads the cumulative received-byte counter once a second and
 * reports the difference from the previous reading. Each tick schedules the next one. Polling
 * starts when the first listener is added and stops when the list becomes empty.
 */
package com.lenovo.browser.video;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class TrafficSpeedMonitor {
    private Context context;
    private Handler handler;
    private List<SpeedListener> listeners;
    
    private static final int POLL_INTERVAL_MS = 1000;
    private static final int MSG_POLL = 1001;
    
    /**
     * Counter value in KB from the previous tick. startPolling resets it, so the first delta does
     * not include traffic received while idle.
     */
    private long lastTotalKb;
    
    public TrafficSpeedMonitor(Context context) {
        this.context = context;
        listeners = new ArrayList<SpeedListener>();
        init();
    }
    
    private void init() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                long currentKb = currentTrafficKb();
                // The delta is scaled to one second: readings of 5000 then 5300 KB give 300 * 1000
                // / 1000 = 300.
                int speedKbps = (int) ((currentKb - lastTotalKb) * 1000 / POLL_INTERVAL_MS);
                lastTotalKb = currentKb;
                
                dispatchSpeed(speedKbps);
                
                handler.sendMessageDelayed(handler.obtainMessage(MSG_POLL), POLL_INTERVAL_MS);
            }
        };
    }
    
    public interface SpeedListener {
        void onSpeedUpdate(int speedKbps);
    }
    
    public void addListener(SpeedListener listener) {
        if (!listeners.contains(listener)) {
            // A listener already in the list is ignored, and polling starts just before the first
            // listener is stored.
            if (listeners.size() == 0) {
                startPolling();
            }
            listeners.add(listener);
        }
    }
    
    public void removeListener(SpeedListener listener) {
        listeners.remove(listener);
        
        if (listeners.size() == 0) {
            stopPolling();
        }
    }
    
    private void startPolling() {
        lastTotalKb = currentTrafficKb();
        handler.removeMessages(MSG_POLL);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_POLL), POLL_INTERVAL_MS);
    }
    
    private void stopPolling() {
        handler.removeMessages(MSG_POLL);
    }
    
    private void dispatchSpeed(int speedKbps) {
        // Negative deltas and deltas of 65536 or more are dropped, so listeners only ever see
        // values from 0 to 65535.
        if (speedKbps < 0 || speedKbps >= 1024 * 64) {
            return;
        }
        
        // Iterating a copy lets a listener add or remove listeners from inside its own callback.
        for (SpeedListener listener : new ArrayList<SpeedListener>(listeners)) {
            listener.onSpeedUpdate(speedKbps);
        }
    }
    
    private long currentTrafficKb() {
        int uid;
        
        try {
            uid = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_ACTIVITIES).uid;
            
            long bytes = TrafficStats.getUidRxBytes(uid);
            // TrafficStats returns -1 when the count is unsupported; that case and a missing
            // package both read as 0.
            return (bytes != -1) ? (bytes / 1024) : 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
