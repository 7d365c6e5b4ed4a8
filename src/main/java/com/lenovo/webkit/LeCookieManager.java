package com.lenovo.webkit;

import android.content.Context;

import com.lenovo.webkit.basic.CookieMananagerFactory;

/**
 * Cookies of the engine in use.
 */
public class LeCookieManager {

    public static String getCookie(String url) {
        return CookieMananagerFactory.getCookie(url);
    }

    public static void setCookie(Context context, String url, String value) {
        CookieMananagerFactory.setCookie(context, url, value);
    }

    public static void removeCookie(Context context) {
        CookieMananagerFactory.removeCookie(context);
    }

    public static void removeSessionCookie(Context context) {
        CookieMananagerFactory.removeSessionCookie(context);
    }

    public static void setAcceptCookie(Context context, boolean accept) {
        CookieMananagerFactory.setAcceptCookie(context, accept);
    }
}
