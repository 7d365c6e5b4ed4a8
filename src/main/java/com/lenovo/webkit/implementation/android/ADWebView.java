/*
 * Adapts an AndroidView to the IWebView contract by splitting it into four facet objects for
 * navigation, UI, features and lifecycle. Each facet is an inner class that forwards to the shared
 * mWebView field. The constructor gives each instance a number from a class-wide counter, creates
 * the AndroidView with the given event client, then builds the facets. asNaviControl,
 * asUIComponent, asFeatureControl and asLifeControl return those same objects on every call, so
 * all callers act on one view. Several facet methods do nothing or return fixed values instead of
 * consulting the view.
 */
package com.lenovo.webkit.implementation.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;

import com.lenovo.webkit.basic.IEventClient;
import com.lenovo.webkit.basic.IFeatureControl;
import com.lenovo.webkit.basic.IHook;
import com.lenovo.webkit.basic.ILifeControl;
import com.lenovo.webkit.basic.INaviControl;
import com.lenovo.webkit.basic.IUIComponent;
import com.lenovo.webkit.basic.IWebView;
import com.lenovo.webkit.utils.UIUtils;
import com.lenovo.webkit.utils.WVLog;

public class ADWebView implements IWebView {
    public static final String Version = "ap-1.0";

    /**
     * Shared by all four facets; assigned in the constructor and again by getAndroidView if it is
     * still null.
     */
    private AndroidView mWebView;

    private INaviControl mNaviControlImpl;

    private UIComponentImpl mUIComponentImpl;

    private FeatureControlImpl mFeatureControlImpl;

    private LifeImpl mLifeCImpl;

    /**
     * Class-wide counter: the first instance gets token 1, the second token 2, and so on.
     */
    private static int sToken = 0;

    /**
     * This instance's number, returned by LifeImpl.myToken and used in the lifecycle log lines.
     */
    private int mToken;

    public ADWebView(Context ctx, IEventClient client) {
        // Locking on the class object makes the pre-increment and the read one step, so two views
        // created on different threads cannot get the same token.
        synchronized (ADWebView.class) {
            mToken = ++sToken;
        }

        WVLog.d(WVLog.LIFE_LOG, "ADWebView-" + mToken + " create");

        // The view gets a back-reference to this owner; the client may be null, as when
        // AEventClientHub.onCreateWindow builds a view with neither context nor client.
        mWebView = new AndroidView(ctx, this, client);

        mNaviControlImpl = new NaviControlImpl();

        mUIComponentImpl = new UIComponentImpl();

        mFeatureControlImpl = new FeatureControlImpl();

        mLifeCImpl = new LifeImpl();

    }

    @Override
    public void setEventClient(IEventClient client) {
        // Fails fast with an unchecked exception when no view exists, rather than dereferencing
        // null.
        if (mWebView == null) {
            throw new RuntimeException("no webimplment, call getView before");
        }

        mWebView.buildListener(client);
    }

    @Override
    public ILifeControl asLifeControl() {
        return mLifeCImpl;
    }

    @Override
    public INaviControl asNaviControl() {
        return mNaviControlImpl;
    }

    @Override
    public IUIComponent asUIComponent() {
        return mUIComponentImpl;
    }

    @Override
    public IFeatureControl asFeatureControl() {
        return mFeatureControlImpl;
    }

    /**
     * Returns the underlying AndroidView as a plain Object; AEventClientHub.onCreateWindow casts
     * it back to AndroidView.
     */
    @Override
    public Object shitcast() {
        return mWebView;
    }

    /**
     * Navigation and page facet: loading, history, JavaScript and scrolling forward to mWebView or
     * its inner WebView. The editable-focus, selection and top-control methods do nothing and
     * report fixed answers.
     */
    private class NaviControlImpl implements INaviControl {

        @Override
        public void canAdvanceEditableFocus(ValueCallback<Boolean> callback) {

            // Answers synchronously, on the calling thread, that focus cannot move to another
            // editable field.
            callback.onReceiveValue(false);
        }

        @Override
        public void canBackEditableFocus(ValueCallback<Boolean> callback) {

            callback.onReceiveValue(false);
        }

        @Override
        public void advanceEditableFocus() {

        }

        @Override
        public void backEditableFocus() {

        }

        @Override
        public void goback() {
            mWebView.goBack();
        }

        @Override
        public void goforward() {
            mWebView.goForward();
        }

        @Override
        public boolean canGoback() {
            return mWebView.canGoBack();
        }
        
        @Override
        public boolean canGo(int index) {          
            // Calls UIUtils.noimplement and then returns false for every index.
            UIUtils.noimplement();
            return false;
        }
        
        @Override
        public boolean canGoforward() {
            return mWebView.canGoForward();
        }

        @Override
        public void stopLoading() {
            mWebView.stopLoading();
        }

        @Override
        public void reload() {
            mWebView.reload();
        }

        @Override
        public String getUrl() {
            return mWebView.getCurrUrl();
        }

        @Override
        public String getTitle() {
            return mWebView.getCurrTitle();
        }

        @Override
        public int getProgress() {
            return mWebView.getCurrProgress();
        }

        @Override
        public void loadUrl(String url) {
            // The false flag is passed for every load made through this facet, testLoadInterface
            // included.
            mWebView.loadUrl(url, false);
        }

        @Override
        public boolean isReady() {
            return mWebView.isReady();
        }

        @Override
        public void showScreenshot(boolean bShown, Runnable suc) {

            // Runs the success callback at once whatever bShown is; nothing is drawn, and a null
            // callback is skipped.
            if (suc != null) {
                suc.run();
            }
        }

        @Override
        public void destroy() {
            mWebView.destroy();
        }

        @Override
        public void addJSInterface(Object obj, String interfaceName) {
            mWebView.addJSInterface(obj, interfaceName);
        }

        @Override
        public void removeJSInterface(String name) {
            mWebView.removeJSInterface(name);
        }

        @Override
        public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
            mWebView.evaluateJavascript(script, resultCallback);

        }

        @Override
        public void evaluateJavascriptInIsolatedWorld(String script, ValueCallback<String> resultCallback, int worldId) {
        }

        @Override
        public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String failUrl) {
            // Goes straight to the inner WebView, unlike loadUrl and postUrl, which go through
            // AndroidView.
            mWebView.getWebView().loadDataWithBaseURL(baseUrl, data, mimeType, encoding, failUrl);
        }

        @Override
        public void testLoadInterface(String url) {
            mWebView.loadUrl(url, false);
        }

        @Override
        public void postUrl(String url, byte[] postData) {
            mWebView.postUrl(url, postData);

        }

        @Override
        public int getTouchMode() {
            return mWebView.getTouchMode();

        }

        @Override
        public void setEnableAutoHideTopControl(boolean enable) {

        }

        @Override
        public void performSelectionAction(int action) {

        }

        @Override
        public void exitSeletionMode() {

        }

        @Override
        public String getSelectionText() {
            return null;
        }

        @Override
        public void selectExpandOnLastTouchPos() {

        }

        @Override
        public void selectExpandOnCurrentHandle() {

        }

        @Override
        public void setEnableFullscreenPlayer(boolean enable) {

        }

        @Override
        public boolean isInSelectionMode() {
            return false;
        }

        @Override
        public boolean isMobilePage() {
            // Always reports a mobile page without looking at the content.
            return true;
        }

        @Override
        public int getViewScrollY() {
            return mWebView.getWebView().getScrollY();
        }

        @Override
        public int getViewScrollYRange() {
            // The page content height from WebView.getContentHeight is reported as the scroll
            // range.
            return mWebView.getWebView().getContentHeight();
        }

        @Override
        public void setTopControlHeight(int iHeight) {

        }

        @Override
        public void clearHistory() {
            mWebView.getWebView().clearHistory();
        }

        @Override
        public void updateTopControlState(boolean bEnable, boolean bShow, boolean bAnim) {

        }

        @Override
        public void updateTopControlSnapBitmap(Object object) {

        }

        @Override
        public void showScreenshot2(boolean bShown, Runnable suc) {

        }

    }

    /**
     * UI facet. getAndroidView creates a view from ctx only when none exists; otherwise it returns
     * the existing view and ignores ctx.
     */
    private class UIComponentImpl implements IUIComponent {

        @Override
        public View getAndroidView(Context ctx) {
            if (mWebView != null) {
                return mWebView;
            } else if (ctx == null) {
                // Creating a view needs a context, so a null ctx with no existing view is an
                // error.
                throw new RuntimeException("context is null");
            } else {
                // A view created here has no event client; setEventClient can attach one
                // afterwards.
                mWebView = new AndroidView(ctx, ADWebView.this, null);
                return mWebView;
            }
        }

        @Override
        public void attach() {

        }

        @Override
        public void detach() {

        }

        @Override
        public View getRealView() {
            return mWebView == null ? null : mWebView.getWebView();
        }

        @Override
        public int getContentHeight() {
            return mWebView == null ? 0 : mWebView.getWebView().getContentHeight();
        }

        @Override
        public float getScale() {
            // 0 when there is no view, otherwise the inner WebView's current scale.
            return mWebView == null ? 0 : mWebView.getWebView().getScale();
        }

    }

    /**
     * Feature facet: archiving, settings, paging and hit testing, all through the inner WebView.
     */
    private class FeatureControlImpl implements IFeatureControl {

        @Override
        public void saveWebArchive(String fileName, final IHook<String> callback) {
            String bChange;
            // Below KitKat (API 19) the name gets the .webarchivexml suffix, otherwise .mht; for
            // example, fileName "page" becomes "page.mht" on API 19 and later.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                bChange = fileName + ".webarchivexml";
            } else {
                bChange = fileName + ".mht";
            }

            mWebView.saveWebArchive(bChange, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // The view's reported value is handed unchanged to the IHook; callback is
                    // final so the anonymous class can capture it.
                    callback.done(value);
                }
            });
        }

        @Override
        public void setSupportMultiWindow(boolean value) {
            mWebView.setSupportMultiWindow(value);
        }

        @Override
        public Bitmap getSnapBitmap() {
            return null;
        }

        @Override
        public void setCacheMode(int mode) {
            // mode goes unchecked to WebSettings.setCacheMode, so it should be one of the
            // WebSettings LOAD_* constants.
            mWebView.getWebView().getSettings().setCacheMode(mode);
            
        }

        @Override
        public boolean pageDown(boolean bBottom) {
           
            // bBottom true jumps to the bottom rather than one page; the result is
            // WebView.pageDown's answer on whether the page moved.
            return mWebView.getWebView().pageDown(bBottom);
        }

        @Override
        public boolean pageUp(boolean bTop) {
            return mWebView.getWebView().pageUp(bTop);
           
        }

        @Override
        public void setUATem(String template) {
        }

        @Override
        public int getHitTestResult() {
            // With no inner WebView the type is reported as 0, the value of
            // WebView.HitTestResult.UNKNOWN_TYPE.
            if(mWebView.getWebView() == null){
                return 0;
            }
            return mWebView.getWebView().getHitTestResult().getType();
        }

    }

    /**
     * Lifecycle facet: token, pause and resume, release and state saving, each delegated to the
     * view.
     */
    private class LifeImpl implements ILifeControl {

        @Override
        public int myToken() {
            return mToken;
        }

        @Override
        public void switchBackground() {
            // Backgrounding maps to WebView.onPause; switchForeground undoes it with onResume.
            mWebView.getWebView().onPause();
        }

        @Override
        public void switchForeground() {
            mWebView.getWebView().onResume();
        }

        @Override
        public void release() {
            WVLog.d(WVLog.LIFE_LOG, "ADWebView-" + mToken + " release");
            // Release is delegated to the AndroidView; the facets still hold their reference to it
            // afterwards.
            mWebView.release();
        }

        @Override
        public void saveState(Bundle outState) {
            // State goes through WebView.saveState and restoreState, so restoreState expects a
            // Bundle filled by saveState.
            mWebView.getWebView().saveState(outState);
        }

        @Override
        public void restoreState(Bundle inState) {
            mWebView.getWebView().restoreState(inState);
        }

    };

    @Override
    public String version() {
        return Version;
    }

}
