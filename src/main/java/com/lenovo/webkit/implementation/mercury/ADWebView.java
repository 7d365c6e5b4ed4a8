/*
 * Implements IWebView by wrapping one AndroidView and exposing it through four facet objects, for
 * life cycle, navigation, UI and features. The facets are created in the constructor and returned
 * as they are by the as... methods. Every facet works on the shared mWebView field, some through
 * AndroidView's own methods and others through its getWebView() or getLeWebView() objects. Each
 * instance also takes a numeric token from a class-wide counter, which appears in life-cycle log
 * lines and is returned by myToken().
 */
package com.lenovo.webkit.implementation.mercury;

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
import com.lenovo.webkit.video.MeVideoManager;

public class ADWebView implements IWebView {

	public static final String Version = "ap-1.0";
	private AndroidView mWebView;
	private UIComponentImpl mUIComponentImpl;
	private NaviControlImpl mNaviControlImpl;
	private FeatureControlImpl mFeatureControlImpl;
	private LifeImpl mLifeCImpl;
	
	private int mToken;
	/**
	 * Incremented with pre-increment under the class lock in the constructor, so instances built
	 * on different threads get distinct tokens: 1 for the first, 2 for the second, and so on.
	 */
	private static int sToken = 0;
	
	public ADWebView(Context context, IEventClient eventhandle, boolean isPrivate) {
		
		synchronized (ADWebView.class) {
			mToken = ++sToken;
		}
		WVLog.d(WVLog.LIFE_LOG, "ADWebView-"+this.mToken+" create");
		// The event client and private flag go straight to AndroidView. The facets created after
		// it read mWebView each time they are called, not at construction.
		mWebView = new AndroidView(context, this, eventhandle, isPrivate);
		mNaviControlImpl = new NaviControlImpl();
		mUIComponentImpl = new UIComponentImpl();
		mFeatureControlImpl = new FeatureControlImpl();
		mLifeCImpl = new LifeImpl();
	}
	
	@Override
	public void setEventClient(IEventClient eventhandle){
		if (this.mWebView == null) {
			throw new RuntimeException("no webimplment, call getView before");
		}
		this.mWebView.buildListener(eventhandle);
	}

	@Override
	public ILifeControl asLifeControl() {
		return this.mLifeCImpl;
	}

	@Override
	public INaviControl asNaviControl() {
		return this.mNaviControlImpl;
	}

	@Override
	public IUIComponent asUIComponent() {
		return this.mUIComponentImpl;
	}

	@Override
	public IFeatureControl asFeatureControl() {
		return this.mFeatureControlImpl;
	}

	@Override
	public Object shitcast() {
		// Hands out the wrapped AndroidView itself as an Object, which the caller must cast back.
		return this.mWebView;
	}

	@Override
	public String version() {
		return Version;
	}
	
	private class FeatureControlImpl implements IFeatureControl {

		@Override
		public void saveWebArchive(String filename, final IHook<String> callback) {
            // The extension depends on platform level: below KITKAT a name "page" becomes
            // "page.mhtml", and on KITKAT and above it becomes "page.mht".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            	filename += ".mhtml";
            } else {
            	filename += ".mht";
            }
            // The platform ValueCallback is bridged to the caller's IHook, whose done method
            // receives the value that the archive save reports.
            mWebView.saveWebArchive(filename, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    callback.done(value);
                }
            });
		}

		@Override
		public Bitmap getSnapBitmap() {
			return null;
		}

		@Override
		public void setCacheMode(int mode) {
			mWebView.getWebView().getSettings().setCacheMode(mode);
		}

		@Override
		public boolean pageDown(boolean bottom) {
			return mWebView.getWebView().pageDown(bottom);
		}

		@Override
		public boolean pageUp(boolean top) {
			return mWebView.getWebView().pageUp(top);
		}
		
		@Override 
		public void setSupportMultiWindow(boolean enable) {
			mWebView.setSupportMultiWindow(enable);
		}
		
		@Override 
		public void setUATem(String str) {
			mWebView.setUATem(str);
		}

		@Override
		public int getHitTestResult()
		{
			// Returns 0 when no AndroidView is held; otherwise returns the type code of the inner
			// view's current hit test result.
			return (mWebView == null ? 0 : mWebView.getWebView().getHitTestResult().getType());
		}

	}
	
	/**
	 * Navigation and page-content facet. Its calls go one-to-one either to AndroidView or to its
	 * getWebView() object, and none of them checks mWebView for null.
	 */
	private class NaviControlImpl implements INaviControl {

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
			// URL, title and progress come from AndroidView's getCurr... accessors rather than
			// from the inner web view.
			return mWebView.getCurrUrl();
		}	

		@Override
		public String getTitle() {
			return mWebView.getCurrTitle();
		}
		
		@Override
		public void loadUrl(String url) {
			mWebView.loadUrl(url);
		}

		@Override
		public int getProgress() {
			return mWebView.getCurrProgress();
		}

		@Override
		public boolean isReady() {
			return mWebView.isReady();
		}

		@Override
		public void showScreenshot(boolean backgroundAsColorHint, Runnable onHidden) {
			mWebView.showScreenshot(backgroundAsColorHint, onHidden);
		}

		@Override
		public void destroy() {
			mWebView.destroy();
		}

		@Override
		public void addJSInterface(Object object, String interfaceName) {
			mWebView.addJSInterface(object, interfaceName);
		}

		@Override
		public void removeJSInterface(String interfaceName) {
			mWebView.removeJSInterface(interfaceName);
		}

		/**
		 * Both JavaScript evaluation calls pass the result callback through as given; the
		 * isolated-world variant also forwards worldId.
		 */
		@Override
		public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
			mWebView.evaluateJavascript(script, resultCallback);
		}

		@Override
		public void evaluateJavascriptInIsolatedWorld(String script, ValueCallback<String> resultCallback, int worldId) {
			mWebView.evaluateJavascriptInIsolatedWorld(script, resultCallback, worldId);
		}

		@Override
		public void loadDataWithBaseURL(String baseUrl, String data,
 String mimeType, String encoding, String historyUrl) {
			mWebView.getWebView().loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
		}

		@Override
		public void testLoadInterface(String url) {
			// Loads exactly as loadUrl does, through AndroidView.loadUrl.
			mWebView.loadUrl(url);
		}

		@Override
		public void postUrl(String url, byte[] params) {
			mWebView.postUrl(url, params);
		}

		@Override
		public int getTouchMode() {
			return mWebView.getTouchMode();
		}

		@Override
		public void setEnableFullscreenPlayer(boolean enable) {
		}

		@Override
		public boolean isInSelectionMode() {
			return mWebView.getWebView().isInSelectionMode();
		}

		@Override
		public void selectExpandOnCurrentHandle() {
			mWebView.getWebView().selectExpandOnCurrentHandle();
		}

		@Override
		public void selectExpandOnLastTouchPos() {
			mWebView.getWebView().selectExpandOnLastTouchPos();
		}

		@Override
		public String getSelectionText() {
			return mWebView.getWebView().getSelectionText();
		}

		@Override
		public void exitSeletionMode() {
			mWebView.getWebView().exitSelectionMode();
		}

		@Override
		public void advanceEditableFocus() {
			mWebView.advanceEditableFocus();

		}

		@Override
		public void backEditableFocus() {
			mWebView.backEditableFocus();

		}

		@Override
		public boolean canGo(int step) {
			UIUtils.noimplement();
			return false;
		}

		@Override
		public int getViewScrollY() {
			// Scroll position and range are read from getLeWebView(), a different accessor from
			// the getWebView() used elsewhere in this class.
			return mWebView.getLeWebView().getViewScrollY();
		}

		@Override
		public void performSelectionAction(int action) {
			mWebView.getWebView().performSelectionAction(action);

		}

		@Override
		public int getViewScrollYRange() {
			return mWebView.getLeWebView().getViewScrollYRange();
		}

		@Override
		public void setEnableAutoHideTopControl(boolean enable) {
			mWebView.getWebView().setEnableAutoHideTopControl(enable);
		}

		@Override
		public void setTopControlHeight(int topControlHeightDp) {
			mWebView.getWebView().setTopControlHeight(topControlHeightDp);
		}

		@Override
		public void clearHistory() {
			mWebView.getWebView().clearHistory();
		}

		@Override
		public boolean isMobilePage() {
			return mWebView.getWebView().isMobilePage();
		}

		@Override
		public void updateTopControlSnapBitmap(Object bitmap) {
			mWebView.getWebView().updateTopControlSnapBitmap(bitmap);
		}

		/**
		 * Unlike showScreenshot, this variant skips AndroidView and calls showScreenShot on the
		 * inner web view directly.
		 */
		@Override
		public void showScreenshot2(boolean backgroundAsColorHint, Runnable onHidden) {
			mWebView.getWebView().showScreenShot(backgroundAsColorHint, onHidden);
		}

		@Override
		public void updateTopControlState(boolean enable, boolean show, boolean animate) {
			mWebView.getWebView().updateTopControlsState(enable, show, animate);
		}

		/**
		 * The editable-focus queries answer through the callback rather than through a return
		 * value.
		 */
		@Override
		public void canAdvanceEditableFocus(ValueCallback<Boolean> callback) {
			mWebView.canAdvanceEditableFocus(callback);
		}

		@Override
		public void canBackEditableFocus(ValueCallback<Boolean> callback) {
			mWebView.canBackEditableFocus(callback);
		}
		
	}
	
	/**
	 * UI facet. Unlike the others, its getters allow for a missing AndroidView and return null or
	 * 0, and getAndroidView can build one on demand.
	 */
	private class UIComponentImpl implements IUIComponent {

		@Override
		public View getAndroidView(Context context) {
			if (mWebView != null) {
				return mWebView;
			}
			else {
				if (context == null) {
					throw new RuntimeException("context is null");
				}
				// Built with this ADWebView as owner, no event client and the non-private flag. A
				// null context has already thrown before this point.
				mWebView = new AndroidView(context, ADWebView.this, null, false);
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

			// A scale of 0 means that no AndroidView is held.
			return mWebView == null ? 0 : mWebView.getWebView().getScale();
		}
		
	}
	
	/**
	 * Life-cycle facet; each method dereferences mWebView without a null check.
	 */
	private class LifeImpl implements ILifeControl {

		@Override
		public void switchBackground() {
			// Going to background takes three steps in order: it pauses the inner view, then
			// passes that same view to the MeVideoManager singleton, then resets AndroidView's
			// scroll block status. switchForeground mirrors the first two steps but not the third.
			mWebView.getWebView().onPause();
			MeVideoManager.getInstance().onWebViewPause(mWebView.getWebView());
			mWebView.resetScrollBlockStatus();
		}

		@Override
		public void switchForeground() {
			mWebView.getWebView().onResume();
			MeVideoManager.getInstance().onWebViewResume(mWebView.getWebView());
		}

		@Override
		public void release() {
			WVLog.d(WVLog.LIFE_LOG, "ADWebView-"+mToken+" release");
			// Logs this instance's token before delegating to AndroidView.release().
			mWebView.release();
		}

		@Override
		public int myToken() {
			return mToken;
		}
		
		@Override
		public void saveState(Bundle outState) {
			// Saving and restoring state both use the inner web view directly with the given
			// Bundle.
			mWebView.getWebView().saveState(outState);
		}
		
		@Override
		public void restoreState(Bundle inState) {
			mWebView.getWebView().restoreState(inState);
		}
		
	}
	
}
