// Stand-in for the Mercury web engine (com.melsaro.webkit): GeolocationPermissions; the engine's
// GeolocationPermissionsAdapter implements it.
package com.melsaro.webkit;

import android.webkit.ValueCallback;

import java.util.Set;

public abstract class GeolocationPermissions {
    public abstract void allow(String origin);
    public abstract void clear(String origin);
    public abstract void clearAll();
    public abstract void getAllowed(String origin, ValueCallback<Boolean> callback);
    public abstract void getOrigins(ValueCallback<Set<String>> callback);
}
