/*
 * Declares the callbacks that a LeWebView client receives: url loading and request interception,
 * page start and finish, progress, titles and icons, errors, downloads, JavaScript dialogs,
 * context menus, custom and full-screen views, selection menus, permission prompts, scrolling and
 * history updates. Some callbacks return values such as a resource response, a new LeWebView, a
 * file Uri or an error view. LeWebViewAndChromeClientAbstractListener implements all of them as
 * no-ops.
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

public interface LeWebViewAndChromeClientListener {

    void release();

    boolean shouldOverrideMultiView(String url);

    boolean shouldOverrideUrlLoading(LeWebView view, String url);

    boolean onInterceptUrlLoading(LeWebView view, String url);

    /**
     * Two shouldInterceptRequest overloads exist side by side: this one takes a view and url and
     * returns a response, while the one further down takes a path, an extension, a connection type
     * and network availability and returns a boolean.
     */
    LeWebResourceResponse shouldInterceptRequest(LeWebView view, String url);

    void onPageStarted(String url);

    void onPageFinish(LeWebView view, String url);

    void onReceivedTitle(LeWebView view, String title);

    void onReceivedIcon(LeWebView view, Bitmap icon);

    void onReceivedError(LeWebView view, int errorCode,
                         String description, String failingUrl);

    void onLoadResource(LeWebView view, String url);

    void onDownloadStart(String url, String userAgent,
                         String contentDisposition, String mimetype,
                         long contentLength);

    void onProgressChange(LeWebView view, int newProgress);

    void onSecurityStateChange(LeSecurityState securityState);

    boolean onShowCustomView(View view,
                             LeIHook<Object> callback);

    void onHideCustomView();

    LeWebView onCreateWindow(boolean isUserGesture, String aUrl);

    boolean showPicItemLongCilckContextMenu(String url,
                                            Point longPressPoint);

    boolean showLinkItemLongClickContextMenu(String url,
                                             Point longPressPoint);

    boolean showBlankLongClickContextMenu();

    Uri onSelectLocalFile(LeUpdateFileValueCallback valueCallback);

    View onGetErrorPage(Context context, int errorCode);

    boolean onJsAlert(String url, String message,
                      LeJsResult result);

    boolean onJsPrompt(LeWebView view, String url, String message, String defaultValue, LeJsPromptResult result);

    boolean onJsConfirm(String url, String message,
                        LeJsConfirmResult result);

    void onTraffic(String imsi, int NetworkType, int connType);

    void onUpdateWebViewInfo();

    /**
     * Implementations must match this exact parameter list to override it, and not the
     * response-returning overload.
     */
    boolean shouldInterceptRequest(String path, String extension,
                                   int connectionType, boolean isNetworkAvailable);

    boolean onPromptUserToSavePassword(ValueCallback<Integer> callback);

    boolean onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);

    void onOffsetsForFullscreenChanged(float topControlsOffsetY, float bottomControlsOffsetY,
                                       float contentOffsetY, float overdrawBottomHeight);

    boolean onEditableFocusedNodeChanged();

    /**
     * The abstract implementation names the first parameter type; Java matches an override by
     * position and type, so the name difference does not matter.
     */
    boolean onSelectionMenuShow(String src_url, Point point_left, Point point_right,
                                Rect rect, boolean bIsEditable, boolean bIsPassword);

    void onSelectionMenuHidden();

    /**
     * LeWebViewPool depends on this callback: a pooled view's first paint at about:blank is what
     * moves it from the dirty list to the available list.
     */
    void onDidFirstPaint(LeWebView view);

    void onScrollChanged(LeWebView view, int l, int t, int oldl, int oldt);

    void doUpdateVisitedHistory(LeWebView view, String url, boolean isReload);
}
