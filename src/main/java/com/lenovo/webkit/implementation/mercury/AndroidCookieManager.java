/*
 * Static gate in front of the engine CookieManager. Reads and removals act only after init has set
 * sInited, and getCookie returns an empty string before that, while the setters initialise lazily.
 * releseModule clears session cookies and resets the flag.
 */
package com.lenovo.webkit.implementation.mercury;

import android.content.Context;

import com.lenovo.webkit.utils.WVLog;
import com.melsaro.webkit.CookieManager;

public class AndroidCookieManager {
	/**
	 * Shared by all callers. It becomes false again after releseModule, until the next setter
	 * call.
	 */
	private static boolean sInited = false;

	public static String getCookie(String url) {
		if (sInited)
			return CookieManager.getInstance().getCookie(url);
		else
			return "";
	}

	public static void removeCookie(Context ctx) {
		if (sInited)
			CookieManager.getInstance().removeAllCookie();
	}

	public static void removeSessionCookie(Context ctx) {
		if (sInited)
			CookieManager.getInstance().removeSessionCookie();
	}

	protected static void init(Context ctx) {
		CookieManager.getInstance();
		sInited = true;
	}

	public static void releseModule() {
		if (sInited) {
			// Any exception from the cookie store is swallowed, so the flag below is reset
			// regardless.
			try {
				WVLog.e("jdoe call removeSessionCookie");
				CookieManager.getInstance().removeSessionCookie();
			} catch (Exception ex) {

			}
		}

		sInited = false;
	}

	public static void setAcceptCookie(Context ctx, boolean accept) {
		if (!sInited)
			init(ctx);
		CookieManager.getInstance().setAcceptCookie(accept);
	}

	public static void setCookie(Context ctx, String url, String value) {
		if (!sInited)
			init(ctx);
		CookieManager.getInstance().setCookie(url, value);
	}
}
