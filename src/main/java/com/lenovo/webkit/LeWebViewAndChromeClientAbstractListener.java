/*
 * Gives every callback of LeWebViewAndChromeClientListener a do-nothing default, so a client can
 * extend it and override only the events it needs. Void callbacks ignore the event, boolean
 * callbacks return false, and callbacks that return an object return null. LeWebViewPool's
 * recycled-view listener builds on it and overrides only the first-paint and info-update
 * callbacks.
 */
package com.lenovo.webkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

/**
 * The class is not declared abstract, so it can also be created directly as a listener that reacts
 * to nothing.
 */
public class LeWebViewAndChromeClientAbstractListener implements
		LeWebViewAndChromeClientListener {

    @Override
    public void release() {

    }

    @Override
	public boolean shouldOverrideMultiView(String url) {
		// Returning false declines the multi-view request for any url.
		return false;
	}

	@Override
	public boolean onInterceptUrlLoading(LeWebView view, String url) {
		// Returns false, so by default no url is intercepted here.
		return false;
	}

	@Override
	public boolean shouldOverrideUrlLoading(LeWebView view, String url) {
		return false;
	}

	@Override
	public LeWebResourceResponse shouldInterceptRequest(LeWebView view, String url) {
		// A null return means this listener supplies no substitute response.
		return null;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {

	}

	@Override
	public void onPageFinish(LeWebView view, String url) {

	}

	@Override
	public void onPageStarted(String url) {

	}

	@Override
	public void onProgressChange(LeWebView view, int progress) {

	}

	@Override
	public void onReceivedTitle(LeWebView view, String title) {

	}

	@Override
	public void onReceivedIcon(LeWebView view, Bitmap icon) {

	}

	@Override
	public void onReceivedError(LeWebView view, int errorCode,
			String description, String failingUrl) {

	}

	@Override
	public void onLoadResource(LeWebView view, String url) {

	}

	@Override
	public LeWebView onCreateWindow(boolean isUserGesture, String aUrl) {
		// No window is created by default, so the caller receives null.
		return null;
	}

	@Override
	public boolean showPicItemLongCilckContextMenu(String url,
			Point longPressPoint) {
		// Returns false: this listener shows no menu for a long press on a picture, and the two
		// menu callbacks below do the same for links and blank areas.
		return false;
	}

	@Override
	public boolean showLinkItemLongClickContextMenu(String url,
			Point longPressPoint) {
		return false;
	}

	@Override
	public boolean showBlankLongClickContextMenu() {
		return false;
	}

	@Override
	public void onSecurityStateChange(LeSecurityState state) {

	}

	@Override
	public Uri onSelectLocalFile(
			LeUpdateFileValueCallback valueCallback) {
		// Returns null, and the callback passed in is never called here.
		return null;
	}

	@Override
	public View onGetErrorPage(Context context, int errorCode) {
		// Returns null, so no custom error view is supplied for any error code.
		return null;
	}

	@Override
	public boolean onShowCustomView(View view,
			LeIHook<Object> callback) {
		return false;
	}

	@Override
	public void onHideCustomView() {

	}

	@Override
	public boolean onJsAlert(String url, String message,
			LeJsResult result) {
		// This JavaScript alert handler returns false, as do the prompt and confirm handlers
		// below, and each leaves its result object untouched.
		return false;
	}

	@Override
	public boolean onJsPrompt(LeWebView view, String url, String message,
			String defaultValue, LeJsPromptResult result) {
		return false;
	}

	@Override
	public boolean onJsConfirm(String url, String message,
			LeJsConfirmResult result) {
		return false;
	}

	@Override
	public void onTraffic(String imsi, int NetworkType, int connType) {
		
	}

	/**
	 * LeWebViewPool's listener overrides this to build an encoded user-info string and pass it to
	 * the settings.
	 */
	@Override
	public void onUpdateWebViewInfo() {
		
	}

	@Override
	public boolean shouldInterceptRequest(String path, String extension,
			int connectionType, boolean isNetworkAvailable) {
		// This overload answers only yes or no, based on path, extension, connection type and
		// network state, and returns false by default.
		return false;
	}

	@Override
	public boolean onPromptUserToSavePassword(ValueCallback<Integer> callback) {
		// Returns false, and the value callback is never called, so no answer to the password
		// prompt comes from here.
		return false;
	}

	@Override
	public boolean onGeolocationPermissionsShowPrompt(String origin,
			GeolocationPermissions.Callback callback) {
		// Returns false, and the geolocation callback is never called.
		return false;
	}

    @Override
    public void onOffsetsForFullscreenChanged(float topControlsOffsetY, float bottomControlsOffsetY,
                                              float contentOffsetY, float overdrawBottomHeight) {

    }

    @Override
    public boolean onEditableFocusedNodeChanged() {
        return false;
    }

    @Override
    public boolean onSelectionMenuShow(String type, Point point_left, Point point_right,
                                       Rect rect, boolean bIsEditable, boolean bIsPassword) {
        return false;
    }

    @Override
    public void onSelectionMenuHidden() {
    }

    /**
     * LeWebViewPool's listener overrides this to move a blank pooled view into its available list.
     */
    @Override
    public void onDidFirstPaint(LeWebView view) {

    }

    @Override
    public void onScrollChanged(LeWebView view, int l, int t, int oldl, int oldt) {

    }

    @Override
    public void doUpdateVisitedHistory(LeWebView view, String url, boolean isReload) {

    }
}
