package com.lenovo.webkit.implementation.mercury;

import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.ValueCallback;

import com.lenovo.webkit.basic.IEventClient;
import com.lenovo.webkit.basic.IWebView;
import com.lenovo.webkit.basic.ModuleJudger;
import com.lenovo.webkit.utils.MeUI;
import com.lenovo.webkit.utils.UIUtils;
import com.lenovo.webkit.utils.URIUtil;
import com.lenovo.webkit.video.MeVideoManager;
import com.melsaro.webkit.WebSettings;
import com.melsaro.webkit.WebView;

import org.chromium.base.CommandLine;

import unnamed.DensityUtils;

/**
 * 整合 AWebView
 * 
 */
public class AndroidView extends ViewGroup {
    /**
     * Hosts the web view, a PopLayout for floating views and a ScrollBlock drag handle, and routes
     * touches, layout and the handle's fade-out between them.
     */
    private static final boolean DEBUG = true;
    private IWebView              mIWebView;//承载使用端的直接引用。
    private AWebView              mLeWebView;
    private boolean       isShowedScrollBlock = false;
    private GestureDetector mGestureDetector;
    private PopLayout     mPopLayout; //生命可弹出浮动元素将在这里控制。
    private ScrollBlock mScrollBlock;    
    private int mScrollBlockWidth;
	private int mScrollBlockHeight;
	private int mScrollBlockRightPadding;
	private int mScrollBlockTopPadding;
	private int mScrollBlockBottomPadding;
	
    private static final int TOUCH_MODE_CAN_DRAG = 3;
    private static final int TOUCH_MODE_CAN_NOT_DRAG = 7;
    
    private static boolean isPlayingAnimation = false;  //正在执行滚动条消失动画
    private static final int DISMISS_ANIMATION_PLAY = 2001; //消失动画延时执行
 
    private static final boolean ENABLE_SCROLL_BLOCK = true;
	private AlphaAnimation alphaAnimation;
    
    private static final int SCROLLBLOCK_WIDTH = 24;//滚动条宽度
	private static final int SCROLLBLOCK_HEIGHT = 35;//滚动条高度
	private static final int SCROLLBLOCK_RIGHT_PADDING = 4;
	private static final int SCROLLBLOCK_TOP_PADDING = 2;
	private static final int SCROLLBLOCK_BOTTOM_PADDING = 4;

	private static boolean sInit = false;
    private float currVelocity;
    private Handler mHandler;

    /**
     * The static sInit means the command-line switches and onUpdateWebViewInfo run only for the
     * first instance in the process. If that first listener is null, the callback is never made
     * later either.
     */
    public AndroidView(Context context, IWebView port, IEventClient listener, boolean isPrivate) {
		super(context);

        mIWebView = port;
        
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mLeWebView = new AWebView(context, null, null, null, true, null, this, isPrivate);
        addView(mLeWebView.asView(), params);
        if (ENABLE_SCROLL_BLOCK) {
        	mPopLayout = new PopLayout(context, this);
        	addView(mPopLayout);
        	
        	mScrollBlock = new ScrollBlock(context,this);
        	addView(mScrollBlock);
        }
        mGestureDetector = new GestureDetector(context,new MyGestureDetector());
        mScrollBlockWidth = DensityUtils.dipToPx(getContext(), SCROLLBLOCK_WIDTH);
		mScrollBlockHeight = DensityUtils.dipToPx(getContext(), SCROLLBLOCK_HEIGHT);
		mScrollBlockRightPadding = DensityUtils.dipToPx(getContext(),SCROLLBLOCK_RIGHT_PADDING);
		mScrollBlockTopPadding = DensityUtils.dipToPx(getContext(),SCROLLBLOCK_TOP_PADDING);
		mScrollBlockBottomPadding = DensityUtils.dipToPx(getContext(), SCROLLBLOCK_BOTTOM_PADDING);
		initHandler();
		if(!sInit ){
	        String serverUrl = SERVER_URL_ONLINE;
			// Server type 1 and 2 pick the alternative PAC addresses. Any other value keeps the
			// online one.
			switch (ModuleJudger.getInstance().getServerType()) {
			case ModuleJudger.SERVER_SHAHE:
				serverUrl = SERVER_URL_SHAHE;
				break;
			case ModuleJudger.SERVER_TEST:
				serverUrl = SERVER_URL_FOR_INNER_TEST;
				break;
			default:
				break;
			}
			CommandLine.getInstance().appendSwitchWithValue("spdy-pac-url", serverUrl);
			CommandLine.getInstance().appendSwitchWithValue("enable-force-search", "1");
		}
		// The listener is installed before onUpdateWebViewInfo fires, so the hub is already wired
		// when the client reacts.
		buildListener(listener);
		if(!sInit ){
			if(listener!=null){
				listener.onUpdateWebViewInfo();
			}
		}
		// Set after both first-time blocks, so both see the same false value on the first
		// construction.
		sInit = true;
	}
    /**
     * set SupportMultiWindow Mode for broswer
     * @param isSupport
     */
    public AndroidView setSupportMultiWindow(boolean isSupport){
    	AWebSettings.getInstance(getContext()).setSupportMultiWindow(getWebView(), isSupport);
    	return this;
    }
    
    public AndroidView setUATem(String str){
        AWebSettings.getInstance(getContext()).setUATem(getWebView(), str);
    	return this;
    }
    
    public void setDownloadListener(ADownloadListener in){
    	mLeWebView.setDownloadListener(in);
    }

    /**
     * TEST
     */
    public static final String SERVER_URL_ONLINE = "http://pac.browser.example/kernel/cloud/online.pac";
    public static final String SERVER_URL_SHAHE = "http://pac.browser.example/kernel/cloud/shahe.pac";
    public static final String SERVER_URL_FOR_INNER_TEST = "http://10.4.122.147:9090/spdy.pac";

    public static final String WEBARCHIVE_SUBFIX = ".webarchivexml";

    public static TestMercuryEventListener mTestListener;

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int matchWidth = MeUI.getMeasureSize(widthMeasureSpec);
        int matchHeight = MeUI.getMeasureSize(heightMeasureSpec);
        setMeasuredDimension(matchWidth, matchHeight);
        // The web view is always measured exactly to the full size of this view, whatever mode the
        // incoming spec has.
        MeUI.measureExactly(mLeWebView.asView(),  matchWidth ,  matchHeight );
         
        mPopLayout.measure(widthMeasureSpec, heightMeasureSpec);        
        MeVideoManager.getInstance().measureVideoControls(this,widthMeasureSpec,heightMeasureSpec); 
        
        MeUI.measureExactly(mScrollBlock, mScrollBlockWidth, mScrollBlockHeight);
	}
    
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
        MeUI.layoutAtPos(mLeWebView.asView(), 0, 0);
        MeUI.layoutAtPos(mPopLayout, 0, 0); 
		MeVideoManager.getInstance().layoutVideoControls(this,changed,l,t,r,b);
		
		// The block is anchored top-right. If the dp conversions give 48 px wide, 70 px high, 8 px
		// right padding and 4 px top padding, a 1080-px-wide view places it at x 1024..1072, y
		// 4..74.
		mScrollBlock.layout(getMeasuredWidth() - mScrollBlockWidth -mScrollBlockRightPadding,
		 		 		 mScrollBlockTopPadding , 
		 			     getMeasuredWidth() -mScrollBlockRightPadding ,
		 			     mScrollBlockHeight + mScrollBlockTopPadding );         
         
	}

	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
	}
	
    @Override
    public boolean dispatchTouchEvent(MotionEvent event){
        boolean ret;
        // when more than 2 point detected, deliver the event to webview
        if (event.getPointerCount() >= 2) {
        	ret = mLeWebView.asView().dispatchTouchEvent(event);
        } else {
        	// The detector only observes. Its result is ignored, and the event still goes through
        	// normal dispatch.
        	if(mGestureDetector!=null){
        	 	mGestureDetector.onTouchEvent(event);
        	}
        	ret = super.dispatchTouchEvent(event);
        }
        
		return ret;
    }
    
    private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY){
			// Only a vertical fling faster than 4000 px/s, while the web view allows the block,
			// sets the flag. It stays set until resetScrollBlockFlingShow. Returning false leaves
			// the fling unconsumed.
			if(Math.abs(velocityY) > 4000.0f &&
					mLeWebView.isCanShowScrollBlock()){
				isShowedScrollBlock = true;
			}
			return false;	
		}
    }
    
    boolean isScrollBlockFlingShow(){    	
    	return isShowedScrollBlock;
    }
    void resetScrollBlockFlingShow(){
    	isShowedScrollBlock = false;
    }
    
    //Popview 能在此显示弹出视图
    public void showPopView(View view) {
        if (ENABLE_SCROLL_BLOCK)
            mPopLayout.showPopView(view);
    }

    public boolean dismissPopView(View view) {
    	if (ENABLE_SCROLL_BLOCK)
    		return mPopLayout.dismissView(view);
    	else 
    		return false;
    }


    public void dismissTopPopedView() {
        if (ENABLE_SCROLL_BLOCK)
            mPopLayout.dismissTopPopedView();
    }

    public void showScrollBlock(boolean show) {
    	if(mScrollBlock != null)
    	mScrollBlock.showScrollBlock(show);
    }
    
    public boolean dismissScrollBlock(){
    	return mScrollBlock.dismissScrollBlock();   
    }
    
    public void dismissScrollBlockWithAnimation(){
  			
  			// The fade starts 100 ms later. The flag is raised now, so stopBlockDismissAnimation
  			// can still cancel the pending message before the fade begins. It is static, so it is
  			// shared by all instances.
  			if (mHandler != null){
  				mHandler.sendMessageDelayed(mHandler.obtainMessage(DISMISS_ANIMATION_PLAY),100);
  				isPlayingAnimation = true;
  			}
    }
    
    public void stopBlockDismissAnimation(){  // 快速滑动时，滚动条停止消失动画
    	
    	// Acts only while a fade is pending or running. It removes the queued message and detaches
    	// the listener, so the end-of-fade reset does not run.
    	if (isPlayingAnimation){    		
    		if (mHandler != null)
    			mHandler.removeMessages(DISMISS_ANIMATION_PLAY);
    		if(alphaAnimation != null){
    			alphaAnimation.cancel();
        		alphaAnimation.setAnimationListener(null);
        	}
        	
        	if(mScrollBlock!=null){
                mScrollBlock.clearAnimation();
                mScrollBlock.setAnimation(null);
            } 
    	}
    	
    }
    private void initHandler(){
    			
    			// Bound to the main looper, so the fade always starts on the UI thread, whichever
    			// thread posted the message.
    			mHandler = new Handler(Looper.getMainLooper()){

				@Override
				public void handleMessage(Message msg) {
					if (msg.what ==DISMISS_ANIMATION_PLAY){
					
						// 300 ms fade from opaque to transparent. When it ends, the block is
						// hidden and the web view's own scrollbars come back.
						alphaAnimation = new AlphaAnimation(1.0f,0.0f);
						alphaAnimation.setDuration(300);
                		alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                			@Override
                			public void onAnimationStart(Animation animation) {
                			}
                			@Override
                			public void onAnimationRepeat(Animation animation) {
                			}
                			@Override
                			public void onAnimationEnd(Animation animation) {                					
                					resetScrollBlockFlingShow();
                					showScrollBlock(false);
                					mLeWebView.setCanHaveScrollbars(true);
                					mLeWebView.asView().requestLayout();  // 让滚动条消失的动画结束后，重置WebView页内滚动条
                					Log.i("ls","jdoe test move offset scrollbar hide");
                					isPlayingAnimation = false;
                			}
                		});
                	mScrollBlock.startAnimation(alphaAnimation);
				}		
			}
		};
    }
    
    /**
     * Gives the same end state as a finished fade, but at once, and only when the block is
     * visible.
     */
    public void resetScrollBlockStatus(){
    	stopBlockDismissAnimation();
    	if( mScrollBlock.getVisibility()==View.VISIBLE){       				
				resetScrollBlockFlingShow();
				showScrollBlock(false);
				mLeWebView.setCanHaveScrollbars(true);					
				mLeWebView.asView().requestLayout();  // 让滚动条消失的动画结束后，重置WebView页内滚动条
   		}
    	
    }
    public void moveWebView(int moveOffSet){
    	// Maps a handle offset over the view height onto the scrollable content. With a scroll
    	// range of 5000 and a height of 1000, an offset of 100 scrolls to 100*4000/1000 = 400.
    	// With a height of 0 the float division gives infinity or NaN, which the int cast turns
    	// into an extreme int or 0.
    	float viewOffSet =  (float) moveOffSet*(mLeWebView.getViewScrollYRange()-getHeight())/getHeight();

    	Log.i("ls","mwebview is moved to viewoffset"+(int)viewOffSet);
    	mLeWebView.asView().scrollTo(0,(int)viewOffSet);
    	mLeWebView.asView().requestLayout(); 
    }
    
    public int getScrollBottomPadding(){
    	return mScrollBlockBottomPadding;
    }
    
    @Override
    protected final void onSizeChanged(int w, int h, int ow, int oh){
    	Log.i("acme",String.format("onSizeChanged. W: %d, H: %d", w, h));
		super.onSizeChanged(w, h, ow, oh);
		// We need to update the position of the scroll bar view if our width
		// is changed.
		// Otherwise, newScrollBar will be set to the default position at first
		// time the scrollBarView really become visible.
		post(new Runnable() {
			@Override
			public void run() {
				mScrollBlock.resetScrollBlockPos();
			}
		});
    }

    public void release() {
    	mLeWebView.release();
    	// Only requests a collection after the web view has been released.
    	System.gc();
    }
	public void clearHistory() {
	    UIUtils.noimplement();
    }

    public void onSwitchImageMode(boolean canLoadImage) {

        mLeWebView.getLeWebSettings().setImageMode(canLoadImage, true);
    }

    /**
     * 字体大小在WebView中有变化通知，C不再保存，而是根据WebView的变化获取字体大小。
     */
    public void onSettingTextSizeChanged(WebSettings.TextSize select) {

    	//TODO:notify web view to change

        mLeWebView.getLeWebSettings().setTextSize(textSizePercent(select), true/*NOTIFY*/);

    }

    private static int textSizePercent(WebSettings.TextSize size) {
        if (size == WebSettings.TextSize.SMALLEST) return 50;
        if (size == WebSettings.TextSize.SMALLER) return 75;
        if (size == WebSettings.TextSize.LARGER) return 150;
        if (size == WebSettings.TextSize.LARGEST) return 200;
        return 100;
    }

    public void reload() {
        mLeWebView.reload();
    }

    public void loadUrl(String url) {
    	//to resolve the url combines a intent scheme, like"market://xxx"
    	Uri uri_intent = Uri.parse(url);
		if(uri_intent.getScheme() == null)
		{
			url = "http://"+url;
		}
		// The match is case-sensitive. Matching strings are evaluated with no result callback
		// instead of being loaded.
		if(url.startsWith("javascript")){
			mLeWebView.evaluateJavascript(url, null);
		}else{
			String encodedUri = URIUtil.encodingStringIfContainCNChar(url);
			mLeWebView.loadUrl(encodedUri);
		}
    }
    public boolean isReady() {
       return mLeWebView.isReady();
    }

    // ScreenShot
    public void showScreenshot(boolean loadUrl, Runnable after) {
        mLeWebView.showScreenshot(loadUrl, after);
    }


    public void destroy() {
        mLeWebView.destroy();

    }

    public void postUrl(String url, byte[] postData) {
    	
        mLeWebView.postUrl(url, postData);
    }

    public int getTouchMode() {
        // If either the video controls or the web view have consumed the move, dragging is
        // refused.
        return MeVideoManager.getInstance().isTouchMoveConsumed() || mLeWebView.isTouchMoveConsumed() ?
                TOUCH_MODE_CAN_NOT_DRAG : TOUCH_MODE_CAN_DRAG;
    }

    public boolean goForward() {    	
        if (mLeWebView.canGoForward()) {
        
            mLeWebView.goForward();
            // Hides the handle left over from the previous page.
            if( mScrollBlock.getVisibility()==View.VISIBLE){
            	resetScrollBlockStatus();
            }
            return true;
        }
        return false;
    }

    public boolean goBack() {

        // do popview dismiss first.
        boolean popDismissed = mPopLayout.dismissTopPopedView();
        if(popDismissed) {
            return true;
        }

        // do web gobackship second.
        if (mLeWebView.canGoBack()) {
        	// Any pending fade is cancelled before navigating, so its end callback cannot run on
        	// the next page.
        	stopBlockDismissAnimation();
        	if( mScrollBlock.getVisibility()==View.VISIBLE){
            	resetScrollBlockStatus();
            }
            mLeWebView.goBack();
        }
        else{
        	// False only when there is neither a pop view to dismiss nor any back history.
        	return false;
        }
        return true;
    }

    public void stopLoading() {
        mLeWebView.stopLoading();
    }

    // add a client listerner ,which will forward all webview event to this listener, can replace below.
    public void buildListener(IEventClient listener) {
        // A single hub fills all four listener roles. A null listener leaves the current listeners
        // in place.
        if (listener != null) {
            
            // the EventHub used as listener
            AEventClientHub clientHub = new AEventClientHub(listener);
            setListener(clientHub, clientHub, clientHub, clientHub);
        }
    }

    public void setListener(
            AWebChromeClientListener chromeListener,
            AWebViewClientListener viewClientListener,
            ADownloadListener backListener,
            AWebViewPopupListener popListener) {

        setChromeListener(chromeListener);

        setViewClientListener(viewClientListener);

        setDownloadListener(backListener);

        setPopListener(popListener);
    }

    void setPopListener(AWebViewPopupListener listener) {
        mLeWebView.addPopupViewListener(listener);
    }

    private void setChromeListener(AWebChromeClientListener listener) {
        mLeWebView.setChromeListener(listener);
    }

    private void setViewClientListener(AWebViewClientListener listener) {
        mLeWebView.setViewClientListener(listener);
    }

    public void addJSInterface(Object object, String interfaceName) {
        mLeWebView.addJavascriptInterface(object, interfaceName);
    }

    public void removeJSInterface(String interfaceName) {
        mLeWebView.removeJavascriptInterface(interfaceName);
    }
    
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
    	mLeWebView.evaluateJavascript(script, resultCallback);
    	
    }
    
    public void evaluateJavascriptInIsolatedWorld(String script, ValueCallback<String> resultCallback, int worldId) {
    	mLeWebView.evaluateJavascriptInIsolatedWorld(script, resultCallback, worldId);
    }

    public String getCurrUrl() {
        return mLeWebView.getCurrUrl();
    }
    
    public String getCurrTitle() {
    	
        return mLeWebView.getCurrTitle();
    }

    public boolean canGoBack() {
        boolean rtv = mLeWebView.canGoBack();
        // A side effect: once history is exhausted, every popped view is removed.
        if (false == rtv) {
            // as long as webview cannot go back any more, need to remove all poped first
            mPopLayout.removeAllPoped();
        }

        // A remaining pop view still counts as something to go back from.
        if (mPopLayout.sthPoped()) {
            return true;
        }

        return rtv;
    }

    public boolean canGoForward() {
        return mLeWebView.canGoForward();
    }
    
    public void canAdvanceEditableFocus(ValueCallback<Boolean> resultCallback) {
    	mLeWebView.canAdvanceEditableFocus(resultCallback);
    }
    
    public void canBackEditableFocus(ValueCallback<Boolean> resultCallback) {

    	mLeWebView.canBackEditableFocus(resultCallback);
    }
    
    public void advanceEditableFocus() {
    	
    	mLeWebView.advanceEditableFocus();
    
    }
    
    public void backEditableFocus() {
    	
    	mLeWebView.backEditableFocus();

    }

    public int getCurrProgress() {
        return mLeWebView.getProgress();
    }

    public WebView getWebView() {
        return mLeWebView.getRealWebView();
    }

    public void enablePrivateBrowsing(boolean enable) {
        mLeWebView.getLeWebSettings().setPrivateBrowsingEnable(enable, true);
    }

    public void saveWebArchive(String filename,ValueCallback<String> callback) {
        mLeWebView.saveWebArchive(filename,callback);
    }

    // 在一个页面中打开多个WebView时,释放公用对象
    public static void releseModule() {
        AWebView.releseModule();
    }

    public static void setTestEventListener(TestMercuryEventListener l) {
        mTestListener = l;
    }

	//XXX use blow functions to make PopLayout access private backupss.
    PopLayout getPopLayout() {
        return mPopLayout;
    }

    ScrollBlock getScrollBlock() {
        return mScrollBlock;
    }
    
    AWebView getLeWebView() {
        return mLeWebView;
    }
    
    IWebView getPort() {
        return mIWebView;
    }
   
}
