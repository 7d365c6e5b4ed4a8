package com.lenovo.webkit.implementation.android;

/**
 * Loading events of an AWebView, as AWebViewClient hands them on.
 */
public interface AWebViewClientListener {
	boolean onInterceptUrlLoading(AndroidView view, String url);

	boolean shouldOverrideUrlLoading(AndroidView view, String url);

	void onPageStarted(String url);

	void onPageFinish(AndroidView view, String url);

	void onLoadResource(AndroidView view, String url);

	void onReceivedError(AndroidView view, int errorCode, String description, String failingUrl);
}
