/*
 * Adapts AwCookieManager to the CookieManager API by forwarding each call, with some renamed on
 * the way, such as removeSessionCookie to removeSessionCookies and flush to flushCookieStore.
 * Third-party cookie acceptance works differently: it is read and written through the given
 * WebView's settings rather than through the cookie manager. The URL-taking calls catch
 * ParseException and log it rather than let it reach the caller.
 */
package com.melsaro.webview.chromium;

import android.net.ParseException;
import android.util.Log;
import android.webkit.ValueCallback;

import com.melsaro.webkit.CookieManager;
import com.melsaro.webkit.WebView;

import org.chromium.android_webview.AwCookieManager;

public class CookieManagerAdapter extends CookieManager {
    private static final String TAG = "CookieManager";
    /**
     * Package-private and assigned in the constructor; every method dereferences it without a null
     * check.
     */
    AwCookieManager cookieManager;

    public CookieManagerAdapter(AwCookieManager awCookieManager) {
        cookieManager = awCookieManager;
    }

    /**
     * See {@link com.melsaro.webkit.CookieManager#setAcceptCookie}.
     */
    @Override
    public synchronized void setAcceptCookie(boolean accept)  {
        // The accept flags and hasCookies are synchronized on this adapter. The set, get, remove
        // and flush calls are not, and run without that lock.
        cookieManager.setAcceptCookie(accept);
    }

    /**
     * See {@link com.melsaro.webkit.CookieManager#acceptCookie}.
     */
    @Override
    public synchronized boolean acceptCookie() {
        return cookieManager.acceptCookie();
    }

    /**
     * See {@link com.melsaro.webkit.CookieManager#setAcceptThirdPartyCookies}.
     */
    @Override
    public synchronized void setAcceptThirdPartyCookies(WebView webView, boolean accept)  {
        // Per view: this needs a non-null webView and changes only that view's settings object,
        // not the accept flag held by cookieManager.
        webView.getSettings().setAcceptThirdPartyCookies(accept);
    }

    /**
     * See {@link com.melsaro.webkit.CookieManager#acceptThirdPartyCookies}.
     */
    @Override
    public synchronized boolean acceptThirdPartyCookies(WebView webView) {
        return webView.getSettings().getAcceptThirdPartyCookies();
    }

    /**
     * See {@link com.melsaro.webkit.CookieManager#setCookie(String, String)}.
     */
    @Override
    public void setCookie(String url, String value) {
        try {
            // If the URL fails to parse, the failure is logged and the cookie is dropped; the
            // caller sees no exception, and the void return gives no signal.
            cookieManager.setCookie(url, value);
        } catch (ParseException ex) {
            Log.e(TAG, "Not setting cookie due to error parsing URL: " + url, ex);
        }
    }

    /**
     * See {@link com.melsaro.webkit.CookieManager#setCookie(String, String, ValueCallback)}.
     */
    @Override
    public void setCookie(String url, String value, final ValueCallback<Boolean> callback) {
        try {
            // Same handling as the two-argument form: a ParseException is logged with the URL and
            // not rethrown.
            cookieManager.setCookie(url, value, callback);
        } catch (ParseException ex) {
            Log.e(TAG, "Not setting cookie due to error parsing URL: " + url, ex);
        }
    }

    /**
     * See {@link com.melsaro.webkit.CookieManager#getCookie(String)}.
     */
    @Override
    public String getCookie(String url) {
        try {
            return cookieManager.getCookie(url);
        } catch (ParseException ex) {
            Log.e(TAG, "Unable to get cookies due to error parsing URL: " + url, ex);
            // After a parse failure is logged, null is returned in place of a cookie string.
            return null;
        }
    }

    /**
     * See {@link com.melsaro.webkit.CookieManager#getCookie(String, boolean)}.
     */
    @Override
    public String getCookie(String url, boolean includeSettingCookieHeader) {
        // includeSettingCookieHeader is not passed on; the result is exactly getCookie(url),
        // including the null for an unparseable URL.
        return getCookie(url);
    }

    /**
     * See {@link com.melsaro.webkit.CookieManager#removeSessionCookie}.
     */
    @Override
    public void removeSessionCookie() {
        cookieManager.removeSessionCookies();
    }

    /**
     * See {@link com.melsaro.webkit.CookieManager#removeSessionCookies(ValueCallback)}.
     */
    @Override
    public void removeSessionCookies(final ValueCallback<Boolean> callback) {
        cookieManager.removeSessionCookies(callback);
    }

    /**
     * See {@link com.melsaro.webkit.CookieManager#removeAllCookie}.
     */
    @Override
    public void removeAllCookie() {
        cookieManager.removeAllCookies();
    }

    /**
     * See {@link com.melsaro.webkit.CookieManager#removeAllCookies(ValueCallback)}.
     */
    @Override
    public void removeAllCookies(final ValueCallback<Boolean> callback) {
        cookieManager.removeAllCookies(callback);
    }

    /**
     * See {@link com.melsaro.webkit.CookieManager#hasCookies()}.
     */
    @Override
    public synchronized boolean hasCookies() {
        return cookieManager.hasCookies();
    }

    /**
     * See {@link com.melsaro.webkit.CookieManager#hasCookies(boolean)}.
     */
    @Override
    public synchronized boolean hasCookies(boolean privateBrowsing) {
        // Gives the same answer as hasCookies(), since privateBrowsing is not consulted.
        return cookieManager.hasCookies();
    }

    /**
     * See {@link com.melsaro.webkit.CookieManager#removeExpiredCookie()}.
     */
    @Override
    public void removeExpiredCookie() {
        cookieManager.removeExpiredCookie();
    }

    /**
     * See {@link com.melsaro.webkit.CookieManager#flush()}.
     */
    @Override
    public void flush() {
        cookieManager.flushCookieStore();
    }

    /**
     * See {@link com.melsaro.webkit.CookieManager#allowFileSchemeCookiesImpl()}.
     */
    @Override
    protected boolean allowFileSchemeCookiesImpl() {
        // File-scheme cookie permission is held by the AwCookieManager, so this hook and the
        // setter below share that one flag.
        return cookieManager.allowFileSchemeCookies();
    }

    /**
     * See {@link com.melsaro.webkit.CookieManager#setAcceptFileSchemeCookiesImpl(boolean)}.
     */
    @Override
    protected void setAcceptFileSchemeCookiesImpl(boolean accept) {
        cookieManager.setAcceptFileSchemeCookies(accept);
    }
}
