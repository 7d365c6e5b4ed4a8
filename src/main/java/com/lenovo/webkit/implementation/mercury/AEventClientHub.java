/*
 * Adapts the engine-side download, chrome-client, view-client and popup listener interfaces onto
 * one IEventClient, so a single client object receives every callback. Most methods forward their
 * arguments unchanged. Where the engine passes an AndroidView, the hub hands the client that
 * view's getPort() result instead. JavaScript dialog results are wrapped in LeJsResult,
 * LeJsPromptResult or LeJsConfirmResult first. onCreateWindow is the only method with its own
 * logic: it either builds a fresh ADWebView itself or asks the client for a view. The hub keeps no
 * state beyond the client reference set at construction.
 */
package com.lenovo.webkit.implementation.mercury;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;

import com.lenovo.webkit.LeJsConfirmResult;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeJsResult;
import com.lenovo.webkit.basic.IEventClient;
import com.lenovo.webkit.basic.IHook;
import com.lenovo.webkit.basic.IWebView;
import com.lenovo.webkit.utils.SecurityState;
import com.melsaro.webkit.JsPromptResult;
import com.melsaro.webkit.JsResult;
import com.melsaro.webkit.WebView;

import java.util.List;

public class AEventClientHub implements ADownloadListener, AWebChromeClientListener, AWebViewClientListener, AWebViewPopupListener
{
    /**
     * Receiver of every forwarded callback, set once in the constructor. It must not be null,
     * because every method dereferences it without a check.
     */
    private IEventClient mClient;

    public AEventClientHub(IEventClient listener)
    {
        mClient = listener;
    }

    /**
     * The context-menu hooks return the client's boolean unchanged, so the caller sees exactly the
     * client's handled or not-handled answer.
     */
    @Override
    public boolean showPicItemLongCilckContextMenu(String picUrl, Point pt)
    {
        return mClient.showPicItemLongCilckContextMenu(picUrl, pt);
    }

    @Override
    public boolean showLinkItemLongClickContextMenu(String linkUrl, Point pt)
    {
        return mClient.showLinkItemLongClickContextMenu(linkUrl, pt);
    }

    @Override
    public boolean showBlankLongClickContextMenu()
    {
        return mClient.showBlankLongClickContextMenu();
    }

    @Override
    public void onSecurityStateChange(SecurityState securityState)
    {
        mClient.onSecurityStateChange(securityState);
    }

    @Override
    public View onGetErrorPage(Context ctx, ErrorPageClickListener listener, int reloadCount)
    {
        return mClient.onGetErrorPage(ctx, listener, reloadCount);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
    {
        mClient.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
    }

    @Override
    public void onPageFinish(AndroidView webView, String url)
    {
        // The client receives webView.getPort() rather than the AndroidView itself; every
        // view-bearing callback below applies the same translation.
        mClient.onPageFinish(webView.getPort(), url);
    }

    @Override
    public void onReceivedError(AndroidView webView, int errorCode, String description, String failingUrl)
    {
        mClient.onReceivedError(webView.getPort(), errorCode, description, failingUrl);
    }

    @Override
    public void onLoadResource(AndroidView webView, String url)
    {
        mClient.onLoadResource(webView.getPort(), url);
    }

    @Override
    public void onPageStarted(String url)
    {
        mClient.onPageStarted(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(AndroidView webView, String url)
    {
        return mClient.shouldOverrideUrlLoading(webView.getPort(), url);
    }

    @Override
    public boolean onInterceptUrlLoading(AndroidView webView, String url)
    {
        return mClient.onInterceptUrlLoading(webView.getPort(), url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(AndroidView webView, String url)
    {
        return mClient.shouldInterceptRequest(webView.getPort(), url);
    }

    @Override
    public void onProgressChange(AndroidView webView, int newProgress)
    {
        mClient.onProgressChange(webView.getPort(), newProgress);
    }

    @Override
    public void onReceivedTitle(AndroidView webView, String title)
    {
        mClient.onReceivedTitle(webView.getPort(), title);
    }

    @Override
    public void onReceivedIcon(AndroidView webView, Bitmap icon)
    {
        mClient.onReceivedIcon(webView.getPort(), icon);
    }

    @Override
    public AndroidView onCreateWindow(boolean isTriggeredByInput, String url)
    {
        // There are two ways to supply the popup view. When the client wants new windows, the hub
        // builds an ADWebView with (null, null, false) and offers it through onNewWindow. It
        // returns that view's Android view only if the client accepts it; a refusal returns null,
        // and AWebChromeClient then moves on to its next listener.
        if(mClient.useNewWindow())
        {
            IWebView webview = new ADWebView(null, null, false);
            if(mClient.onNewWindow(webview))
            {
                // getAndroidView(null) is cast to AndroidView; a ClassCastException follows if the
                // UI component returns any other type.
                return (AndroidView) webview.asUIComponent().getAndroidView(null);
            }
            return null;
        }
        else
        {
            // Otherwise the client builds the window itself. A null result passes through as null,
            // and a non-null one is converted with shitcast() and then cast to AndroidView.
            IWebView ret = mClient.onCreateWindow(isTriggeredByInput, url);
            return (AndroidView)(ret == null ? null : ret.shitcast());
        }
    }

    @Override
    public Uri onSelectLocalFile(IHook<Uri> proc)
    {
        return mClient.onSelectLocalFile(proc);
    }

    @Override
    public boolean onShowCustomView(View view, IHook<Object> callback)
    {
        return mClient.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView()
    {
        mClient.onHideCustomView();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result)
    {
        // Alert and confirm drop the engine WebView and hand the client a wrapped result. Confirm
        // uses LeJsConfirmResult, not the plain LeJsResult used for alert.
        return mClient.onJsAlert(url, message, new LeJsResult(result));
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
    {
        // Unlike alert and confirm, prompt passes the engine WebView through alongside the wrapped
        // result.
        LeJsPromptResult prompt = new LeJsPromptResult(result);
        return mClient.onJsPrompt(view, url, message, defaultValue, prompt);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
    {
        return mClient.onJsConfirm(url, message, new LeJsConfirmResult(result));
    }

    @Override
    public void onTraffic(String url, int pref_preread_bytes, int post_body_total_bytes)
    {
        mClient.onTraffic(url, pref_preread_bytes, post_body_total_bytes);
    }

    @Override
    public void onUpdateWebViewInfo()
    {
        mClient.onUpdateWebViewInfo();
    }

    @Override
    public void onDidFirstPaint(AndroidView webView)
    {
        mClient.onDidFirstPaint(webView.getPort());
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        mClient.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onPromptUserToSavePassword(ValueCallback<Integer> callback)
    {
        return mClient.onPromptUserToSavePassword(callback);
    }

    @Override
    public boolean onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
    {
        return mClient.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onOffsetsForFullscreenChanged(float topControlsOffsetYPix, float contentOffsetYPix, float topControlsMinHeightPix, float bottomControlsMinHeightPix)
    {
        mClient.onOffsetsForFullscreenChanged(topControlsOffsetYPix, contentOffsetYPix, topControlsMinHeightPix, bottomControlsMinHeightPix);
    }

    @Override
    public boolean onSelectionMenuShow(String actionMode, Point disLeft, Point disRight, Rect disEleRect, boolean isEidtor, boolean isPassword)
    {
        return mClient.onSelectionMenuShow(actionMode, disLeft, disRight, disEleRect, isEidtor, isPassword);
    }

    @Override
    public void onSelectionMenuHidden()
    {
        mClient.onSelectionMenuHidden();
    }

    /**
     * This overload is distinct from the view-based shouldInterceptRequest above. It answers yes
     * or no from the MIME type, resource type and main-frame flag, while the other returns a
     * WebResourceResponse for a URL.
     */
    @Override
    public boolean shouldInterceptRequest(String mimeType, String url, int resourceType, boolean isMainFrame)
    {
        return mClient.shouldInterceptRequest(mimeType, url, resourceType, isMainFrame);
    }

    @Override
    public void doUpdateVisitedHistory(AndroidView webview, List<String> urls, String url, boolean isReload)
    {
        // The history list and reload flag pass through unchanged; only the view is swapped for
        // its port.
        mClient.doUpdateVisitedHistory(webview.getPort(), urls, url, isReload);
    }

    @Override
    public boolean onEditableFocusedNodeChanged()
    {
        return mClient.onEditableFocusedNodeChanged();
    }
}
