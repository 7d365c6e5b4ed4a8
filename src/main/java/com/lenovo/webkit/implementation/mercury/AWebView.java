/*
 * Wraps an ASysWebView in one object that builds and wires its chrome client, view client, shared
 * settings, JavaScript interfaces, popup listeners and download handling, then forwards
 * navigation, script and focus calls to it. Navigation entry points reset the per-tab TabState and
 * dismiss any shown error page before acting, and receivedError builds that error page lazily from
 * the popup listeners. A small security-state machine is fed by the main URL, sub-resource URLs
 * and SSL errors, and popup listeners are told only when the state actually changes. Scroll
 * callbacks move a scroll-block indicator on the parent view, and a self-rescheduling Runnable
 * ends a scroll after 500 ms without updates.
 */
package com.lenovo.webkit.implementation.mercury;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.net.http.SslError;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.webkit.LeWebViewLocation;
import com.lenovo.webkit.basic.WebSettingManager;
import com.lenovo.webkit.utils.SecurityState;
import com.lenovo.webkit.utils.UIUtils;
import com.lenovo.webkit.utils.WVLog;
import com.lenovo.webkit.video.MeVideoManager;
import com.melsaro.webkit.DownloadListener;
import com.melsaro.webkit.WebView;

import java.util.Map;

@SuppressLint("NewApi")
public class AWebView implements DownloadListener {
    private static final boolean DEBUG = false;

    enum OFFSETY_TYPE{
    	TOP,
    	BOTTOM,
    	FULLSCREEN
    }
    private static final int SCROLLBLOCK_HEIGHT=35;
    private static final int SCROLLBLOCK_WIDTH=24;
    private static final int SCROLLBLOCK_RIGHT_PADDING=4;
    private static final int SCROLLBLOCK_MINIOFFSET=2;
    private static final int SCROLLBLOCK_MINICONTENTHEIGHT=4;
    
	/**
	 * sFirstSetup gates one-time cookie-manager and remote-debugging setup and is set back to true
	 * by releseModule; sFirstWebView is never set back in this class, so location-provider and
	 * process-mode setup run once for the class's lifetime.
	 */
	private static boolean sFirstSetup = true;
	private static boolean sFirstWebView = true;

    
	/*
	 * the URL "about:blank", which shows an empty page.
	 */
	static final String ABOUT_BLANK = "about:blank";

	/*
	 * actual web view
	 */
	private ASysWebView mWebView;
	
	/*
	 * parent view class of this AWebView
	 */
	private AndroidView mParent;
	
	/*
	 * Chrome client for Web View
	 */
	private AWebChromeClient mChromeClient;
	
	/*
	 * Web View Client
	 */
	private AWebViewClient mViewClient;
	
	/*
	 * Web Settings
	 */
	private AWebSettings mWebSettings;
	
	private ADownloadListener mDownloadListener; 
	/**
	 * Grown by one slot per added listener; every notification loop walks it from the last index
	 * down, so the most recently added listener is asked first.
	 */
	private AWebViewPopupListener[] mPopListeners;

	private Context mContext;
	private boolean mStandalone = false;
	private TabState mState;
	private ErrorPageClickListener mErrorPageClickListener;

	private ErrorPage mErrorPage;

	private ScrollBlock mScrollBlock;

	public AWebView(Context context, AWebChromeClientListener chromeClientListener,
			AWebViewClientListener clientListener, AWebViewPopupListener popListener,boolean longclick,
			JavascriptInterfaceBundle bundle, AndroidView parent, boolean standalone) {
		// Only logs when called off the main looper; construction continues either way.
		checkThread();

		mContext = context;
		
		mState = new TabState(this).reset();
		this.mParent = parent;
		// Leaving the last state null makes the first detectSecurityStateChange notify listeners
		// even if the state is NOT_SECURE.
		mSecurityState = SecurityState.SECURITY_STATE_NOT_SECURE;
		mLastSecurityState = null;
		mStandalone = standalone;

		// Runs before the first ASysWebView is created, so the location provider and
		// single-process setting are set before any view exists.
		firstWebViewStartUpPreparation();

		mWebView = new ASysWebView(context, this);
		if (sFirstSetup) {
			sFirstSetup = false;
			AndroidCookieManager.init(context);
			WVLog.d("CSM createInstance");
			if (WebSettingManager.getInstance().isRemoteDebugEnabled()) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
		} 
		mChromeClient = new AWebChromeClient(this, chromeClientListener);
		mWebView.setWebChromeClient(mChromeClient);
		mViewClient = new AWebViewClient(this, clientListener);
		mWebView.setWebViewClient(mViewClient);
		// WebSetting 是实际的WebView Settings
		// 可以增加多个Settings变动的侦听器
		mWebSettings = AWebSettings.getInstance(context);
		// Standalone views still get the default settings below but do not follow later settings
		// changes.
		if (!standalone) {
			mWebSettings.addObserver(mWebView);
		}
		mWebSettings.setupDefaultSettings(mWebView, standalone);
		if (bundle != null) {
			mWebView.addJavascriptInterface(bundle.mObject,
					bundle.mInterfact);
		}
		if(longclick){
			mWebView.setOnLongClickListener(new WebViewLongClickLisenter());
		}		
		// The constructor's listener takes the same null check as later additions, so passing null
		// adds nothing.
		addPopupListener(popListener);
//      增加下载功能。        
		mWebView.setDownloadListener(this);

		mErrorPageClickListener = new ErrorPageClickListener();
		mWebView.resumeTimers();
	}

	private void firstWebViewStartUpPreparation() {
		if (sFirstWebView) {
			sFirstWebView = false;
			WebView.setLocationProvider(LeWebViewLocation.getInstance());

			if (WebSettingManager.getInstance().getEnableSingleProcess()) {
				WebView.setEnableMultiProcess(false);
			}
		}
	}

	public AndroidView asExploreView() {
		return mParent;
	}

	public final View asView() {
		return mWebView;
	}

	
	public int getViewScrollY() {
		return mWebView.getPageScrollY();
	}

	public int getViewScrollYRange() {
			return mWebView.getViewScrollYRange();
	}
	public int getContentOffsetYPix(){
		return mWebView.getContentOffsetYPix();
	}
	
	public void setCanHaveScrollbars(boolean can){
		if(mWebView != null){
			mWebView.setCanHaveScrollbars(can);
		}
	}

	public final void setChromeListener(AWebChromeClientListener l) {
		mChromeClient.setChromeListener(l);
	}


	public final void addPopupViewListener(AWebViewPopupListener l) {
		addPopupListener(l);
	}
	
	/**
	 * Copy-on-add: a null listener is ignored and duplicates are kept, so a listener added twice
	 * is notified twice. Example: with two listeners a new array of length 3 is made, indexes 0
	 * and 1 are copied, and the new listener goes to index 2.
	 */
	private void addPopupListener(AWebViewPopupListener l) {
		if(l !=null){
			if(mPopListeners == null){
				mPopListeners = new AWebViewPopupListener[1];
				mPopListeners[0] = l;
			}else{
				AWebViewPopupListener s[] = new AWebViewPopupListener[mPopListeners.length+1];
				int length = mPopListeners.length;
				System.arraycopy(mPopListeners,0, s, 0, length);
				s[length] = l;
				mPopListeners = s;
			}
		}
	}
	/*
	 * set a client listener for this view. Only 1 listener is supported.
	 */
	public final void setViewClientListener(AWebViewClientListener l) {
		mViewClient.setClientListener(l);
	}	

	public final void addJavascriptInterface(Object obj, String interfaceName) {
		mWebView.addJavascriptInterface(obj, interfaceName);
	}
	
	/**
	 * Any exception from removal is swallowed, so a failed removal is silent.
	 */
	public final void removeJavascriptInterface(String interfaceName) {
		try {
			mWebView.removeJavascriptInterface(interfaceName);
		} catch (Exception e) {}			
	}

	public final void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
		mWebView.evaluateJavascript(script,resultCallback);
	}

	public final void evaluateJavascriptInIsolatedWorld(String script,ValueCallback<String> resultCallback, int worldId) {
		mWebView.evaluateJavascriptInIsolatedWorld(script, resultCallback, worldId);
	}
	
	/**
	 * Steps run in a fixed order: reject empty URLs, check the thread, let the view client
	 * intercept, reset tab state, probe security, then load. An intercepted URL stops before any
	 * state changes.
	 */
	public void loadUrl(String url) {
		if(TextUtils.isEmpty(url)){
			WVLog.e("url is null, just return");
			return;
		}
		checkThread();
		
		if(mViewClient.onInterceptUrlLoading(null, url)){
			return;
		}
		
		// A javascript: URL runs inside the current page, so the error page and tab state are kept
		// for it.
		if(!url.startsWith("javascript:")){
			if (mErrorPage != null) {
				mErrorPage.handleDismiss(mParent.getPopLayout());
			}
			mState.reset();
		}
		// For URLs with this one fixed prefix the default text encoding is forced to UTF-8 before
		// loading.
		if (url.startsWith("http://203.0.113.10:8090")){
			mWebView.getSettings().setDefaultTextEncodingName("utf-8");			
		}
		// Probed before loading so listeners learn the new page's security state before the
		// navigation begins.
		probeSecurityState(url);
		mWebView.loadUrl(url);
	}
	
	public boolean isReady(){
	    return mWebView.isReadyToShow();
	}

	public void showScreenshot(boolean showScreenShot,Runnable showScreenshotCompleteCallback){
	    mWebView.isShowScreenshot(showScreenShot,showScreenshotCompleteCallback);
	}
	
	public void showScreenshot2(boolean showScreenShot,Runnable showScreenshotCompleteCallback){
	    mWebView.showScreenShot(showScreenShot,showScreenshotCompleteCallback);
	}


	public void destroy() {
		mWebView.destroy();
	}

	public void postUrl(String url, byte[] postData) {
		/* 
		 * not implemented; only checks the calling thread.
		 * */
		checkThread();
	}

	/**
	 * The video manager is told only after the navigation has been issued.
	 */
	public void goBack() {
		goBackOrForward(-1);
		MeVideoManager.getInstance().onWebViewGoBack(mWebView);
	}

	public void goForward() {
		goBackOrForward(1);
		MeVideoManager.getInstance().onWebViewGoForward(mWebView);
	}
	
	/**
	 * Called with -1 for back and 1 for forward; the error page is dismissed and the tab state
	 * reset before the history step.
	 */
	private void goBackOrForward(int steps) {
		checkThread();
		if(mErrorPage != null){
			mErrorPage.handleDismiss(mParent.getPopLayout());
		}
		mState.reset();
		mWebView.goBackOrForward(steps);
	}

	public boolean canGoBack() {
		return canGoBackOrForward(-1);
	}

	public boolean canGoForward() {
		return canGoBackOrForward(1);
	}

	public void canAdvanceEditableFocus(ValueCallback<Boolean> resultCallback) {
			mWebView.canAdvanceEditableFocus(resultCallback);
	}

	public void canBackEditableFocus(ValueCallback<Boolean> resultCallback) {
		mWebView.canBackEditableFocus(resultCallback);
	}

	public void advanceEditableFocus() {
		mWebView.advanceEditableFocus();
	}

	public void backEditableFocus() {
		mWebView.backEditableFocus();
	}
	private boolean canGoBackOrForward(int steps) {
		return  mWebView.canGoBackOrForward(steps);
	}

	public void stopLoading() {
		mWebView.stopLoading();
	}

	public void reload() {
		//not sure whether to remove old page first. Can consider sending reload to
		//the old page first, and then call stopLoading, and then issue the new page
		
		mState.reset();
		// The error page is dismissed only when the view has a current URL; tab state is reset in
		// every case.
		if(mErrorPage != null){
			if(mWebView.getUrl() != null)
			mErrorPage.handleDismiss(mParent.getPopLayout());
		}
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

	
	public void saveWebArchive(String back,ValueCallback<String> resultCallback){

		// Below API 11 a toast is shown and nothing is saved; otherwise the archive is saved to
		// the given path with automatic naming off.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {	
			checkThread();
			mWebView.saveWebArchive(back,false,resultCallback);
		} else {
			Toast.makeText(mContext, "not support until api-11", Toast.LENGTH_LONG).show();
			WVLog.d("implement after 11");
		}
	}

	public WebView getRealWebView() {
		return mWebView;
	}

	public AWebSettings getLeWebSettings() {
		return mWebSettings;
	}
	
	/**
	 * An error for the main page URL marks a bad certificate; an error for any other URL
	 * downgrades only a SECURE page to MIXED. A thrown exception, such as from a null URL, leaves
	 * the state as it was, but the change check still runs.
	 */
	protected void sslError(SslError error){
		try{
			if(error.getUrl().equals(mWebView.getUrl())){
				mSecurityState = SecurityState.SECURITY_STATE_BAD_CERTIFICATE;
			}else if(mSecurityState == SecurityState.SECURITY_STATE_SECURE){
				mSecurityState = SecurityState.SECURITY_STATE_MIXED;
			}
		}catch(Exception e){}
		
		detectSecurityStateChange();
	}

	private SecurityState mSecurityState;
	private SecurityState mLastSecurityState;

	/**
	 * Only http and https URLs change the state; any other scheme, such as about:blank, keeps the
	 * previous state before the change check.
	 */
	protected void probeSecurityState(String url){
		if(URLUtil.isHttpsUrl(url)){
			mSecurityState = SecurityState.SECURITY_STATE_SECURE;
		}else if(URLUtil.isHttpUrl(url)){
			mSecurityState = SecurityState.SECURITY_STATE_NOT_SECURE;
		}
		detectSecurityStateChange();
	}
	
	/**
	 * Once MIXED, nothing here can change the state, so the check is skipped. Example: on a SECURE
	 * page an http image URL makes it MIXED, while https, data and about URLs keep it SECURE; a
	 * NOT_SECURE page is never changed here.
	 */
	protected void probeResourceContentSecurityState(String url){
		if(TextUtils.isEmpty(url) || url.length() <= 0){
			return;
		}
		
		if(mSecurityState != SecurityState.SECURITY_STATE_MIXED){
			if(mSecurityState == SecurityState.SECURITY_STATE_SECURE){
				if( !(URLUtil.isHttpsUrl(url)  || URLUtil.isDataUrl(url) ||URLUtil.isAboutUrl(url))){
					mSecurityState = SecurityState.SECURITY_STATE_MIXED;					
				}
			}
			detectSecurityStateChange();
		}
	}
	
	/**
	 * Listeners are notified only when the state differs from the last one reported, in reverse
	 * order of addition.
	 */
	private final void detectSecurityStateChange(){
		if(mLastSecurityState == null || mLastSecurityState != mSecurityState){
			mLastSecurityState = mSecurityState;
			WVLog.d("security detectSecurityStateChange " + mLastSecurityState.toString());
			if(mPopListeners != null){
				for(int k = mPopListeners.length -1;k >=0;k--){
					mPopListeners[k].onSecurityStateChange(mLastSecurityState);
				}
			}
		}
	}

	private static void checkThread() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			WVLog.etrack(
					"Error: A WebView method was called on thread '"
							+ Thread.currentThread().getName() + "'. "
							+ "All WebView methods must be called on the UI thread. "
							+ "Future versions of WebView may not support use on other threads.");
		}
	}


	/**
	 * The clients are cleaned and detached first so no further callbacks reach the listeners, then
	 * the view is paused, unhooked from settings and its parent, and JavaScript confirms are
	 * blocked. destroy is posted to the UI thread 100 ms later, so this instance must not be used
	 * after release.
	 */
	public void release(){
		// 先释放事件响应侦听器，然后隔段时间关闭WebVIew
		// 有点不安全，一般来这块的事件不会很多
		mChromeClient.clean();
		mViewClient.clean();
		mWebView.setWebChromeClient(null);
		mWebView.setWebViewClient(null);
		mWebView.onPause();
		//double check remove setting observer
		mWebSettings.removeObserver(mWebView);
		if(mWebView.getParent() != null){
			mParent.removeView(mWebView);
		}
		mChromeClient.blockAllJsConfirm();
		UIUtils.postToUiThread(new Runnable(){
			@Override
			public void run(){
				WVLog.d("destroy webview !");
				mWebView.destroy();
				
			}
		}, 100);
	}
	

    /**
     * Offers image and link long-presses to the popup listeners, newest first, with the hit's
     * extra string and the last touch-down point; the first listener returning true consumes the
     * event, and false lets default handling run.
     */
    private class WebViewLongClickLisenter implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			if(v != mWebView){
				WVLog.d("click wrong View: " + v.getClass().getName());
				return false;
			}
			WebView.HitTestResult result = mWebView.getHitTestResult();
			switch (result.getType()) {
			case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
			case WebView.HitTestResult.IMAGE_TYPE :
				WVLog.d("hit image");
				// k starts at -1 when there are no listeners, so the loop body never runs.
				for(int k = mPopListeners == null ? -1 : mPopListeners.length - 1; k>=0;k--){
					if(mPopListeners[k].showPicItemLongCilckContextMenu(result.getExtra(),mDownPointer)){
						return true;
					}
				}
				//should reset to default menu
				return false;
			case WebView.HitTestResult.SRC_ANCHOR_TYPE:
				WVLog.d("hit link");
				// Links whose extra starts with "javascript", in any letter case, skip the
				// listeners entirely.
				if(!result.getExtra().toLowerCase().startsWith("javascript")){
					for(int k = mPopListeners == null ? -1 : mPopListeners.length - 1; k>=0;k--){
						if(mPopListeners[k].showLinkItemLongClickContextMenu(result.getExtra(),mDownPointer)){
							return true;
						}
					}
				}
				
				//should reset to default menu
				return false;
			default:
				break;
			}
			return false;
		}
    	
    }
    
    /**
     * Set only on ACTION_DOWN in dispatchTouchEvent, so it stays null until the first touch and is
     * passed to listeners as is.
     */
    private Point mDownPointer;
    
    public void setDownloadListener(ADownloadListener dl) {
    	mDownloadListener = dl;
    }
    @Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
    	// .wml URLs that are not already on the gateway host are reloaded through a gateway URL
    	// carrying the original as a parameter; other downloads go to the listener, and with none
    	// set they are dropped.
    	if (url.endsWith(".wml") && !url.contains("gate.baidu.com")) {
    		loadUrl("http://gate.baidu.com/tc?from=opentc&src="+url);
    	} else if (mDownloadListener != null) {
    		mDownloadListener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
    	}
	}
	
    /**
     * Lets the next constructor repeat cookie-manager initialization and the remote-debugging
     * check.
     */
    public static void releseModule() {
    	sFirstSetup = true;
    }
    
    /**
     * Object and name passed to the constructor and registered through addJavascriptInterface
     * there.
     */
    public static class JavascriptInterfaceBundle {
    	Object mObject;
    	String mInterfact;
    	public JavascriptInterfaceBundle(Object o, String name) {
    		mObject = o;
    		mInterfact = name;
		}
    }

	/**
	 * Given to the error page supplier; refresh calls reload and back calls goBack, so each
	 * dismisses the error page through that method.
	 */
	private class ErrorPageClickListener implements AWebViewPopupListener.ErrorPageClickListener {

		@Override
		public void onClick(int which) {
			switch (which) {
			case CLICK_RFERSH: // reload button
				reload();
				break;
				
			case CLICK_BACK: // back button
				goBack();
				break;
				
			default:
				break;
			}
			
		}
		
	};
    
    public void receivedError(WebView webview,int errorCode,String description,String failueUrl) {

		// The error page is built once, from the newest listener that returns a view, and stays
		// cached for later errors even if their error codes differ.
		if (mErrorPage == null && mPopListeners != null) {
			View v = null;
			for(int k = mPopListeners.length -1;k>=0;k--){
				if((v = mPopListeners[k].onGetErrorPage(mContext, mErrorPageClickListener, errorCode)) != null){
					mErrorPage = new ErrorPage(mContext,v);
					break;
				}
			}
		}
		// The wait page is marked dismissed before asking whether an error page may show, and the
		// error is marked finished whether or not one was shown.
		mState.setDismissWaitPage();
		if (mState.couldShowErrorPage()) {
			WVLog.d(WVLog.WE_PAGE_LOG, " receivedError show error page");
			mState.setShowErrorPage();
			if (mErrorPage != null) {
				mErrorPage.handShow(mParent.getPopLayout());
			}
		}
		mState.setErrorFinished();
	}
    public void dispatchTouchEvent(MotionEvent ev) {
		// Only touch-down is handled: tab state is dumped and marked as a page click, and raw
		// screen coordinates are stored in a reused Point.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mState.dump();
			mState.setPageClick();
			if(mDownPointer == null){
				mDownPointer = new Point();
			}
			mDownPointer.set((int)ev.getRawX(),(int)ev.getRawY());
		}
	}
    
	private void onScrollStart(){
		bScrolling = true;
		mParent.stopBlockDismissAnimation();
	}
	
	private void onScrollEnd(){
		bScrolling = false;
		mParent.dismissScrollBlockWithAnimation();
		mParent.getScrollBlock().setTranslationY(mDeltaY);
		mParent.getScrollBlock().requestLayout();
	}
	
	/**
	 * Reschedules itself every 500 ms while updates keep arriving; once more than 500 ms pass with
	 * none, it sets lastScrollUpdate back to -1 so the next scroll change starts a new cycle, and
	 * ends the scroll.
	 */
	private class ScrollStateHandler implements Runnable{
		@Override
		public void run() {
			if(System.currentTimeMillis() - lastScrollUpdate>500){
				lastScrollUpdate = -1L;
				onScrollEnd();
			}else{
				mParent.postDelayed(this, 500);
			}
		}
	}
	
	private boolean bScrollStart = false;
	private boolean bScrollEnd = false;
	private boolean bScrolling = false;
    /**
     * offsetY accumulates the vertical scroll deltas and is never clamped; only the derived
     * mDeltaY is. Example: height 1000, scroll range 5000, offsetY 800 gives round(1000*800/4000)
     * = 200 pixels of block translation.
     */
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
		if(mChromeClient!=null){
			mChromeClient.onScrollChanged(l, t, oldl, oldt);
		}
		
		// Only the first change of a burst starts the scroll and posts a handler, since later
		// changes find a timestamp instead of -1.
		if(lastScrollUpdate == -1){
			onScrollStart();
			mParent.postDelayed(new ScrollStateHandler(), 500);
		}
		lastScrollUpdate = System.currentTimeMillis();
		
		int dy=t-oldt;
		int height=mParent.getHeight();
		offsetY+=dy;
		mDeltaY=Math.round((((float)height)*offsetY)/(getViewScrollYRange()-height));
		
		// The bottom clamp runs before the top clamp, so the top check sees an already
		// bottom-limited value.
		if(isMovedBottom(mDeltaY)){
			resetoffsetY(OFFSETY_TYPE.BOTTOM);
		}
		//when sum of dy equals to negative titlebetheight, whether to hide it
		if(isMovedTop(mDeltaY)){
			resetoffsetY(OFFSETY_TYPE.TOP);
		}
		if(isSizeChanged(mDeltaY)){
			resetoffsetY(OFFSETY_TYPE.FULLSCREEN);
		}		
		//TODO before whether TitleBars is hide or show,its height might change.At that time, when calculate offset, must refresh titlebarheight 
		
		if(mParent.isScrollBlockFlingShow()&&bScrolling){
			mWebView.setCanHaveScrollbars(false);
			mParent.getScrollBlock().showScrollBlock(true);
		}
		mParent.getScrollBlock().setTranslationY(mDeltaY);
		mParent.getScrollBlock().requestLayout();
	}
    
	/**
	 * True when the translation would place the block below its lowest allowed position.
	 */
	public boolean isMovedBottom(int mDeltaY){
		boolean isBottom;
		if(mDeltaY>getWebViewBottom()){
			getWebViewBottom();
			isBottom=true;	
		}else {
			isBottom=false;
		}
		return isBottom;
	}
	public boolean isSizeChanged(int mDeltaY){
		boolean isSizeChanged=false;
		return isSizeChanged;
	}
	private int titlebarheight;
	private boolean bresetOffset=false;
	private boolean bshowTitlebar=false;
	//TODO Offset when hide?
	public boolean isMovedTop(int mDeltaY){
		boolean isTop;		
		titlebarheight=getTitlebarHeight();
		if(!isShowTitleBar()){
			if(bresetOffset){
				if(mDeltaY==titlebarheight){		
					Log.i("ls","whether titlbar hide offset"+ 0);
					bresetOffset=false;
					return true;
				}
			}
		}else{
			if(mDeltaY<titlebarheight){
				titlebarheight=titlebarheight;
				bresetOffset=true;
				return true;
			}
		}
		if(mDeltaY<0){
			isTop=true;
		}else{
			isTop=false;
		}
		return isTop;
	}
	
	/**
	 * Mirrors isMovedTop's cases but changes mDeltaY: BOTTOM pins it to the lowest position; TOP
	 * raises it to the title bar height while the bar shows, drops it to 0 when the bar hides with
	 * the flag armed, then lifts negatives to 0. Example: bar shown with height 48 and mDeltaY 10
	 * gives 48. FULLSCREEN leaves it unchanged.
	 */
	public void resetoffsetY(OFFSETY_TYPE tp){
		titlebarheight=getTitlebarHeight();
		if(tp==OFFSETY_TYPE.BOTTOM){
		     mDeltaY=getWebViewBottom();
		}else if(tp==OFFSETY_TYPE.TOP){
			if(!isShowTitleBar()){
				if(bresetOffset){
					if(mDeltaY==titlebarheight){
						mDeltaY=0;	
						bresetOffset=false;
					}
				}
			}else{
				if(mDeltaY<titlebarheight){
					mDeltaY=titlebarheight;
					bresetOffset=true;
				}
			}
			if(mDeltaY<0){
				mDeltaY=0;
			}
		}else if (tp==OFFSETY_TYPE.FULLSCREEN){
			
		}
	}
	
	/**
	 * The bar counts as shown only when the parent view has a positive top control height and the
	 * chrome client also reports the bar shown.
	 */
	public boolean	isShowTitleBar(){
		if(mParent.getWebView().getTopControlHeight()>0){
			bshowTitlebar=true;
		}else{
			bshowTitlebar=false;
		}
		return bshowTitlebar&&mChromeClient.isShowTitleBar();
	}
	public int getTitlebarHeight(){
		return ThemeTextSizes.getTitleBarHeight();
	}
	

	private int mDeltaY;
	private int offsetY;
	private int scrollblockwidth;
	private int scrollblockheight;
	private int scrollblockrightpadding;
	/**
	 * -1 marks no scroll in progress; otherwise it holds the last scroll change time in
	 * milliseconds.
	 */
	private long lastScrollUpdate = -1;
	public boolean isCanShowScrollBlock(){
		boolean canShow=false;
		// Content must be at least four view heights tall. Example: a 1000-pixel parent needs a
		// scroll range of 4000 or more.
		if(getViewScrollYRange()>=(mParent.getHeight()*SCROLLBLOCK_MINICONTENTHEIGHT)){
			canShow=true;		
		}else{
			canShow=false;
		}
		return canShow;
	}
	
	public int getWebViewBottom(){
		int webviewBottom;
		// Example: parent height 1000, scroll block height 70 and bottom padding 20 give a lowest
		// translation of 910.
		webviewBottom=mParent.getHeight()-mParent.getScrollBlock().getHeight()-mParent.getScrollBottomPadding();
		return webviewBottom;
	}
	
	public TabState  getState() {
		return mState;
	}

	public boolean isTouchMoveConsumed() {
		return mWebView.isTouchMoveConsumed();
	}

	  public void updateTopControlState(boolean isFullscreen, boolean isEdgeToEdgeEnabled, boolean isActivityRequest) {
		  mWebView.updateTopControlsState(isFullscreen, isEdgeToEdgeEnabled, isActivityRequest);
	  }

	public Map<String, long[]> getAndResetNetworkStatData(long[] sent) {
		// Returns null instead of stats when there is no underlying view.
		if (mWebView != null) {
			return mWebView.getAndResetNetworkStatData(sent);
		}
	    return null;
	}
}
