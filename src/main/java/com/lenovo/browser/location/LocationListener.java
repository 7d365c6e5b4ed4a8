package com.lenovo.browser.location;

/**
 * Told by LeLocationManager when a location fix arrives or fails.
 */
public interface LocationListener {
    /** userActive is true for a fix that forceLocation asked for. */
    void onLocationSuccess(boolean userActive, LocationInfo info);

    void onLocationFail(int locType);
}
