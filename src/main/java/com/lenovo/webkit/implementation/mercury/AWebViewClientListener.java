package com.lenovo.webkit.implementation.mercury;

import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;

import java.util.List;

/**
 * Loading events of an AWebView, as AWebViewClient hands them on.
 */
public interface AWebViewClientListener
{
    boolean onInterceptUrlLoading(AndroidView webView, String url);

    boolean shouldOverrideUrlLoading(AndroidView webView, String url);

    void onPageStarted(String url);

    void onPageFinish(AndroidView webView, String url);

    void onLoadResource(AndroidView webView, String url);

    WebResourceResponse shouldInterceptRequest(AndroidView webView, String url);

    /**
     * @return true to block the request
     */
    boolean shouldInterceptRequest(String url, String mainFrameHost, int contentType, boolean isXhr);

    void onReceivedError(AndroidView webView, int errorCode, String description, String failingUrl);

    void doUpdateVisitedHistory(AndroidView webView, List<String> urls, String url, boolean isReload);

    void onTraffic(String url, int priType, int contentLength);

    boolean onPromptUserToSavePassword(ValueCallback<Integer> callback);

    boolean onEditableFocusedNodeChanged();
}
