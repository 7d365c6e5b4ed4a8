/*
 * Turns a night style on or off in a platform WebView by running an asset script as a javascript:
 * url, and checks whether a string contains Chinese characters.
 */
package com.lenovo.webkit;

import android.content.Context;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LeWebkitTools {

	public static final String NIGHT_JS_DO = "js/night.js";
	public static final String NIGHT_JS_UNDO = "js/remove_night.js";

	public static void injectNightCss(WebView webView) {
		webView.loadUrl("javascript:" + getFromAsset(webView.getContext(), NIGHT_JS_DO));
	}

	public static void removeNightCss(WebView webView) {
		webView.loadUrl("javascript:" + getFromAsset(webView.getContext(), NIGHT_JS_UNDO));
	}

	/**
	 * Every error is swallowed, so when the asset cannot be opened or read the initial empty
	 * result is returned.
	 */
	private static String getFromAsset(Context context, String fileName) {
		String result = "";
		InputStream in = null;
		try {
			in = context.getResources().getAssets().open(fileName);
			int lenght = in.available();
			byte[] buffer = new byte[lenght];
			in.read(buffer);
			result = new String(buffer, "utf-8");
		} catch (IOException e) {
		} catch (Exception e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	public static boolean hasChinese(String title) {
		try {
			Pattern p = Pattern.compile("[\u4e00-\u9fa5]+");
			Matcher m = p.matcher(title);
			if (m.find()) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

}
