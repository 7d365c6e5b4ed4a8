package com.lenovo.webkit.implementation.android;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.lenovo.webkit.basic.IHook;

/**
 * Chrome events of an AWebView, as AWebChromeClient hands them on.
 */
public interface AWebChromeClientListener {
	void onProgressChange(AndroidView view, int newProgress);

	AndroidView onCreateWindow(boolean isClickedLink, String url);

	boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

	boolean onJsAlert(WebView view, String url, String message, JsResult result);

	boolean onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);

	void onReceivedTitle(AndroidView view, String title);

	void onReceivedIcon(AndroidView view, Bitmap icon);

	boolean onShowCustomView(View view, IHook<Object> hook);

	void onHideCustomView();

	Uri onSelectLocalFile(IHook<Uri> callback);
}
