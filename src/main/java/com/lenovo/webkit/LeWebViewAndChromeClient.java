/*
 * Receives the web engine's callbacks and relays them to a single
 * LeWebViewAndChromeClientListener, replacing the engine-side IWebView argument with the owning
 * LeWebView and wrapping engine hooks and states in Le* types. With no listener set, boolean
 * callbacks answer false, object callbacks null, and void ones do nothing. One piece of state is
 * shared: a static flag remembers an onUpdateWebViewInfo that arrived before any listener, and
 * setListener replays it once.
 */
package com.lenovo.webkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;

import com.lenovo.webkit.basic.IEventClient;
import com.lenovo.webkit.basic.IHook;
import com.lenovo.webkit.basic.IWebView;
import com.lenovo.webkit.utils.SecurityState;

import java.util.List;

public class LeWebViewAndChromeClient implements IEventClient {
    private LeWebViewAndChromeClientListener mListener;
    private LeWebView mExploreView;
    /**
     * Static, so it is shared by every client instance: an update recorded by one client is
     * replayed by whichever client next receives a listener.
     */
    protected static boolean sOnViewCreated_ = false;

    public LeWebViewAndChromeClient(LeWebView exploreView) {
        mExploreView = exploreView;
    }

    /**
     * The four generic typed-event entries ignore type and args and return 0, false or null.
     */
    @Override
    public void VoidEvent(int type, Object... args) {

    }

    @Override
    public int intEvent(int type, Object... args) {
        return 0;
    }

    @Override
    public boolean booleanEvent(int type, Object... args) {
        return false;
    }

    @Override
    public Object ObjEvent(int type, Object... args) {
        return null;
    }

    /**
     * Callbacks that carry a view hand the listener mExploreView, the LeWebView wrapper, rather
     * than the engine facade they receive.
     */
    @Override
    public void onProgressChange(IWebView view, int newProgress) {
        if (mListener != null) {
            mListener.onProgressChange(mExploreView, newProgress);
        }
    }
    @Override
    public void onReceivedTitle(IWebView view, String title) {
        if (mListener != null) {
            mListener.onReceivedTitle(mExploreView,title);
        }
    }
    @Override
    public void onReceivedIcon(IWebView view, Bitmap icon) {
        if (mListener != null) {
            mListener.onReceivedIcon(mExploreView,icon);
        }
    }

    @Override
    public void onLoadResource(IWebView view, String url) {
        if (mListener != null) {
            mListener.onLoadResource(mExploreView, url);
        }
    }

    /**
     * After the finish callback the listener also gets progress 100, so a finished page always
     * reports full progress.
     */
    @Override
    public void onPageFinish(IWebView view, String url) {
        if (mExploreView != null && mListener != null) {
           mListener.onPageFinish(mExploreView, url);
           mListener.onProgressChange(mExploreView, 100);
        }
    }

    /**
     * Like onPageFinish, this also requires mExploreView, which the constructor sets and nothing
     * here clears.
     */
    @Override
    public void onReceivedError(IWebView view, int errorCode, String description, String failingUrl) {
        if (mExploreView!= null && mListener != null) {
            mListener.onReceivedError(mExploreView, errorCode, description, failingUrl);
        }
    }

    /**
     * Both answers are fixed at false whatever listener is set.
     */
    @Override
    public boolean onNewWindow(IWebView view) {
        return false;
    }
    @Override
    public boolean useNewWindow() {
         return false;
    }
    @Override
    public void onPageStarted(String url) {
       if (mListener != null) {
           mListener.onPageStarted(url);
       }
    }

    @Override
    public boolean shouldOverrideMultiView(String url) {
        boolean result = false;
        if (mListener != null) {
            result = mListener.shouldOverrideMultiView(url);
        }
        return result;
    }

    @Override
    public boolean shouldOverrideUrlLoading(IWebView view, String url) {
        boolean ret = false;
        if (mListener != null) {
            ret = mListener.shouldOverrideUrlLoading(mExploreView, url);
        }
        return ret;
    }

    @Override
    public boolean onInterceptUrlLoading(IWebView view, String url) {
        boolean ret = false;
        if (mListener != null) {
            ret = mListener.onInterceptUrlLoading(mExploreView, url);
        }
        return ret;
    }

    /**
     * On API levels below HONEYCOMB the listener is never asked and null is returned.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(IWebView view, String url) {
        WebResourceResponse ret = null;
        if (mListener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ret = mListener.shouldInterceptRequest(mExploreView, url);
        }
        return ret;
    }

    /**
     * The listener creates the new LeWebView and its engine facade is returned; the result is null
     * when there is no listener or the listener returns null.
     */
    @Override
    public IWebView onCreateWindow(boolean dialog, String url) {
        IWebView result = null;
        if (mListener != null) {
            LeWebView leWebview = mListener.onCreateWindow(dialog, url);
            if (leWebview != null) {
               result = leWebview.asIWebView();
            }
        }
        return result;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (mListener != null) {
            mListener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
        }
    }

    /**
     * The engine's IHook is wrapped in LeUpdateFileValueCallback so the listener can pass the
     * chosen file back through it; the method itself returns whatever Uri the listener returns.
     */
    @Override
    public Uri onSelectLocalFile(IHook<Uri> uriIHook) {
        Uri result = null;
        if (mListener != null) {
            LeUpdateFileValueCallback callback = new LeUpdateFileValueCallback(uriIHook);
            result = mListener.onSelectLocalFile(callback);
        }

        return result;
    }

    @Override
    public boolean showPicItemLongCilckContextMenu(String url, Point point) {
    boolean result = false;
        if (mListener != null) {
            result = mListener.showPicItemLongCilckContextMenu(url, point);
        }
        return result;
    }

    @Override
    public boolean showLinkItemLongClickContextMenu(String url, Point point) {
        boolean result = false;
        if (mListener != null) {
            result = mListener.showLinkItemLongClickContextMenu(url, point);
        }
        return result;
    }

    @Override
    public boolean showBlankLongClickContextMenu() {
        boolean result = false;
        if (mListener != null) {
            result = mListener.showBlankLongClickContextMenu();
        }
        return result;
    }

    /**
     * A new LeSecurityState wrapper is built for each change, and only when a listener exists.
     */
    @Override
    public void onSecurityStateChange(SecurityState securityState) {
        if (mListener != null) {
            LeSecurityState state = new LeSecurityState(securityState);
            mListener.onSecurityStateChange(state);
        }
    }

    /**
     * errorInfo is dropped; the listener sees only the context and the connectError code.
     */
    @Override
    public View onGetErrorPage(Context context, Object errorInfo, int connectError) {
        View result = null;
        if (mListener != null) {
            result =  mListener.onGetErrorPage(context, connectError);
        }
        return result;
    }

    /**
     * If an update arrived while no listener was set, the flag is cleared first and the update is
     * replayed once through the new listener, so the replay cannot repeat. Setting null while the
     * flag is on clears it, calls onUpdateWebViewInfo, finds no listener, and sets it again.
     */
    public void setListener(LeWebViewAndChromeClientListener listener) {
        mListener = listener;

        //如果接口回调没准备好, 则记住, 等用的地方有接口回调的时候再回调此接口
        if (sOnViewCreated_) {
            sOnViewCreated_ = false;
            onUpdateWebViewInfo();
        }
    }

    public LeWebViewAndChromeClientListener getListener() {
        return mListener;
    }

    /**
     * The engine hook is wrapped in LeIHook, so a done call from the listener reaches the engine
     * hook and is ignored if that hook is null.
     */
    @Override
    public boolean onShowCustomView(View view, IHook<Object> iHook) {
        boolean  result = false;
        if (mListener != null) {
            LeIHook<Object> leIHook = new LeIHook<>(iHook);

            result = mListener.onShowCustomView(view, leIHook);
        }
         return result;
    }

    @Override
    public void onHideCustomView() {
        if (mListener != null) {
            mListener.onHideCustomView();
        }
    }

    /**
     * Alert and confirm results reach the listener without a view, while onJsPrompt passes the
     * LeWebView; the View argument of onJsPrompt itself is not used.
     */
    @Override
    public boolean onJsAlert(String url, String message, LeJsResult result) {
        boolean  boolresult = false;
         if (mListener != null) {
            boolresult = mListener.onJsAlert(url, message, result);
        }
        return boolresult;
    }

    @Override
    public boolean onJsPrompt(View view, String url, String message, String defaultValue, LeJsPromptResult result) {
        boolean boolresult = false;
        if (mListener != null) {
            boolresult = mListener.onJsPrompt(mExploreView, url, message, defaultValue, result);
        }
        return boolresult;
    }

    @Override
    public boolean onJsConfirm(String url, String message, LeJsConfirmResult result) {
        boolean boolresult = false;
        if (mListener != null) {
            boolresult = mListener.onJsConfirm(url, message, result);
        }
        return boolresult;
    }

    @Override
    public void onTraffic(String url, int receivedBytes, int sentBytes) {
        if (mListener != null) {
            mListener.onTraffic(url, receivedBytes, sentBytes);
        }
    }

    /**
     * With no listener the event is not lost: the static flag records it for the next setListener
     * call.
     */
    @Override
    public void onUpdateWebViewInfo() {
        if (mListener != null) {
            mListener.onUpdateWebViewInfo();
        } else {
            //接口回调没准备好, 则记住
            sOnViewCreated_ = true;
        }
    }

    @Override
    public boolean onPromptUserToSavePassword(ValueCallback<Integer> code) {
        boolean result = false;
        if (mListener != null) {
            result = mListener.onPromptUserToSavePassword(code);
        }
        return result;
    }

    @Override
    public boolean onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        boolean result = false;
        if (mListener != null) {
            result = mListener.onGeolocationPermissionsShowPrompt(origin, callback);
        }
        return result;
    }

    @Override
    public void onOffsetsForFullscreenChanged(float topControlsOffsetY,
                                              float bottomControlsOffsetY,
                                              float contentOffsetY,
                                              float overdrawBottomHeight) {
        if (mListener != null) {
            mListener.onOffsetsForFullscreenChanged(topControlsOffsetY, bottomControlsOffsetY, contentOffsetY, overdrawBottomHeight);
        }
    }

    @Override
    public boolean onSelectionMenuShow(String text, Point anchorPoint, Point focusPoint, Rect selectionRect, boolean hasInsert, boolean hasWebSearch) {
        boolean result = false;
        if (mListener != null) {
            result = mListener.onSelectionMenuShow(text, anchorPoint, focusPoint, selectionRect, hasInsert, hasWebSearch);
        }
        return result;
    }

    @Override
    public void onSelectionMenuHidden() {
        if (mListener != null) {
            mListener.onSelectionMenuHidden();
        }
    }

    @Override
    public void onDidFirstPaint(IWebView view) {
        if (mListener != null) {
            mListener.onDidFirstPaint(mExploreView);
        }
    }

    @Override
    public void onScrollChanged(int newX, int newY, int oldX, int oldY) {
        if (mListener != null) {
            mListener.onScrollChanged(mExploreView, newX, newY, oldX, oldY);
        }
    }

    /**
     * This overload returns only a boolean intercept decision, unlike the IWebView overload, which
     * returns a response.
     */
    @Override
    public boolean shouldInterceptRequest(String url, String method, int resourceType, boolean isMainFrame) {
        boolean result = false;
        if (mListener != null) {
            result = mListener.shouldInterceptRequest(url, method, resourceType, isMainFrame);
        }
        return result;
    }

    /**
     * LeWebViewPool is updated on every call, whether or not a listener is set, and is the only
     * receiver of updatedList; the listener gets just the URL and the reload flag.
     */
    @Override
    public void doUpdateVisitedHistory(IWebView view, List<String> updatedList, String url, boolean isReload) {
        LeWebViewPool.getInstance().handleDoUpdateVisitedHistory(mExploreView, updatedList, url, isReload);
        if (mListener != null) {
            mListener.doUpdateVisitedHistory(mExploreView, url, isReload);
        }
    }

    @Override
    public boolean onEditableFocusedNodeChanged() {
        boolean result = false;
        if (mListener != null) {
            result = mListener.onEditableFocusedNodeChanged();
        }
        return result;
    }
}
