/*
 * Receives callbacks from an AndroidView through four listener interfaces and forwards each to a
 * single IEventClient, so the view needs only one listener object. Most methods pass their
 * arguments through and return the client's answer. Callbacks that carry an AndroidView give the
 * client view.getPort() instead, and platform JsResult and JsPromptResult objects are wrapped in
 * LeJsResult and LeJsPromptResult first. onCreateWindow is the one method with its own logic: it
 * chooses between two ways of getting the view for a new window.
 */
package com.lenovo.webkit.implementation.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.view.View;

import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeJsResult;
import com.lenovo.webkit.basic.IEventClient;
import com.lenovo.webkit.basic.IHook;
import com.lenovo.webkit.basic.IWebView;
import com.lenovo.webkit.utils.SecurityState;

public class AEventClientHub implements ADownloadListener, AWebChromeClientListener, AWebViewClientListener, AWebViewPopupListener {
    /**
     * Set once in the constructor; every callback dereferences it, so a null client makes each
     * callback throw NullPointerException.
     */
    private IEventClient mClient;

    public AEventClientHub(IEventClient clientImpl) {
        mClient = clientImpl;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        mClient.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
    }

    @Override
    public void onPageFinish(AndroidView webView, String url) {
        // The client receives view.getPort() rather than the AndroidView, as in the other
        // callbacks that carry a view.
        mClient.onPageFinish(webView.getPort(), url);

    }

    @Override
    public void onLoadResource(AndroidView view, String url) {
        mClient.onLoadResource(view.getPort(), url);
    }

    @Override
    public void onPageStarted(String newUrl) {
        mClient.onPageStarted(newUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(AndroidView view, String url) {
        return mClient.shouldOverrideUrlLoading(view.getPort(), url);
    }

    @Override
    public boolean onInterceptUrlLoading(AndroidView view, String url) {
        return mClient.onInterceptUrlLoading(view.getPort(), url);
    }

    @Override
    public void onProgressChange(AndroidView view, int newProgress) {
        mClient.onProgressChange(view.getPort(), newProgress);

    }

    @Override
    public void onReceivedTitle(AndroidView view, String title) {
        mClient.onReceivedTitle(view.getPort(), title);
    }

    @Override
    public void onReceivedIcon(AndroidView view, Bitmap icon) {
        mClient.onReceivedIcon(view.getPort(), icon);
    }

    @Override
    public void onReceivedError(AndroidView view, int errorCode, String description, String failingUrl) {
        mClient.onReceivedError(view.getPort(), errorCode, description, failingUrl);
    }

    @Override
    public boolean onJsAlert(android.webkit.WebView webView, String url, String message, android.webkit.JsResult android_JsResult) {
        // Wrapped so the client sees a LeJsResult instead of the platform type; the client's
        // boolean goes straight back to the view.
        LeJsResult lenovo_JsResult = new LeJsResult(android_JsResult);
        return mClient.onJsAlert(url, message, lenovo_JsResult);
    }

    @Override
    public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, android.webkit.JsPromptResult android_result) {
        LeJsPromptResult lenovo_result = new LeJsPromptResult(android_result);
        // Unlike onJsAlert, this also passes the platform WebView through to the client.
        return mClient.onJsPrompt(view, url, message, defaultValue, lenovo_result);
    }

    @Override
    public boolean onGeolocationPermissionsShowPrompt(String origin, android.webkit.GeolocationPermissions.Callback callback) {
        return mClient.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public View onGetErrorPage(Context ctx, ErrorPageClickListener listener, int errorCode) {
        return mClient.onGetErrorPage(ctx, listener, errorCode);
    }

    /**
     * When useNewWindow() is true, a new ADWebView with no context or client is offered to
     * onNewWindow, and its view is used only if that returns true. Otherwise the client supplies
     * an IWebView through onCreateWindow and its shitcast() result becomes the view. Null is
     * returned when the client declines or supplies nothing.
     */
    @Override
    public AndroidView onCreateWindow(boolean goback, String url) {
        AndroidView newView = null;
        if(mClient.useNewWindow()){
            // getAndroidView(null) below returns the view this constructor already created, so the
            // null context does not make it throw.
            IWebView newWebView = new ADWebView(null, null);
            if(mClient.onNewWindow(newWebView)){
                newView = (AndroidView) newWebView.asUIComponent().getAndroidView(null);
            }
        }else{
            IWebView iWebView = mClient.onCreateWindow(goback, url);
            if(iWebView != null){
                // Throws ClassCastException if the supplied IWebView's shitcast() does not return
                // an AndroidView.
                newView = (AndroidView) iWebView.shitcast();
            }
        }

        return newView;
    }

    @Override
    public boolean onShowCustomView(View view, IHook<Object> ihook) {
        return mClient.onShowCustomView(view, ihook);
    }

    @Override
    public void onHideCustomView() {
        mClient.onHideCustomView();
        
    }

    @Override
    public void onSecurityStateChange(SecurityState securityState) {
        mClient.onSecurityStateChange(securityState);

    }

    @Override
    public Uri onSelectLocalFile(IHook<Uri> selectCB) {
        return mClient.onSelectLocalFile(selectCB);
    }

    @Override
    public boolean showPicItemLongCilckContextMenu(String linkurlData, Point point) {
        return mClient.showPicItemLongCilckContextMenu(linkurlData, point);
    }

    @Override
    public boolean showLinkItemLongClickContextMenu(String linkurlData, Point point) {
        return mClient.showLinkItemLongClickContextMenu(linkurlData, point);
    }

    @Override
    public boolean showBlankLongClickContextMenu() {
        return mClient.showBlankLongClickContextMenu();
    }

}
