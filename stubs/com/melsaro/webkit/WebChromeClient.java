// Stand-in for the Mercury web engine (com.melsaro.webkit): WebChromeClient, told of a WebView's
// browser-side events; every default does nothing.
package com.melsaro.webkit;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

public class WebChromeClient {

    /**
     * What a page's file input asks for.
     */
    public static class FileChooserParams {
    }

    public void onDidFirstPaint(WebView view) {}
    public void onProgressChanged(WebView view, int newProgress) {}
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) { return false; }
    public void onCloseWindow(WebView window) {}
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) { return false; }
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) { return false; }
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) { return false; }
    public boolean onJsTimeout() { return false; }
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) { return false; }
    public Bitmap getDefaultVideoPoster() { return null; }
    public View getVideoLoadingProgressView() { return null; }
    public void getVisitedHistory(ValueCallback<String[]> callback) {}
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {}
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) { return false; }
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {}
    public void onGeolocationPermissionsHidePrompt() {}
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {}
    public void onReceivedTitle(WebView view, String title) {}
    public void onReceivedIcon(WebView view, Bitmap icon) {}
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {}
    public void onShowCustomView(View view, android.webkit.WebChromeClient.CustomViewCallback linked) {}
    public void onHideCustomView() {}
    public void onRequestFocus(WebView view) {}
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) { return false; }
    public void onOffsetsForFullscreenChanged(WebView webView, float topControlsOffsetYPix, float contentOffsetYPix, float bottomControlsOffsetYPix) {}
    public void onSelectionMenuShown(String actionModePkg, Rect disEleRect, boolean isEidtor, boolean isPassword) {}
    public void onSelectionMenuHidden() {}
}
