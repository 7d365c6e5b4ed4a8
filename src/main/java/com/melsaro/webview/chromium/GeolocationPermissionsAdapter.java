/*
 * Holds one AwGeolocationPermissions and passes each permission call, whether for one origin or
 * for all, straight to it with the same arguments. getAllowed and getOrigins return void, so their
 * answers come only through the ValueCallback handed on to the wrapped object. The adapter keeps
 * no state besides that reference.
 */
package com.melsaro.webview.chromium;

import android.webkit.ValueCallback;

import com.melsaro.webkit.GeolocationPermissions;

import java.util.Set;

import org.chromium.android_webview.AwGeolocationPermissions;

/**
 * Forwards geolocation permission calls to {@link AwGeolocationPermissions}.
 */
final class GeolocationPermissionsAdapter extends GeolocationPermissions {

    /**
     * Assigned once in the constructor and used by every method without a null check.
     */
    private AwGeolocationPermissions geolocationPermissions;

    public GeolocationPermissionsAdapter(AwGeolocationPermissions permissions) {
        this.geolocationPermissions = permissions;
    }

    /**
     * See {@link com.melsaro.webkit.GeolocationPermissions#allow(String)}.
     */
    @Override
    public void allow(String origin) {
        this.geolocationPermissions.allow(origin);
    }

    /**
     * See {@link com.melsaro.webkit.GeolocationPermissions#clear(String)}.
     */
    @Override
    public void clear(String origin) {
        this.geolocationPermissions.clear(origin);
    }

    /**
     * See {@link com.melsaro.webkit.GeolocationPermissions#clearAll()}.
     */
    @Override
    public void clearAll() {
        this.geolocationPermissions.clearAll();
    }

    /**
     * See {@link com.melsaro.webkit.GeolocationPermissions#getAllowed(String, ValueCallback)}.
     */
    @Override
    public void getAllowed(String origin, ValueCallback<Boolean> callback) {
        this.geolocationPermissions.getAllowed(origin, callback);
    }

    /**
     * See {@link com.melsaro.webkit.GeolocationPermissions#getOrigins(ValueCallback)}.
     */
    @Override
    public void getOrigins(ValueCallback<Set<String>> callback) {
        this.geolocationPermissions.getOrigins(callback);
    }
}
