// Stand-in for the Chromium engine behind Mercury (org.chromium.android_webview):
// AwGeolocationPermissions, the origins allowed to read the location, kept in memory.
package org.chromium.android_webview;

import android.webkit.ValueCallback;

import java.util.HashSet;
import java.util.Set;

public class AwGeolocationPermissions {
    private final Set<String> mAllowed = new HashSet<String>();

    public synchronized void allow(String origin) {
        mAllowed.add(origin);
    }

    public synchronized void clear(String origin) {
        mAllowed.remove(origin);
    }

    public synchronized void clearAll() {
        mAllowed.clear();
    }

    public synchronized void getAllowed(String origin, ValueCallback<Boolean> callback) {
        callback.onReceiveValue(mAllowed.contains(origin));
    }

    public synchronized void getOrigins(ValueCallback<Set<String>> callback) {
        callback.onReceiveValue(new HashSet<String>(mAllowed));
    }
}
