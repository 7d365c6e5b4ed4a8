package com.lenovo.webkit.implementation.android;

import android.graphics.Bitmap;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

/**
 * Test hook that sees the system WebView's events before the view handles them.
 */
public interface TestEventListener {
	void shouldOverrideUrlLoading(WebView view, String url);

	void onPageStarted(WebView view, String url, Bitmap favicon);

	void onPageFinished(WebView view, String url);

	void onLoadResource(WebView view, String url);

	void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

	void onProgressChanged(WebView view, int newProgress);

	/**
	 * @return true to cancel the prompt
	 */
	boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

	/**
	 * @return true to cancel the alert
	 */
	boolean onJsAlert(WebView view, String url, String message, JsResult result);

	void onReceivedTitle(WebView view, String title);

	void onReceivedIcon(WebView view, Bitmap icon);
}
