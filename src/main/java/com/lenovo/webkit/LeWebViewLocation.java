/*
 * Connects the browser's location manager to the web view engine. start registers the singleton as
 * a listener and forces a location fix, and each successful result is copied into an
 * android.location.Location and pushed with WebView.updateNewLocation. When a fix fails, it falls
 * back to the last LocationInfo the manager holds. The single instance is created lazily by
 * getInstance.
 */
package com.lenovo.webkit;

import android.location.Location;

import com.lenovo.browser.location.LeLocationManager;
import com.lenovo.browser.location.LocationInfo;
import com.lenovo.browser.location.LocationListener;
import com.melsaro.webkit.WebView;

public class LeWebViewLocation implements LocationListener, WebView.LocationProviderWebView {

    private static LeWebViewLocation sWebViewLocation = null;

    private LeWebViewLocation() {
    }

    public static LeWebViewLocation getInstance() {
        if (sWebViewLocation == null) {
            sWebViewLocation = new LeWebViewLocation();
        }
        return sWebViewLocation;
    }

    @Override
    public void onLocationSuccess(boolean userActive, LocationInfo location) {
        // Only results that carry a non-null city are forwarded; any other result is ignored.
        if (location != null && location.getCity() != null){
            Location loc = new Location("");
            loc.setLatitude(location.getLatitude());
            loc.setLongitude(location.getLongitude());
            loc.setTime(location.getTime());
            // Accuracy is narrowed to float because Location.setAccuracy takes a float.
            loc.setAccuracy((float) location.getAccuracy());
            WebView.updateNewLocation(loc);
        }
    }

    @Override
    public void onLocationFail(int locType) {
        // Uses whatever LocationInfo the manager still holds; if that is null, no update is sent,
        // whatever locType says.
        LocationInfo locationInfo = LeLocationManager.getInstance().getLocationInfo();
        Location loc = new Location("");
        if (locationInfo != null) {
            loc.setLatitude(locationInfo.getLatitude());
            loc.setLongitude(locationInfo.getLongitude());
            loc.setTime(locationInfo.getTime());
            loc.setAccuracy((float) locationInfo.getAccuracy());
            WebView.updateNewLocation(loc);
        }
    }

    @Override
    public void start(boolean highAccuracy) {
        // Registration happens before the forced fix, so the result of that fix can reach this
        // listener.
        LeLocationManager.getInstance().registerListener(this);
        forceLocation();
    }

    @Override
    public void stop() {
        LeLocationManager.getInstance().unregisterListener(this);
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    public static void forceLocation() {
        LeLocationManager.getInstance().forceLocation();
    }

}
