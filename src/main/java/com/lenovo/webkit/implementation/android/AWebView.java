/*
 * Wraps a system WebView subclass with tab-level behaviour. It attaches chrome and view clients,
 * shared settings, download handling and long-click handling, and sends navigation through a
 * TabState that decides when a wait-page overlay and an error-page overlay are shown on or removed
 * from the parent AndroidView. Security state is worked out from the main URL, from subresource
 * URLs and from SSL errors, and each change is pushed to the popup listeners, newest first. When
 * auto text-fit is on, the constructor reaches by reflection into the classic platform WebView
 * internals and wraps its scale-gesture listener and private handler, so the text-wrap scale is
 * re-synced to the actual zoom scale after pinches and after certain handler messages. release()
 * detaches the clients and observers, then destroys the view in a delayed UI-thread post.
 */
package com.lenovo.webkit.implementation.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ScaleGestureDetector.OnScaleGestureListener;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.lenovo.webkit.basic.WebSettingManager;
import com.lenovo.webkit.utils.SecurityState;
import com.lenovo.webkit.utils.UIUtils;
import com.lenovo.webkit.utils.WVLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Implements DownloadListener so the wrapped WebView reports download requests straight to
 * onDownloadStart here.
 */
@SuppressLint("NewApi")
public class AWebView implements DownloadListener {

	/**
	 * Shared by all instances: the first constructor to run initializes the cookie manager and
	 * clears this flag, and releseModule sets it again so the next instance repeats that setup.
	 */
	private static boolean sFirstSetup = true;
	private static String TAG_WAIT_PAGE = "waitpage";
	/**
	 * Loaded by release() to replace the current page before the view is destroyed.
	 */
	static final String ABOUT_BLANK = "about:blank";

	/**
	 * Pairs a JavaScript bridge object with the name it is exposed under; the constructor
	 * registers it only when the bundle is non-null.
	 */
	public static class JavascriptInterfaceBundle {
		public JavascriptInterfaceBundle(Object o, String name) {
			mObject = o;
			mInterfact = name;
		}
		Object mObject;
		String mInterfact;
	}
	private AndroidView mParent;
	private Context mContext;
	private AWebViewClient mViewClient;
	private AWebSettings mWebSettings;
	private ErrorPageClickListener mErrorPageClickListener;
	private ASysWebView mWebView;
	private AWebChromeClient mChromeClient;
	private ErrorPage mErrorPage;
	private WaitPage mWaitPage;
	/**
	 * Page-lifecycle flags that gate showing and removing the wait and error pages; reset on every
	 * navigation that is not a javascript: URL.
	 */
	private TabState mState;
	//http safe
	private SecurityState mSecurityState;
	/**
	 * Last state sent to listeners; null until the first report, so the very first probe always
	 * notifies.
	 */
	private SecurityState mLastSecurityState;
	//add webview long click item
	private Point mDownPointer;
	/**
	 * Null until the first listener is added, then grown by one slot per add; every loop runs from
	 * the end, so the most recently added listener is asked first.
	 */
	private AWebViewPopupListener[] mPopListeners;

	private Object mProvider; // WebView.mProvider;
	/**
	 * Filled only by the reflection block in the constructor; it stays null if that block is
	 * skipped or fails early.
	 */
	private Object mZoomManager;

	/**
	 * Reflected members of the zoom manager, each assigned only if the reflection chain reaches
	 * its line without an exception.
	 */
	private Field textwrap_scale;
	private Field actual_scale;
	private Field initial_zoom_verview;
	private Field in_zoom_overview;
	private Method refreshZoomScale;

	public AWebView(Context context,
			AWebChromeClientListener listener,
			AWebViewClientListener viewClientListener,
			AWebViewPopupListener viewLongClickListener,
			boolean openWebViewLongClickListen,
			JavascriptInterfaceBundle bundle,
			AndroidView parent) {
		// Only logs when called off the main looper; construction goes on regardless.
		checkThread();
		mContext = context;
		if (sFirstSetup) {
			sFirstSetup = false;
			AndroidCookieManager.init(context);
			WVLog.d("CSM createInstance");
		}
		mState = new TabState(this).reset();
		mParent = parent;
		mSecurityState = SecurityState.SECURITY_STATE_NOT_SECURE;
		mLastSecurityState = null;

		mWaitPage = new WaitPage(context, waitPageDismissAction);
		mWebView = new ASysWebView(context, this);
		// Strips the search-box bridge before any client or page is attached.
		fixWebView(mWebView);
		mChromeClient = new AWebChromeClient(this, listener);
		mWebView.setWebChromeClient(mChromeClient);
		mViewClient = new AWebViewClient(this, viewClientListener);
		mWebView.setWebViewClient(mViewClient);
		
		mWebSettings = AWebSettings.getInstance(context);
		// The settings object comes from getInstance and may be shared, so this view registers to
		// receive later setting changes; release() unregisters it.
		mWebSettings.addObserver(mWebView);
		// resumeTimers is process-wide for WebViews, so this also restarts timers another instance
		// may have paused.
		mWebView.resumeTimers();
		if (WebSettingManager.getInstance().getNightTheme()) {
			mWebView.setBackgroundColor(0xff27272b);
		} else {
		    mWebView.setBackgroundColor(0xffffffff);
		}
		if (bundle != null) {
			mWebView.addJavascriptInterface(bundle.mObject,	bundle.mInterfact);
		}
		if (openWebViewLongClickListen) {
			mWebView.setOnLongClickListener(new WebViewLongClickLisenter());
		}
		addPopupListener(viewLongClickListener);
		// Defaults are applied after the clients and the JavaScript bridge are attached.
		mWebSettings.setupDefaultSettings(mWebView);
		mWebView.setDownloadListener(this);
		mErrorPageClickListener = new ErrorPageClickListener();
		// mAutoTextfit already holds true here because field initializers run before the
		// constructor body. Any failure in this chain is printed and the remaining steps are
		// skipped.
		try {
			if (mAutoTextfit && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
				Field field = Class.forName("android.webkit.WebViewClassic").getDeclaredField("mZoomManager");
				field.setAccessible(true);
				Field fProvider = Class.forName("android.webkit.WebView").getDeclaredField("mProvider");
				fProvider.setAccessible(true);
				mProvider = fProvider.get(mWebView);
				mZoomManager = field.get(mProvider);
				field = Class.forName("android.webkit.ZoomManager").getDeclaredField("mScaleDetector");
				field.setAccessible(true);
				Object obj = field.get(mZoomManager);
				Field scaleDetectorListenerfiled = obj.getClass().getDeclaredField("mListener");
				scaleDetectorListenerfiled.setAccessible(true);
				Object scaleListener = scaleDetectorListenerfiled.get(obj);
				// The detector is swapped only when the existing listener can be wrapped;
				// mScaleListener then becomes true, which makes PrivateHandler skip its second
				// re-sync path.
				if(scaleListener != null && scaleListener instanceof OnScaleGestureListener) {
					mScaleListener = true;
					field.set(mZoomManager, new ScaleGestureDetector(context, new ScaleDetectorListener((OnScaleGestureListener )scaleListener)));
				}
				textwrap_scale = Class.forName("android.webkit.ZoomManager").getDeclaredField("mTextWrapScale");
				textwrap_scale.setAccessible(true);		
				Field ftPHandler = Class.forName("android.webkit.WebViewClassic").getDeclaredField("mPrivateHandler");
				ftPHandler.setAccessible(true);
				Handler handler = (Handler)ftPHandler.get(mProvider);
				// Replaces the provider's private handler with one that hands each message to the
				// original handler before doing its own work.
				ftPHandler.set(mProvider, new PrivateHandler(this, handler));
				actual_scale = mZoomManager.getClass().getDeclaredField("mActualScale");
				actual_scale.setAccessible(true);
				initial_zoom_verview = mZoomManager.getClass().getDeclaredField("mInitialZoomOverview");
				initial_zoom_verview.setAccessible(true);	
				in_zoom_overview = mZoomManager.getClass().getDeclaredField("mInZoomOverview");
				in_zoom_overview.setAccessible(true);	
				refreshZoomScale = mZoomManager.getClass().getDeclaredMethod("refreshZoomScale",boolean.class);
				refreshZoomScale.setAccessible(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public AndroidView asExploreView() {
		return mParent;
	}

	public final View asView() {
		return mWebView;
	}

	public final void setChromeListener(AWebChromeClientListener listener) {
		mChromeClient.setChromeListener(listener);
	}

	public final void addPopupViewListener(AWebViewPopupListener listener) {
		addPopupListener(listener);
	}
	//TODO: 暂时不支持内部移除
	private void addPopupListener(AWebViewPopupListener listener) {
		// Null is ignored and duplicates are not checked, so adding the same listener twice makes
		// it receive each callback twice. Each add copies the array into a new one.
		if (listener != null) {
			if (mPopListeners == null) {
				mPopListeners = new AWebViewPopupListener[1];
				mPopListeners[0] = listener;
			} else {
				int length = mPopListeners.length;
				AWebViewPopupListener[] listeners = new AWebViewPopupListener[length + 1];
				System.arraycopy(mPopListeners, 0, listeners, 0, length);
				listeners[length] = listener;
				mPopListeners = listeners;
			}
		}
	}

	public final void setViewClientListener(AWebViewClientListener listener) {
		mViewClient.setClientListener(listener);
	}

	public final void addJavascriptInterface(Object object, String name) {
		mWebView.addJavascriptInterface(object, name);
	}

	public final void removeJavascriptInterface(String name) {
		// Catching Error also absorbs NoSuchMethodError on platforms whose WebView lacks this
		// method.
		try {
			mWebView.removeJavascriptInterface(name);
		} catch (Exception e) {} catch (Error e){}
	}
	
	public final void evaluateJavascript(String script, ValueCallback<String> callback) {
		mWebView.evaluateJavascript(script, callback);
	}

	// =================================
	// methods wrapper

	public void loadUrl(String url) {
		checkThread();
		// An interceptor that returns true consumes the URL entirely, so no state reset and no
		// load happen.
		if (mViewClient.onInterceptUrlLoading(null, url)) {
			return;
		}
		// javascript: URLs run inside the current page, so the overlays and the page state are
		// left untouched for them.
		if (!url.startsWith("javascript:")) {
			if (mErrorPage != null) {
				mErrorPage.handleDismiss(mParent.getPopLayout());
			}
			mParent.dismissPopView(mWaitPage);
			mState.reset();
		}
		// Runs for every URL; a javascript: URL matches neither branch of the probe, so the state
		// stays as it was.
		probeSecurityState(url);
		mWebView.loadUrl(url);
	}
	
	public boolean isReady() {
		return true;
	}

	public void postUrl(String url, byte[] postData) {
		checkThread();
		mWebView.postUrl(url, postData);
	}

	public void goBack() {
		goBackOrForward(-1);
	}

	public void goForward() {
		goBackOrForward(1);
	}

	/**
	 * Clears the overlays and resets the state before moving through history, in the same way
	 * loadUrl does for a new page.
	 */
	private void goBackOrForward(int steps) {
		checkThread();
		if (mErrorPage != null) {
			mErrorPage.handleDismiss(mParent.getPopLayout());
		}
		mParent.dismissPopView(mWaitPage);
		mState.reset();
		mWebView.goBackOrForward(steps);
	}

	public boolean canGoBack() {
		return canGoBackOrForward(-1);
	}

	public boolean canGoForward() {
		return canGoBackOrForward(1);
	}

	private boolean canGoBackOrForward(int steps) {
		return mWebView.canGoBackOrForward(steps);
	}

	public void stopLoading () {
	    mWebView.stopLoading();
	}

	public void reload() {
		mState.reset();
		// The error page is dismissed only while the WebView reports a current URL; the wait page
		// is always dismissed.
		if (mErrorPage != null && mWebView.getUrl() != null) {
			mErrorPage.handleDismiss(mParent.getPopLayout());
		}
		mParent.dismissPopView(mWaitPage);
		mWebView.reload();
	}

	public String getCurrUrl() {
		return mWebView.getUrl();
	}

	public int getProgress() {
		return mWebView.getProgress();
	}

	public String getCurrTitle() {
		return mWebView.getTitle();
	}

	public void saveWebArchive(String fileName,
			ValueCallback<String> callback) {
		// saveWebArchive needs API 11; on older platforms the call only shows a toast.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			checkThread();
			mWebView.saveWebArchive(fileName, false, callback);
		} else {
			Toast.makeText(mContext, "not support until api-11", Toast.LENGTH_LONG).show();
			WVLog.d("implement after 11");
		}
	}

	// ==================================
	// others

	public WebView getRealWebView() {
		return mWebView;
	}

	public AWebSettings getLeWebSettings() {
		return mWebSettings;
	}
	
	// for http safe 
	protected void sslError(SslError error) {		
		// An error on the main page URL marks the page as a bad certificate; an error on any other
		// URL only lowers SECURE to MIXED. An exception, for example from a null error URL, is
		// swallowed and listeners are still checked.
		try {
			if (error.getUrl().equals(mWebView.getUrl())) {
				mSecurityState = SecurityState.SECURITY_STATE_BAD_CERTIFICATE;
			} else if (mSecurityState == SecurityState.SECURITY_STATE_SECURE) {
				mSecurityState = SecurityState.SECURITY_STATE_MIXED;
			}
		} catch (Exception e) {}
		detectSecurityStateChange();
	}

	// for http safe
	protected void probeSecurityState(String url) {
		if (URLUtil.isHttpsUrl(url)) {
			mSecurityState = SecurityState.SECURITY_STATE_SECURE;
		} else if (URLUtil.isHttpUrl(url)) {
			mSecurityState = SecurityState.SECURITY_STATE_NOT_SECURE;
		}
		detectSecurityStateChange();
	}
	
	// for http safe
	protected void probeResourceContentSecurityState(String url) {
		if (url == null || url.length() <= 0)
			return;
		// MIXED is sticky until the next main-URL probe. For example, an http image on a SECURE
		// page makes it MIXED, while data: and about: resources keep SECURE.
		if (mSecurityState != SecurityState.SECURITY_STATE_MIXED) {
		    if (mSecurityState == SecurityState.SECURITY_STATE_SECURE
		        &&!URLUtil.isHttpsUrl(url) &&!URLUtil.isDataUrl(url) && !URLUtil.isAboutUrl(url)) {
		        mSecurityState = SecurityState.SECURITY_STATE_MIXED;
		    }
			detectSecurityStateChange();
		}
	}

	private final void detectSecurityStateChange() {
		// Listeners hear only real changes; for example, two SECURE probes in a row produce a
		// single notification.
		if (mLastSecurityState == null || (mLastSecurityState != mSecurityState)) {
			mLastSecurityState = mSecurityState;
			WVLog.d("security detectSecurityStateChange " + mLastSecurityState.toString());
			if (mPopListeners != null) {
				for (int i = mPopListeners.length - 1; i >= 0; i--) {
					mPopListeners[i].onSecurityStateChange(mLastSecurityState);
				}
			}
		}
	}
	
	// Removes the searchBoxJavaBridge_ interface exposed by the system WebView on API 11 - 16.
	private void fixWebView(final WebView wv) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
        	try {
        		wv.removeJavascriptInterface("searchBoxJavaBridge_");
			} catch (Exception e) {} catch (Error e){}
        }
    }
	
	private static void checkThread() {
		// Logs a tracked error but does not throw, so callers on other threads still proceed.
		if (Looper.myLooper() != Looper.getMainLooper()) {
		      WVLog.etrack("Error: A WebView method was called on thread '" +
		              Thread.currentThread().getName() + "'. " +
		              "All WebView methods must be called on the UI thread. " + "Future versions of WebView may not support use on other threads.");
		  }
	}

	/**
	 * Initialized before the constructor body runs, so it is already set when the WaitPage is
	 * built with it. It forces removal whatever the TabState says.
	 */
	private Runnable waitPageDismissAction = new Runnable() {
		@Override
		public void run() {
			removeWaitPage(" by WaitPage touchEvent", true);
		}
	};
	
	public void release(){
		// The clients are cleaned and detached before about:blank is loaded, so callbacks from the
		// blank load don't reach the old listeners.
		mChromeClient.clean();
		mViewClient.clean();
		mWebView.setWebChromeClient(null);
		mWebView.setWebViewClient(null);
		mWebView.onPause();
		mWebView.loadUrl(ABOUT_BLANK);
		//这里移除后就收不到更新了
		mWebSettings.removeObserver(mWebView);
		if (mWebView.getParent() != null) {
			mParent.removeView(mWebView);
		}
		mChromeClient.blockAllJsConfirm();
		// destroy() is posted to the UI thread with a 100 ms delay, so it runs after release
		// returns; any exception it throws is ignored.
		UIUtils.postToUiThread(new Runnable() {
			
			@Override
			public void run() {
				WVLog.d("destroy webview !");
				try {
					mWebView.destroy();
				} catch (Exception e) {}
			}
		}, 100);
		
	}
	
	private ADownloadListener mDownloadListener;
	private boolean mAutoTextfit = true;
	private boolean mScaleListener = false;
	public void setDownloadListener(ADownloadListener listener){
		mDownloadListener = listener;
	}
	
    public static void releseModule(){
        // Makes the next AWebView constructor initialize the cookie manager again.
        sFirstSetup = true;
    }


	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// A URL ending in .wml whose text lacks the gateway host is not downloaded; it is loaded
		// again with the gateway's hard-coded prefix in front of it. Any other URL goes to the
		// download listener, or is dropped if none is set.
		if (url.endsWith(".wml")
				&& !url.contains("gate.baidu.com"))
			loadUrl("http://gate.baidu.com/tc?from=opentc&src=" + url);
		else if (mDownloadListener != null)
			mDownloadListener.onDownloadStart(url, userAgent,
					contentDisposition, mimetype, contentLength);
	}

	public void receivedError(WebView view, int errorCode, String description, String failingUrl) {
		// The error view is built only once, from the newest listener that returns a non-null
		// view, and later errors reuse it even when their error codes differ.
		if (mErrorPage == null && mPopListeners != null) {
			for(int i = mPopListeners.length - 1; i>= 0; i--) {
				View errorPage = mPopListeners[i].onGetErrorPage(mContext, mErrorPageClickListener, errorCode);
				if (errorPage != null) {
					mErrorPage = new ErrorPage(mContext, errorPage);
					break;
				}
			}
		}
		// The wait page is always dismissed first; the error page appears only if TabState allows
		// it, and the error-finished flag is set either way.
		mState.setDismissWaitPage();
		mParent.dismissPopView(mWaitPage);
		if (mState.couldShowErrorPage()) {
			WVLog.d(WVLog.WE_PAGE_LOG, " receivedError show error page");
			mState.setShowErrorPage();
			if (mErrorPage != null) {
				mErrorPage.handShow(mParent.getPopLayout());
			}
		}
		mState.setErrorFinished();
	}

	public void receivedTitle() {
		// A received title is the trigger for trying to show the wait page.
		showWaitPage( "receivedTitle");
	}

	public void pageStart() {
	}

	public void shouldOverrideUrl() {
	}

	private void showWaitPage( String tag) {
		// TabState decides; if it refuses, the wait page is neither shown nor marked as shown.
		if (!mState.couldShowWaitPage()) {
			return;
		}
		mState.setShowWaitPage();
		mParent.showPopView(mWaitPage);
		WVLog.d(WVLog.WE_PAGE_LOG, tag + " show WaitPage");
	}
	
	private void removeWaitPage(String tag , boolean at) {
		// With at set to true, removal is forced; otherwise TabState decides, using the number of
		// resources seen so far.
		if (!at && !mState.couldRemoveWaitPage(mResourceCount)) {
			return;
		}
		mState.setDismissWaitPage();
		mParent.dismissPopView(mWaitPage);
		WVLog.d(WVLog.WE_PAGE_LOG, tag + " remove WaitPage count: " + mResourceCount);
	}
	
	private void removeWaitPage(String tag) {
		removeWaitPage(tag, false);
	}
	
	private int mResourceCount;
	/**
	 * Each loaded resource raises the count and then retries the state-gated wait-page removal.
	 */
	public void onLoadResource() {
		mResourceCount ++;
		removeWaitPage("onLoadResource");
	}

	public void dispatchTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is recorded: the state is dumped and marked as clicked, and the raw
		// screen position is kept for the long-click menus. The Point is allocated once and
		// reused.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mState.dump();
			mState.setPageClick();
			if (mDownPointer == null) {
				mDownPointer = new Point();
			}
			mDownPointer.set((int) event.getRawX(), (int)event.getRawY());
		}
	}

	public TabState getState() {
		return mState;
	}

	public void pageFinished() {
		// Removal goes through TabState before the page is marked finished.
		removeWaitPage("PageFinish");
		mState.setPageFinish();
	}
	
	public void progressChange(int progess) {
		// Progress above 80 forces removal; for example, 81 removes the wait page and 80 does not.
		if (progess > 80) {
			removeWaitPage("progressChange > 80", true);
		}
	}

	/**
	 * Image hits pass the image URL from getExtra to the listeners, newest first, until one
	 * handles it. Link hits do the same unless the link starts with "javascript" in any letter
	 * case, and other hit types are not handled. A NullPointerException from the hit result or its
	 * extra ends the method with the value of handled at that point.
	 */
	private class WebViewLongClickLisenter implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			boolean handled = false;
			if (v == mWebView) {
				try {
					WebView.HitTestResult result = mWebView.getHitTestResult();
					switch (result.getType()){
						case WebView.HitTestResult.IMAGE_TYPE:
						case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
							WVLog.d("hit image");
							for (int i = mPopListeners.length - 1; i >=0; i--) {
								handled = mPopListeners[i].showPicItemLongCilckContextMenu(result.getExtra(), mDownPointer);
								if (handled){
									break;
								}
							}
							break;
						case WebView.HitTestResult.SRC_ANCHOR_TYPE:
							WVLog.d("hit link");
							if(!result.getExtra().toLowerCase().startsWith("javascript")) {
								for (int i = mPopListeners.length - 1; i >=0; i--) {
									handled = mPopListeners[i].showLinkItemLongClickContextMenu(result.getExtra(), mDownPointer);		
									if (handled){
										break;
									}
								}
							}
							break;
						default:
							handled = false;
							break;
					}
				} catch (NullPointerException e) {}
			}
			return handled;
		}
	}
	
	/**
	 * Forwards every callback to the platform listener it wraps. After a pinch ends it sets the
	 * text-wrap scale to the actual scale, anchors the zoom at the content point under the gesture
	 * focus, and refreshes the zoom scale.
	 */
	private class ScaleDetectorListener implements OnScaleGestureListener {
		
		private OnScaleGestureListener mScaleGestureDetector;
		
		public ScaleDetectorListener(OnScaleGestureListener listener) {
			mScaleGestureDetector = listener;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return mScaleGestureDetector.onScaleBegin(detector);
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			return mScaleGestureDetector.onScale(detector);
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			mScaleGestureDetector.onScaleEnd(detector);
			try {
				if(mAutoTextfit) {
					Method method = mZoomManager.getClass().getDeclaredMethod("getReadingLevelScale");
					Method viewXToContentX = Class.forName("android.webkit.WebViewClassic").getDeclaredMethod("viewToContentX", int.class);
					Method viewYToContentY = Class.forName("android.webkit.WebViewClassic").getDeclaredMethod("viewToContentY", int.class);
					
					// Moves the zoom centre to the focus point in view coordinates before the
					// anchors are set.
					method = mZoomManager.getClass().getDeclaredMethod("setZoomCenter", float.class, float.class);
					method.setAccessible(true);
					method.invoke(mZoomManager, detector.getFocusX(), detector.getFocusY());	
					viewXToContentX.setAccessible(true);
					viewYToContentY.setAccessible(true);
					
					Field anchorX = mZoomManager.getClass().getDeclaredField("mAnchorX");
					Field anchorY = mZoomManager.getClass().getDeclaredField("mAnchorY");
					
					anchorX.setAccessible(true);
					anchorY.setAccessible(true);
					float actual_value = actual_scale.getFloat(mZoomManager);
					textwrap_scale.set(mZoomManager, actual_value);
					// Focus coordinates plus the current scroll offsets give view positions, which
					// are converted to content coordinates for the anchor; for example, focus x
					// 100 with scroll x 50 converts view x 150.
					int value = (Integer)viewXToContentX.invoke(mProvider, (int) detector.getFocusX() + mWebView.getScrollX());
					int x = Integer.valueOf(value);
					int value_y = (Integer)viewYToContentY.invoke(mProvider, (int) detector.getFocusY() + mWebView.getScrollY());
					int y = Integer.valueOf(value_y);
					anchorX.set(mZoomManager, x);
					anchorY.set(mZoomManager, y);
					refreshZoomScale.invoke(mZoomManager, true);
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}	
	}
	
	private boolean isZoomOvervieChanged() {
		try {
			// True only when wide viewport, narrow-columns layout and auto text-fit are all on and
			// the zoom manager reports an initial or current overview. Reflection failures, or
			// null reflected handles, give false.
			return (mWebView.getSettings().getUseWideViewPort() && mWebView.getSettings().getLayoutAlgorithm() == WebSettings.LayoutAlgorithm.NARROW_COLUMNS && 
				mAutoTextfit) 
				&& (initial_zoom_verview.getBoolean(mZoomManager) || in_zoom_overview.getBoolean(mZoomManager));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}catch (IllegalAccessException e) {
			e.printStackTrace();
			return false;
		} catch (java.lang.NullPointerException e) {
			e.printStackTrace();
			return false;
		}
	}


    /*
     * Reads WebViewClassic's internal touch mode; 7 when it cannot be read.
     */
    public int getTouchMode() {
        try {
            Class provider = Class.forName("android.webkit.WebViewClassic");
            Field fe = provider.getDeclaredField("mTouchMode");
            fe.setAccessible(true);
            // An exception of any kind, including from a null mProvider, leads to the fallback
            // return.
            Object obj = fe.get(mProvider);
            if (obj != null && obj instanceof Integer) {
                return ((Integer)obj).intValue();
            }

        } catch (Exception e) {
        }
        return 7;
    }
	
	private class ErrorPageClickListener implements AWebViewPopupListener.ErrorPageClickListener {

		@Override
		public void onClick(int action) {
			// A refresh action reloads the page, a back action goes back, and any other action is
			// ignored.
			switch (action) {
			case CLICK_RFERSH:
				reload();
				break;
			case CLICK_BACK:
				goBack();
				break;
			default:
				break;
			}
		}
	}

	
	/**
	 * Hands every message to the original handler first. For message 105 it lowers the text-wrap
	 * scale to the actual scale only when the text-wrap scale is larger; for example, 1.5 against
	 * an actual 1.0 becomes 1.0, while 0.8 against 1.0 is left as it is. For message 146, with
	 * auto text-fit on and no wrapped scale listener, it always copies the actual scale.
	 */
	private class PrivateHandler extends Handler {
		
		AWebView webview = null;
		private Handler mHandler;
		
		public PrivateHandler(AWebView webview, Handler handler) {
			super();
			this.webview = webview;
			mHandler = handler;
		}

		@Override
		public void handleMessage(Message msg) {
			mHandler.handleMessage(msg);
			if( msg.what == 105 ) {
				try {
					if(isZoomOvervieChanged()){
						float actural_scale_value = actual_scale.getFloat(mZoomManager);
						int flag = Float.compare(textwrap_scale.getFloat(mZoomManager), actural_scale_value);
						if(flag == 1 ) {
							textwrap_scale.set(mZoomManager, actural_scale_value);
							refreshZoomScale.invoke(mZoomManager, true);
						}
					}
				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				} catch (InvocationTargetException e1) {
					e1.printStackTrace();
				}
			} else if( msg.what == 146 && mAutoTextfit){
				if (!mScaleListener) {
					try {
						float value = actual_scale.getFloat(mZoomManager);
						textwrap_scale.set(mZoomManager, value);
						refreshZoomScale.invoke(mZoomManager, true);
					} catch (IllegalArgumentException e1) {
						e1.printStackTrace();
					} catch (IllegalAccessException e1) {
						e1.printStackTrace();
					} catch (InvocationTargetException e1) {
						e1.printStackTrace();
					}		
				}
			}
		}
	}
}
