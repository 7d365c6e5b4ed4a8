/*
 * Defines the callbacks AWebChromeClient dispatches chrome events through; AEventClientHub
 * implements them and forwards them to an IEventClient. A boolean return is read differently
 * depending on the method. For confirm and prompt, any listener returning true marks the dialog
 * handled, while for alert every listener must return true. For custom views the first true stops
 * the search, and for file selection the first non-null Uri does.
 */
package com.lenovo.webkit.implementation.mercury;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;

import com.lenovo.webkit.basic.IHook;
import com.melsaro.webkit.JsPromptResult;
import com.melsaro.webkit.JsResult;
import com.melsaro.webkit.WebView;

public interface AWebChromeClientListener
{
    /**
     * A null return lets AWebChromeClient try the next listener. When isTriggeredByButton is true,
     * the first listener's answer ends the request whatever it returns.
     */
    AndroidView onCreateWindow(boolean isTriggeredByButton, String url);

    void onDidFirstPaint(AndroidView webView);
    void onProgressChange(AndroidView webView, int newProgress);
    void onReceivedTitle(AndroidView webView, String title);
    void onReceivedIcon(AndroidView webView, Bitmap icon);

    boolean onShowCustomView(View view, IHook<Object> linked);
    void onHideCustomView();

    boolean onJsAlert(WebView view, String url, String message, JsResult result);
    boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);
    boolean onJsConfirm(WebView view, String url, String message, JsResult result);

    boolean onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);

    Uri onSelectLocalFile(IHook<Uri> proc);

    void onUpdateWebViewInfo();

    void onOffsetsForFullscreenChanged(float topControlYmin, float topControlYinit, float bottomControlYmin, float bottomControlYinit);

    boolean onSelectionMenuShow(String actionModePkg, Point disLeft, Point disRight, Rect disEleRect, boolean isEidtor, boolean isPassword);

    void onSelectionMenuHidden();

    void onScrollChanged(int l, int t, int oldl, int oldt);
}
