// Stand-in for the analytics SDK's tracker: the SDK's own server is not reached, so events are taken and nothing is sent (the program's own statistics go through NetTask).
package com.lenovo.lps.reaper.sdk;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.api.ParamMap;

public class AnalyticsTracker {
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    public void disableReport() {
    }

    public void trackEvent(String action, String category, String label, int value) {
    }

    public void trackEvent(String action, String category, String label, int value, ParamMap params) {
    }

    public void trackResume(Context context) {
    }

    public void trackPause(Context context) {
    }
}
