/*
 * A static wrapper around the platform CookieManager, gated by sInited. Only setAcceptCookie
 * initialises it, and releseModule resets it.
 */
package com.lenovo.webkit.implementation.android;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.lenovo.webkit.utils.WVLog;

public class AndroidCookieManager {

	private static boolean sInited = false;

	public static String getCookie(String url) {
		// Until initialised this returns an empty string instead of querying the platform.
		return sInited ? CookieManager.getInstance().getCookie(url) : "";
	}

	public static void removeCookie(Context c) {
		if (sInited) {
			CookieManager.getInstance().removeAllCookie();
		}
	}

	public static void removeSessionCookie(Context c) {
		if (sInited) {
			CookieManager.getInstance().removeSessionCookie();
		}
	}

	protected static void init(Context c) {
		CookieSyncManager.createInstance(c);
		sInited = true;
	}

	/**
	 * Session cookies are removed if the module was initialised. The flag is cleared even when
	 * that removal throws.
	 */
	public static void releseModule() {
		if (sInited) {
			try {
				WVLog.e("xyz call removeSessionCookie");
				CookieManager.getInstance().removeSessionCookie();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		sInited = false;
	}

	public static void setAcceptCookie(Context c, boolean accept) {
		if (!sInited) {
			init(c);
		}
		CookieManager.getInstance().setAcceptCookie(accept);
	}
}
