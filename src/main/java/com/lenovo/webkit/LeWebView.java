/*
 * A ViewGroup that hosts whichever web engine the factory picks and forwards navigation, feature
 * and lifecycle calls to it through the IWebView facets. The constructor builds a
 * LeWebViewAndChromeClient bound to this view, hands it to the factory, and adds the engine's
 * Android view as its child, which onMeasure and onLayout stretch over the whole area. Engine
 * callbacks travel back through that client to the listener set with setListener. The static
 * onActivity* methods tie an Activity's lifecycle to the module state and to the last shown view.
 */
package com.lenovo.webkit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.lenovo.webkit.basic.CookieMananagerFactory;
import com.lenovo.webkit.basic.IWebView;
import com.lenovo.webkit.basic.ModuleJudger;
import com.lenovo.webkit.basic.ModuleLifeControl;
import com.lenovo.webkit.basic.WebViewFactory;
import com.lenovo.webkit.utils.UIUtils;
import com.lenovo.webkit.utils.WVLog;

import java.net.URLEncoder;

public class LeWebView extends ViewGroup{
    protected static final boolean DEBUG = false;
    public static final boolean VERSION_DEBUG = false;
    protected static final int DEBUG_FONT_SIZE = 1*18;
    protected static Paint sDebugPaint = null;
    protected LeWebViewAndChromeClientListener mExtraListener;
    protected IWebView mIWebView;
    protected LeWebViewAndChromeClient mEventClient;
    /**
     * Only stored and read back here; nothing in this class clears history based on it.
     */
    private boolean mNeedsClearHistory = false;

    public boolean isNeedsClearHistory() {
        return mNeedsClearHistory;
    }

    public void setNeedsClearHistory(boolean needsClearHistory) {
        this.mNeedsClearHistory = needsClearHistory;
    }

    public LeWebView(Context context) {
        this(context, false);
    }
    public LeWebView(Context context, boolean forceUsingMercury) {
        super(context);
        // This group paints nothing itself; the engine's child view draws the page.
        setWillNotDraw(true);

        // The event client must exist before the factory call because the engine is created
        // already wired to it, and it is bound to this view so callbacks can name it.
        mEventClient = new LeWebViewAndChromeClient(this);
        mIWebView = WebViewFactory.getInstance().getWebView(context, mEventClient, forceUsingMercury);
        View v = mIWebView.asUIComponent().getAndroidView(context);
        addView(v);
    }

    /**
     * Gives direct access to the engine facade; calls made through it skip this class's URL
     * pre-handling.
     */
    public IWebView asIWebView() {
        return mIWebView;
    }
    /**
     * Moves the engine to the foreground; onActivityStart calls this for the last visible view.
     */
    public void attach() {
        //如果webview在前台
        mIWebView.asLifeControl().switchForeground();
    }

    /**
     * Moves the engine to the background; onActivityStop calls this before the module stops.
     */
    public void dettach() {
        //webview在后台
        mIWebView.asLifeControl().switchBackground();
    }
    @Deprecated
    public View getRealWebview() {
    return mIWebView.asUIComponent().getRealView();
    }

    public LeWebView setSupportMultiWindow(boolean support) {
      mIWebView.asFeatureControl().setSupportMultiWindow(support);
      return this;
    }
    public LeWebView setUATem(String uaTem) {
        mIWebView.asFeatureControl().setUATem(uaTem);
        return this;
    }
    public Bitmap getBitmap() {
        return mIWebView.asFeatureControl().getSnapBitmap();
    }
    /**
     * The engine is released first, then the current listener gets its own release call, and
     * finally the listener is cleared so later engine callbacks reach no one.
     */
    public void release() {
        mIWebView.asLifeControl().release();
        LeWebViewAndChromeClientListener eventClient = getListener();
        if (eventClient != null) {
            eventClient.release();
        }
        setListener(null);
    }
    public void reload() {
        mIWebView.asNaviControl().reload();;
    }

    /**
     * The URL is normalised by preHandleUrl before reaching the engine; postUrl and
     * loadDataWithBaseURL pass their URLs through without that step.
     */
    public void loadUrl(String url) {
        String newUrl = preHandleUrl(url);
        mIWebView.asNaviControl().loadUrl(newUrl);
    }

    public boolean isReady() {
        return mIWebView.asNaviControl().isReady();
    }


    /**
     * force and callback go to the engine unchanged; showScreenshot2 is a separate engine entry
     * taking the same arguments.
     */
    public void showScreenshot(boolean force, Runnable callback) {
        mIWebView.asNaviControl().showScreenshot(force, callback);
    }
    public void showScreenshot2(boolean force, Runnable callback) {
        mIWebView.asNaviControl().showScreenshot2(force, callback);
    }
    public void destroy() {
       mIWebView.asNaviControl().destroy();
    }

    private String preHandleUrl(String url) {
        String newUrl = url;
        if (LeWebkitTools.hasChinese(url) && !url.startsWith("javascript")) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < url.length(); i++) {
                char ch = url.charAt(i);
                if (LeWebkitTools.hasChinese(String.valueOf(ch))) {
                    String encode = URLEncoder.encode(String.valueOf(ch));
                    sb.append(encode);
                } else {
                    sb.append(ch);
                }
            }
            newUrl = sb.toString();
        }
        if (newUrl != null) {
            newUrl = newUrl.trim();
        }
        return newUrl;
    }

    public void postUrl(String url, byte[] postData) {
        mIWebView.asNaviControl().postUrl(url, postData);
    }

    public void evaluateJavascript(String script, final LeValueCallback<String> resultCallback) {
        mIWebView.asNaviControl().evaluateJavascript(script, resultCallback);
    }
    public void evaluateJavascriptInIsolatedWorld(String script, final LeValueCallback<String> resultCallback, int worldId) {
        mIWebView.asNaviControl().evaluateJavascriptInIsolatedWorld(script, resultCallback, worldId);
    }

    public void setEnableAutoHideTopControl(boolean enable) {
        mIWebView.asNaviControl().setEnableAutoHideTopControl(enable);
    }

    public void setTopControlHeight(int topControlHeight) {
        mIWebView.asNaviControl().setTopControlHeight(topControlHeight);
    }

    public void updateTopControlState(boolean isEnabled, boolean force, boolean animate) {
        mIWebView.asNaviControl().updateTopControlState(isEnabled, force, animate);
    }

    public void updateTopControlSnapBitmap(Object bitmap) {
        mIWebView.asNaviControl().updateTopControlSnapBitmap(bitmap);
    }

    /**
     * Package-private test entry that passes a path straight to the engine.
     */
    void testLoadInterface(String urlPath) {
        mIWebView.asNaviControl().testLoadInterface(urlPath);
    }

    public int getTouchMode() {
        return mIWebView.asNaviControl().getTouchMode();
    }

    /**
     * Returns true only when the engine reported a forward entry and the move was requested;
     * otherwise returns false and nothing navigates.
     */
    public boolean goForward() {
        boolean result = false;
        if (mIWebView.asNaviControl().canGoforward()) {
            result = true;
            mIWebView.asNaviControl().goforward();
        }
        return result;
    }

    /**
     * Same contract as goForward, in the back direction.
     */
    public boolean goBack() {
        boolean result = false;
        if (mIWebView.asNaviControl().canGoback()) {
            result = true;
            mIWebView.asNaviControl().goback();
        }
        return result;
    }

    public void stopLoading() {
        mIWebView.asNaviControl().stopLoading();
    }

    /**
     * The listener lives in the event client, not here, so engine callbacks see it at once;
     * setting it may also replay a deferred onUpdateWebViewInfo.
     */
    public void setListener(LeWebViewAndChromeClientListener listener) {
        mEventClient.setListener(listener);
    }
    public LeWebViewAndChromeClientListener getListener() {
        return  mEventClient.getListener();
    }
    /**
     * LeWebViewAndChromeClient does not forward events to this listener; it is only held for
     * callers that read it back.
     */
    public void setExtraListener(LeWebViewAndChromeClientListener listener) {
        mExtraListener = listener;
    }
    public LeWebViewAndChromeClientListener getExtraListener() {
        return mExtraListener;
    }

    public  void addJSInterface(Object object, String name) {
        mIWebView.asNaviControl().addJSInterface(object, name);
    }

    public void removeJSInterface(String name) {
        mIWebView.asNaviControl().removeJSInterface(name);
    }

    public String getCurrUrl() {
        String url = mIWebView.asNaviControl().getUrl();
        return url;
    }

    /**
     * When the pool's shouldHandleGetTitle accepts the engine title, the pool supplies a
     * blank-page title for this view instead; otherwise the engine's title is returned.
     */
    public String getCurrTitle() {
        String title = mIWebView.asNaviControl().getTitle();
        if (LeWebViewPool.getInstance().shouldHandleGetTitle(title)) {
            title = LeWebViewPool.getInstance().getBlankURLTitle(this);
        } else {
            title = mIWebView.asNaviControl().getTitle();
        }

        return title;
    }
    public boolean canGoBack() {
         return mIWebView.asNaviControl().canGoback();
    }

    public boolean canGoForward() {
        return mIWebView.asNaviControl().canGoforward();
    }

    /* Query Webkit if focused element is editable and can move to next or previous. */


    public void canAdvanceEditableFocus(ValueCallback<Boolean> resultCallback) {
         mIWebView.asNaviControl().canAdvanceEditableFocus(resultCallback);
    }

    public void canBackEditableFocus(ValueCallback<Boolean> resultCallback) {
        mIWebView.asNaviControl().canBackEditableFocus(resultCallback);
    }


    /* Advance the focus to the next editable focus. */

    public void advanceEditableFocus() {
         mIWebView.asNaviControl().advanceEditableFocus();
    }
    public void backEditableFocus() {
        mIWebView.asNaviControl().backEditableFocus();
    }

    public boolean isInSelectionMode() {
        return mIWebView.asNaviControl().isInSelectionMode();
    }

    public void performSelectionAction(int actionId) {
        mIWebView.asNaviControl().performSelectionAction(actionId);
    }

    public void exitSelectionMode() {
        mIWebView.asNaviControl().exitSeletionMode();
    }

    public String getSelectionText() {
        return mIWebView.asNaviControl().getSelectionText();
    }

    public void selectExpandOnLastTouchPos() {
        mIWebView.asNaviControl().selectExpandOnLastTouchPos();
    }

    public void selectExpandOnCurrentHandle() {
        mIWebView.asNaviControl().selectExpandOnCurrentHandle();
    }

    public void setEnableFullscreenPlayer(boolean enable) {
        mIWebView.asNaviControl().setEnableFullscreenPlayer(enable);
    }

    public void clearHistory() {
        mIWebView.asNaviControl().clearHistory();
    }

    public boolean isMobilePage() {
        return mIWebView.asNaviControl().isMobilePage();
    }

    public int getCurrProgress() {
        return mIWebView.asNaviControl().getProgress();
    }

    public void setCacheMode(int cacheMode) {
        mIWebView.asFeatureControl().setCacheMode(cacheMode);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        mIWebView.asNaviControl().loadDataWithBaseURL(baseUrl, data, mimeType, encoding, TextUtils.isEmpty(historyUrl) ? baseUrl : historyUrl);
    }

    public void saveWebArchive(final String filename, final LeSaveWebArchiveCallback callback) {
        mIWebView.asFeatureControl().saveWebArchive(filename, callback);
    }

    /**
     * Module-wide start runs before the last view is attached; onActivityStop undoes the two steps
     * in reverse order.
     */
    public static void onActivityStart(Activity activity, LeWebView lastWebView) {
        ModuleLifeControl.onActivityStart();

        if (lastWebView != null) {
            lastWebView.attach();
        }
    }

    /**
     * Detaches the view before the module stops, mirroring onActivityStart.
     */
    public static void onActivityStop(Activity activity, LeWebView lastWebView) {
        if (lastWebView != null) {
            lastWebView.dettach();
        }

        ModuleLifeControl.onActivityStop();
    }


    /**
     * Pause and resume only change module state; no view is attached or detached.
     */
    public static void onActivityPause(Activity activity) {
        ModuleLifeControl.onActivityPause();
    }

    /**
     * Removes session cookies for this Activity and releases the shared LeWebViewPool.
     */
    public static void onActivityDestroy(Activity activity) {
        CookieMananagerFactory.removeSessionCookie(activity);
        LeWebViewPool.getInstance().release();
    }
    public static void onActivityResume(Activity activity) {
        ModuleLifeControl.onActivityResume();
    }

    /**
     * Returns a fixed version string only when ModuleJudger reports the non-system engine in use,
     * and an empty string for the system WebView; each branch also logs a debug line.
     */
    public static String getVersion() {
        String version = "";
        if (ModuleJudger.getInstance().useMercury()) {
            version = "2.2.1.139";
            WVLog.d("using mercury, version: " + version);
        } else {
            WVLog.d("using system webkit, no version");
            version = "";
        }
         return version;

    }
    /**
     * The engine's lifecycle token as a decimal string, e.g. token 42 gives "42".
     */
    public String getDescript() {
        return Integer.toString(mIWebView.asLifeControl().myToken());
    }

    /**
     * Returns false without touching the engine when mIWebView is null, otherwise the engine's
     * answer; pageDown follows the same rule.
     */
    public boolean pageUp(boolean top) {
        if (mIWebView != null) {
            return  mIWebView.asFeatureControl().pageUp(top);
        }
        return false;
    }
    public boolean pageDown(boolean bottom) {
        if (mIWebView != null) {
            return mIWebView.asFeatureControl().pageDown(bottom);
        }
        return false;
    }

   /**
    * Each child, here the engine view, is placed at the origin and sized to this group's measured
    * size; the l, t, r and b arguments are not used.
    */
   @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        int count = this.getChildCount();
        for(int i = 0; i < count; ++i) {
            View view = this.getChildAt(i);
                view.layout(0, 0, width, height);
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Children are measured with the unchanged parent specs, and this group's own size comes from
     * UIUtils.getMeasureSize on those same specs, so parent and child are sized from identical
     * constraints.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int i = 0;

        for(int count = this.getChildCount(); i < count; ++i) {
            View view = this.getChildAt(i);
            view.measure(widthMeasureSpec, heightMeasureSpec);
        }

        this.setMeasuredDimension(UIUtils.getMeasureSize(widthMeasureSpec), UIUtils.getMeasureSize(heightMeasureSpec));
    }

}
