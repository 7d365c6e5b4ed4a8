// Stand-in for the Mercury web engine (com.melsaro.webkit): CookieManager; the engine's
// CookieManagerAdapter over AwCookieManager implements it.
package com.melsaro.webkit;

import android.webkit.ValueCallback;

import com.melsaro.webview.chromium.CookieManagerAdapter;

import org.chromium.android_webview.AwCookieManager;

public abstract class CookieManager {
    private static CookieManager sInstance;

    public static synchronized CookieManager getInstance() {
        if (sInstance == null) {
            sInstance = new CookieManagerAdapter(new AwCookieManager());
        }
        return sInstance;
    }

    public abstract void setAcceptCookie(boolean accept);
    public abstract boolean acceptCookie();
    public abstract void setAcceptThirdPartyCookies(WebView webView, boolean accept);
    public abstract boolean acceptThirdPartyCookies(WebView webView);
    public abstract void setCookie(String url, String value);
    public abstract void setCookie(String url, String value, ValueCallback<Boolean> callback);
    public abstract String getCookie(String url);
    public abstract String getCookie(String url, boolean includeSettingCookieHeader);
    public abstract void removeSessionCookie();
    public abstract void removeSessionCookies(ValueCallback<Boolean> callback);
    public abstract void removeAllCookie();
    public abstract void removeAllCookies(ValueCallback<Boolean> callback);
    public abstract boolean hasCookies();
    public abstract boolean hasCookies(boolean privateBrowsing);
    public abstract void removeExpiredCookie();
    public abstract void flush();
    protected abstract boolean allowFileSchemeCookiesImpl();
    protected abstract void setAcceptFileSchemeCookiesImpl(boolean accept);
}
