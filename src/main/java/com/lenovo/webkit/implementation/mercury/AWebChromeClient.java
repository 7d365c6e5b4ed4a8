/*
 * Receives engine chrome callbacks for one AWebView and fans them out to an ordered array of
 * AWebChromeClientListener objects. It adds its own handling for page progress, popups, JavaScript
 * dialogs, file choosing and top-controls offsets. The listener array grows by copying on each add
 * and is dropped by clean(). Many handlers fall back to the superclass when the array is null or
 * no listener claims the event. Progress and first paint share mDidFirstPaint: onDidFirstPaint
 * forces progress to 100 and then sets the flag, which mutes further progress until a progress of
 * 0 clears it. When the webview's mTestListener is set, it is notified first for progress, title,
 * icon, alert and prompt, and for alert and prompt it can consume the dialog.
 */
package com.lenovo.webkit.implementation.mercury;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

import com.lenovo.webkit.LeWebViewPool;
import com.lenovo.webkit.basic.IHook;
import com.lenovo.webkit.utils.WVLog;
import com.melsaro.webkit.JsPromptResult;
import com.melsaro.webkit.JsResult;
import com.melsaro.webkit.WebView;

class AWebChromeClient extends com.melsaro.webkit.WebChromeClient
{
    /**
     * Listeners in registration order. The array is null until the first non-null listener is
     * added, and null again after clean(); each add replaces it with a copy rather than mutating
     * it.
     */
    private AWebChromeClientListener[] mChromeListeners;
    private AWebView mWebView;
    /**
     * Set by blockAllJsConfirm() and not reset in this class. Once true, confirms are cancelled,
     * before-unload dialogs are confirmed and script timeouts are reported as handled.
     */
    private boolean mBlockAllJsConfirm = false;
    /**
     * True once the current load has painted. While true, onProgressChanged stops forwarding
     * progress; a progress of 0 resets it.
     */
    private boolean mDidFirstPaint = false;
    /**
     * Cleared when progress reaches 100 before first paint. While false,
     * onOffsetsForFullscreenChanged forwards offsets to listeners.
     */
    private boolean mShouldKeepTitleBar = false;
    /**
     * Holds the rounded top-controls offset from the last offsets callback. getTitleBarHeight
     * reports its absolute value, so an offset of -56.4 is stored as -56 and reported as 56.
     */
    private int titlebarHeight;//为0时显示标题栏

    public AWebChromeClient(AWebView webView, AWebChromeClientListener listener)
    {
        mWebView = webView;
        setChromeListener(listener);
    }

    /**
     * Despite the name, this appends rather than replaces: calling it twice with different
     * listeners dispatches to both.
     */
    public void setChromeListener(AWebChromeClientListener listener)
    {
        addChromeListener(listener);
    }

    public void clean()
    {
        mChromeListeners = null;
    }

    /**
     * Null listeners are ignored. Example: with two listeners held, a new array of length 3 is
     * made and the third listener goes at index 2.
     */
    private void addChromeListener(AWebChromeClientListener listener)
    {
        if(listener != null)
        {
            if(mChromeListeners == null)
            {
                mChromeListeners = new AWebChromeClientListener[1];
                mChromeListeners[0] = listener;
            }
            else
            {
                int length = mChromeListeners.length;
                AWebChromeClientListener[] tmp = new AWebChromeClientListener[length + 1];
                System.arraycopy(mChromeListeners, 0, tmp, 0, length);
                tmp[length] = listener;
                mChromeListeners = tmp;
            }
        }
    }

    @Override
    public void onDidFirstPaint(WebView view)
    {
        // Progress 100 is reported before the flag is set, so onProgressChanged still runs with
        // mDidFirstPaint false. Listeners get a final 100, and the delayed top-controls update is
        // scheduled; setting the flag first would suppress both.
        onProgressChanged(mWebView.getRealWebView(), 100);
        mDidFirstPaint = true;//这里确定已经有web渲染出来了。
        if(mChromeListeners != null)
        {
            for(int i = 0 ; i < mChromeListeners.length ; i ++)
            {
                // Listeners get the view from asExploreView(), not the engine view passed in.
                mChromeListeners[i].onDidFirstPaint(mWebView.asExploreView());
            }
            if(mWebView != null && mWebView.getRealWebView() != null)
            {
            }
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {
        if(mWebView.asExploreView().mTestListener!=null)
        {
            mWebView.asExploreView().mTestListener.onProgressChanged(view, newProgress);
        }
        // Progress 0 marks a new load. The first-paint flag is cleared so progress is forwarded
        // again, and the top-controls state is updated with (false, true, true).
        if(newProgress == 0)
        {
            mDidFirstPaint = false;
            view.updateTopControlsState(false, true, true);
        }
        // After first paint, every progress update including 100 is swallowed here; only the test
        // listener above still sees it.
        if(!mDidFirstPaint)
        {
            if(newProgress == 100)//页面显示完成。
            {
                WVLog.d("CSM sync");
                mShouldKeepTitleBar = false;
                final WebView showview = view;
                // The top-controls update runs on the view 500 ms after progress reaches 100, not
                // immediately.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showview.updateTopControlsState(true, true, false);
                    }
                },500);
            }
            WVLog.d(WVLog.CHROMECLIENT_LOG, "onProgressChanged");
            if(mChromeListeners != null)
            {
                for(int i = 0 ; i < mChromeListeners.length ; i ++)
                    mChromeListeners[i].onProgressChange(mWebView.asExploreView(), newProgress);
            }
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
    {
        WVLog.d(WVLog.CHROMECLIENT_LOG, "onCreateWindow");
        if(mChromeListeners != null)
        {
            for(int i = 0 ; i < mChromeListeners.length ; i ++)
            {
                // The clicked URL and the input check do not depend on i, so they are recomputed
                // identically for each listener.
                String clickedUrl = getClickedUrl(view);
                // A request counts as input-triggered only when a link URL was hit and the device
                // runs exactly API 19 (KITKAT). On any other API level this is false.
                boolean isTriggeredByInput = !TextUtils.isEmpty(clickedUrl) && Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT;
                if(!isTriggeredByInput) {
                    LeWebViewPool.getInstance().setForbidUsingRecycledOnce();
                }
                AndroidView ret = mChromeListeners[i].onCreateWindow(isTriggeredByInput, clickedUrl);
                // An input-triggered request is declined after the first listener is asked,
                // whatever that listener returned, so the engine gets no popup. Otherwise the
                // first listener to return a view wins, and a null return passes the request on to
                // the next listener.
                if (isTriggeredByInput) {
                    return false;
                } else if (ret != null) {
                    // resultMsg.obj carries the engine's WebViewTransport. The new view's engine
                    // WebView is placed in it and the message is sent back; returning true tells
                    // the engine the window was created.
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(ret.getWebView());
                    resultMsg.sendToTarget();
                    return true;
                }
            }
        }
        // Reached when there are no listeners, or when every listener returned null on a request
        // that was not input-triggered.
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    private String getClickedUrl(WebView view)
    {
        String url = null;
        WebView.HitTestResult hit = view.getHitTestResult();
        // Only hit type 7 yields a URL. Any other type, or a missing hit result, gives null, which
        // makes isTriggeredByInput false.
        if (null != hit && 7 == hit.getType())
        {
            url = hit.getExtra();
            WVLog.d("WebView clicked URL: " + url);
        }
        return url;
    }

    @Override
    public void onCloseWindow(WebView window)
    {
        super.onCloseWindow(window);
    }

    public void blockAllJsConfirm()
    {
        mBlockAllJsConfirm = true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
    {
        // With blocking on, every confirm is cancelled and reported as handled before any listener
        // or the superclass sees it.
        if(mBlockAllJsConfirm)
        {
            result.cancel();
            return true;
        }
        if(mChromeListeners == null)
            return super.onJsConfirm(view, url, message, result);
        else
        {
            boolean hasListener = false;
            // Every listener is called even after one returns true; the superclass runs only if
            // none did.
            for(int i = 0 ; i < mChromeListeners.length ; i ++)
                if(mChromeListeners[i].onJsConfirm(view, url, message, result))
                    hasListener = true;
            return hasListener ? true : super.onJsConfirm(view, url, message, result);
        }
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
    {
        // A test listener that handles the prompt consumes it: the result is cancelled and the
        // chrome listeners are skipped.
        if(mWebView.asExploreView().mTestListener!=null&&mWebView.asExploreView().mTestListener.onJsPrompt(view, url, message, defaultValue, result)){
            result.cancel();
            return true;
        }
        if(mChromeListeners == null) return super.onJsPrompt(view, url, message, defaultValue, result);
        boolean ok = false;
        // All listeners are asked. If any returns true, the result is cancelled here and the
        // engine is told the prompt was handled; otherwise the superclass takes it.
        for(int i = 0 ; i < mChromeListeners.length ; i ++)
            if(mChromeListeners[i].onJsPrompt(view, url, message, defaultValue, result))
            {
                ok = true;
            }
        if(ok)
        {
            result.cancel();
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result)
    {
        // Both branches confirm the result and return true, so the page's before-unload dialog is
        // always accepted without asking the user here.
        if(mBlockAllJsConfirm)
        {
            result.confirm();
            return true;
        }
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsTimeout()
    {
        // With blocking on, a script timeout is reported as handled; otherwise the superclass
        // decides.
        if(mBlockAllJsConfirm)
            return true;
        return super.onJsTimeout();
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage)
    {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public Bitmap getDefaultVideoPoster()
    {
        return super.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView()
    {
        return super.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback)
    {
        super.getVisitedHistory(callback);
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, com.melsaro.webkit.WebStorage.QuotaUpdater quotaUpdater)
    {
        super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result)
    {
        if(mWebView.asExploreView().mTestListener!=null&&mWebView.asExploreView().mTestListener.onJsAlert(view, url, message, result)){
            result.cancel();
            return true;
        }
        if(mChromeListeners == null) return super.onJsAlert(view, url, message, result);
        // Alerts use AND, unlike confirm and prompt, which use OR. The value starts true, so the
        // alert is cancelled and handled only if every listener returns true; one false sends it
        // to the superclass. The compound assignment still calls every listener.
        boolean dispatched = true;
        for(int i = 0 ; i < mChromeListeners.length ; i ++)
            dispatched &= mChromeListeners[i].onJsAlert(view, url, message, result);
        if(dispatched)
        {
            result.cancel();
            return true;
        }
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
    {
        // Every listener is offered the prompt in turn, whatever each returns. The superclass is
        // never called, so answering the callback is left to the listeners.
        if(mChromeListeners != null)
        {
            int count = mChromeListeners.length;
            for(int i = 0 ; i < count ; i ++)
                if(mChromeListeners[i].onGeolocationPermissionsShowPrompt(origin, callback))
                    continue;
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt()
    {
        super.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, com.melsaro.webkit.WebStorage.QuotaUpdater quotaUpdater)
    {
        super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
    }

    @Override
    public void onReceivedTitle(WebView view, String title)
    {
        WVLog.d(WVLog.CHROMECLIENT_LOG, "onReceivedTitle: "+title);
        if(mWebView.asExploreView().mTestListener!=null) {
            mWebView.asExploreView().mTestListener.onReceivedTitle(view, title);
        }
        if(mChromeListeners != null)
        {
            for(int i = 0 ; i < mChromeListeners.length ; i ++)
            {
                mChromeListeners[i].onReceivedTitle(mWebView.asExploreView(), title);
            }
            if(mWebView != null && mWebView.getRealWebView() != null)
            {
            }
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon)
    {
        if(mWebView.asExploreView().mTestListener!=null){
            mWebView.asExploreView().mTestListener.onReceivedIcon(view, icon);
        }
        if(mChromeListeners != null)
        {
            for(int i = 0 ; i < mChromeListeners.length ; i ++)
            {
                mChromeListeners[i].onReceivedIcon(mWebView.asExploreView(), icon);
            }
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed)
    {
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public void onShowCustomView(View view, final android.webkit.WebChromeClient.CustomViewCallback linked)
    {
        if(mChromeListeners != null)
        {
            // Wraps the engine's CustomViewCallback in an IHook. Calling done with any argument
            // invokes onCustomViewHidden, and does nothing if the callback is null. setCallback
            // returns the hook so it can be built and bound in one expression.
            IHook<Object> cb = new IHook<Object>() {
                private android.webkit.WebChromeClient.CustomViewCallback callback;
                @Override
                public void done(Object arg) {
                    if(callback!=null){
                        callback.onCustomViewHidden();
                    }
                }

                public IHook<Object> setCallback(android.webkit.WebChromeClient.CustomViewCallback callback) {
                    this.callback = callback;
                    return this;
                }
            }.setCallback(linked);

            int length = mChromeListeners.length;
            // The first listener that returns true takes the custom view, and later listeners are
            // not asked. With no listeners, nothing happens.
            for(int i = 0 ; i < length ; i ++)
            {
                if(mChromeListeners[i].onShowCustomView(view, cb))
                    break;
            }
            return;
        }
    }

    @Override
    public void onHideCustomView()
    {
        WVLog.d(WVLog.CHROMECLIENT_LOG, "onHideCustomView");
        if(mChromeListeners != null)
            for(int i = 0 ; i < mChromeListeners.length ; i ++)
                mChromeListeners[i].onHideCustomView();
        // Called whether or not any listeners are registered.
        mWebView.asExploreView().dismissTopPopedView();
    }

    @Override
    public void onRequestFocus(WebView view)
    {
        super.onRequestFocus(view);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
    {
        // With no listeners, the chooser is answered at once with null so the page's request is
        // completed. True is returned in every case.
        if(mChromeListeners == null)
        {
            filePathCallback.onReceiveValue(null);
            return true;
        }
        openFileChooser(filePathCallback);
        return true;
    }

    private void openFileChooser(ValueCallback<Uri[]> uploadFile)
    {
        WVLog.d(WVLog.CHROMECLIENT_LOG, "openFileChooser");
        getUploadFilePath(uploadFile, true);
    }

    private Uri getUploadFilePath(final ValueCallback<Uri[]> uploadFile, boolean isMulti)
    {
        if(mChromeListeners != null) {
            IHook<Uri> proc = new IHook<Uri>() {
                @Override
                public void done(Uri arg) {
                    if (arg != null) {
                        String fakePathPrefix = "file://";
                        String path = Uri.decode(arg.toString());
                        path = path.replace(fakePathPrefix, "");
                        uploadFile.onReceiveValue(new Uri[]{Uri.parse(path)});
                    } else {
                        uploadFile.onReceiveValue(null);
                    }
                }
            };
            // Listeners are tried in order until one returns a non-null Uri, which is returned.
            // The user's later choice reaches the page through the hook, not through this return
            // value.
            for (int i = 0; i < mChromeListeners.length; i++) {
                Uri proseed = mChromeListeners[i].onSelectLocalFile(proc);
                if (proseed != null)
                    return proseed;
            }
            return null;
        }
        return null;
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture)
    {
        WVLog.d(WVLog.CHROMECLIENT_LOG, "openFileChooser");
        getUploadFilePath(valueCallback);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType)
    {
        WVLog.d(WVLog.CHROMECLIENT_LOG, "openFileChooser");
        getUploadFilePath(valueCallback);
    }

    private Uri getUploadFilePath(final ValueCallback<Uri> uploadFile)
    {
        if(mChromeListeners != null)
        {
            IHook<Uri> proc = new IHook<Uri>() {
                @Override
                public void done(Uri arg) {
                    uploadFile.onReceiveValue(arg);
                }
            };
            for(int i = 0 ; i < mChromeListeners.length ; i ++)
            {
                Uri proseed = mChromeListeners[i].onSelectLocalFile(proc);
                if(proseed != null)
                    return proseed;
            }
            return null;
        }
        // With no listeners, this variant answers the callback with null itself.
        uploadFile.onReceiveValue(null);
        return null;
    }

    @Override
    public void onOffsetsForFullscreenChanged(WebView webView, float topControlsOffsetYPix, float contentOffsetYPix, float bottomControlsOffsetYPix)
    {
        // The rounded top offset is stored before the listener check, so isShowTitleBar and
        // getTitleBarHeight reflect the latest value even when no listener is registered.
        titlebarHeight = Math.round(topControlsOffsetYPix);
        if(mChromeListeners != null)
        {
            for(int i = 0 ; i < mChromeListeners.length ; i ++)
            {
                if(mShouldKeepTitleBar == false) {
                    // The arguments are rearranged. Listeners receive the top offset, then the
                    // page scroll Y in the second slot, then the content offset and bottom offset.
                    // Example: top -56, scroll 300, content 0 and bottom 0 arrive as (-56, 300, 0,
                    // 0).
                    mChromeListeners[i].onOffsetsForFullscreenChanged(topControlsOffsetYPix, webView.getPageScrollY(), contentOffsetYPix, bottomControlsOffsetYPix);
                }
            }
        }
    }

    @Override
    public void onSelectionMenuShown(String actionModePkg, Rect disEleRect, boolean isEidtor, boolean isPassword) {

        if(mChromeListeners != null)
        {
            for(int i = 0 ; i < mChromeListeners.length ; i ++)
            {
                // Listeners get two new Point objects at (0,0) for the handle positions; the
                // element rect and the two flags pass through unchanged.
                mChromeListeners[i].onSelectionMenuShow(actionModePkg, new Point(), new Point(), disEleRect, isEidtor, isPassword);
            }
        }
    }

    @Override
    public void onSelectionMenuHidden() {

        if(mChromeListeners != null)
        {
            for(int i = 0 ; i < mChromeListeners.length ; i ++)
            {
                mChromeListeners[i].onSelectionMenuHidden();
            }
        }
    }

    /**
     * This is public and not an override: it fans the scroll values from its caller out to each
     * listener unchanged.
     */
    public void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        if(mChromeListeners != null)
        {
            for(int i = 0 ; i < mChromeListeners.length ; i ++)
            {
                mChromeListeners[i].onScrollChanged(l, t, oldl, oldt);
            }
        }
    }

    public boolean isShowTitleBar()
    {
       // True when the last rounded top offset was 0, including before any offset arrives, because
       // the field starts at 0.
       return titlebarHeight==0;
    }

    public int getTitleBarHeight()
    {
        // Returns the absolute value of the stored offset, so -56 and 56 both report 56.
        return Math.abs(titlebarHeight);
    }
}
