// Stand-in for the Chromium engine behind Mercury (org.chromium.android_webview): AwCookieManager,
// cookies kept in memory by host.
package org.chromium.android_webview;

import android.net.Uri;
import android.webkit.ValueCallback;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class AwCookieManager {
    /** host -> cookie name -> "name=value"; a cookie with an expiry or max-age is persistent. */
    private final Map<String, Map<String, String>> mCookies = new LinkedHashMap<String, Map<String, String>>();
    private final Map<String, Boolean> mPersistent = new LinkedHashMap<String, Boolean>();
    private boolean mAccept = true;
    private boolean mAcceptFileScheme = false;

    public synchronized void setAcceptCookie(boolean accept) {
        mAccept = accept;
    }

    public synchronized boolean acceptCookie() {
        return mAccept;
    }

    public void setCookie(String url, String value) {
        setCookie(url, value, null);
    }

    public synchronized void setCookie(String url, String value, ValueCallback<Boolean> callback) {
        String host = Uri.parse(url).getHost();
        boolean set = false;
        if (mAccept && host != null && value != null) {
            String pair = value.split(";")[0].trim();
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq).trim();
            Map<String, String> cookies = mCookies.get(host);
            if (cookies == null) {
                cookies = new LinkedHashMap<String, String>();
                mCookies.put(host, cookies);
            }
            cookies.put(name, pair);
            String lower = value.toLowerCase();
            mPersistent.put(host + ";" + name, lower.contains("expires=") || lower.contains("max-age="));
            set = true;
        }
        if (callback != null) {
            callback.onReceiveValue(set);
        }
    }

    public synchronized String getCookie(String url) {
        String host = Uri.parse(url).getHost();
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Map<String, String>> entry : mCookies.entrySet()) {
            if (host != null && (host.equals(entry.getKey()) || host.endsWith("." + entry.getKey()))) {
                for (String pair : entry.getValue().values()) {
                    if (sb.length() > 0) {
                        sb.append("; ");
                    }
                    sb.append(pair);
                }
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    public void removeSessionCookies() {
        removeSessionCookies(null);
    }

    public synchronized void removeSessionCookies(ValueCallback<Boolean> callback) {
        boolean removed = false;
        for (Map.Entry<String, Map<String, String>> entry : mCookies.entrySet()) {
            Iterator<String> names = entry.getValue().keySet().iterator();
            while (names.hasNext()) {
                String key = entry.getKey() + ";" + names.next();
                if (!Boolean.TRUE.equals(mPersistent.get(key))) {
                    names.remove();
                    mPersistent.remove(key);
                    removed = true;
                }
            }
        }
        if (callback != null) {
            callback.onReceiveValue(removed);
        }
    }

    public void removeAllCookies() {
        removeAllCookies(null);
    }

    public synchronized void removeAllCookies(ValueCallback<Boolean> callback) {
        boolean removed = hasCookies();
        mCookies.clear();
        mPersistent.clear();
        if (callback != null) {
            callback.onReceiveValue(removed);
        }
    }

    public synchronized boolean hasCookies() {
        for (Map<String, String> cookies : mCookies.values()) {
            if (!cookies.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public void removeExpiredCookie() {
    }

    public void flushCookieStore() {
    }

    public synchronized boolean allowFileSchemeCookies() {
        return mAcceptFileScheme;
    }

    public synchronized void setAcceptFileSchemeCookies(boolean accept) {
        mAcceptFileScheme = accept;
    }
}
