/*
 * A process-wide singleton that other modules call to reach the browser's root view hierarchy.
 * After init(RootView) it caches the main view and fragment manager, then forwards most calls.
 * Popups go to the popup overlay, menus and back handling to the overlay control view, and
 * full-screen pages to the root's feature layer. Window and URL operations go to the window
 * manager owned by MainView, and work is posted to the UI thread or a TaskScheduler. Call init
 * before UI methods, since several of them use mRootView without a null check. recycle() drops the
 * instance and its references, so the next getInstance needs init again.
 */
package com.lenovo.browser.center;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lenovo.browser.LeBasicActivity;
import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.appstore.LeAppManager;
import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.ActivityStateHelper;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.TaskScheduler;
import com.lenovo.browser.core.PrioritizedTask;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.core.utils.UrlUtils;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.menu.MenuView;
import com.lenovo.browser.messaging.LeMessagingManager;
import com.lenovo.browser.readmode.LeReadModeManager;
import com.lenovo.browser.rss.LeRssManager;
import com.lenovo.browser.scanner.CaptureActivity;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.titlebar.TitleBarView;
import com.lenovo.browser.window.LeWindowManager;
import com.lenovo.browser.window.LeWindowWrapper;
import com.lenovo.browser.window.HomeWindow;
import com.lenovo.browser.window.MultiWindowView;
import com.lenovo.browser.window.WindowView;
import com.lenovo.webkit.LeWebView;

import unnamed.DragController;
import unnamed.PopupOverlay;
import unnamed.ViewUtils;
import unnamed.MainOverlayLayout;
import unnamed.PageTransition;
import unnamed.FloatContainer;
import unnamed.MainView;
import unnamed.RootView;
import unnamed.KeyListenerView;
import unnamed.SysPopupLayout;
import unnamed.OverlayDialog;
import unnamed.ToolbarView;

/**
 * 模块间交互，切换前景后景等共用接口， popup 统一管理
 *
 */
public class LeControlCenter extends LeBasicContainer {
    
	/**
	 * volatile so the double-checked locking in getInstance lets other threads see only a fully
	 * constructed instance.
	 */
	private static volatile LeControlCenter sInstance;
	
	/**
	 * Toast duration in milliseconds: 3 * 1000 = 3000.
	 */
	public static final int TOAST_SHORT_TIME = 3 * 1000;
    /**
     * Extra key under which scanForResult passes the isLite flag to the capture activity.
     */
    public static final String KEY_IS_LITE = "isLiteActivity";
	
	/**
	 * Cached from the root view at init; window insertion, switching and the window manager are
	 * all reached through it.
	 */
	private MainView mMainView;
	private RootView mRootView;
	private FragmentManager mFragMentManager;
	/**
	 * Holds whatever view was last passed to setCurrDialogContent; this class only stores and
	 * returns it.
	 */
	private View mCurrDialogContent;
	/**
	 * Read and written only through get3rdInvokeFlag and set3rdInvokeFlag; this class never sets
	 * it itself.
	 */
	private boolean m3rdInvokeFlag;

	private LeControlCenter() {
	}

	/**
	 * Double-checked locking: an unsynchronized fast path, then a re-check under the class lock,
	 * so two racing threads still create only one instance.
	 */
	public static LeControlCenter getInstance() {
		if (sInstance == null) {
			synchronized (LeControlCenter.class) {
				if (sInstance == null) {
					sInstance = new LeControlCenter();
				}
			}
		}
		return sInstance;
	}

	/**
	 * The fragment manager is set only when the root's context is a FragmentActivity; otherwise
	 * getFragmentManager keeps returning null.
	 */
	public void init(RootView rootView) {
		mRootView = rootView;
		mMainView = mRootView.getMainView();
		if (rootView.getContext() instanceof FragmentActivity) {
			mFragMentManager = ((FragmentActivity) rootView.getContext())
					.getSupportFragmentManager();
		}

	}
	
	/**
	 * Clears references so views are not held after teardown; a later getInstance builds a fresh,
	 * uninitialized instance.
	 */
	public static void recycle() {
		if (sInstance != null) {
			sInstance.release();
			sInstance = null;
		}
	}
	
	private void release() {
		mRootView = null;
		mMainView = null;
		mFragMentManager = null;
	}

	/**
	 * 返回 相对于根视图的坐标
	 */
	public Point getLastDownPoint() {
		// Converts the gesture processor's raw down point to root-relative coordinates by
		// subtracting the root's location; for example, raw (300, 500) with the root at (0, 75)
		// gives (300, 425).
		Point pointRaw = mRootView.getGuestureProcessor().getDownPoint();
		Point pointBase = mRootView.getLocation();
		return new Point(pointRaw.x - pointBase.x, pointRaw.y - pointBase.y);
	}

	/**
	 * 返回 相对于根视图的坐标
	 */
	public Point getLastUpPoint() {
		Point pointRaw = mRootView.getGuestureProcessor().getUpPoint();
		Point pointBase = mRootView.getLocation();
		return new Point(pointRaw.x - pointBase.x, pointRaw.y - pointBase.y);
	}

	/**
	 * 返回目标视图相对于根视图的坐标
	 */
	public Point getLocRelativeToRoot(View v) {
		// Stays null when the root's location is unknown; otherwise it is the view's screen
		// location minus the root's location.
		Point point = null;
		Point pointBase = mRootView.getLocation();
		Point pointRaw = ViewUtils.getScreenLocation(v);
		
		if (pointBase == null)
			point = null;
		else {
			int middle = mRootView.getMeasuredHeight();
			point = new Point(pointRaw.x - pointBase.x, pointRaw.y - pointBase.y);
		}

		return point;
	}
	
	/**
	 * A URL counts as not to be saved exactly when LeAppManager recognizes it as a lite-app URL.
	 */
	public boolean isNoSaveUrl(String url) {
		return LeAppManager.isLiteappUrl(url);
	}
    
	/**
	 * Depends on LeMainActivity.instance being set; there is no null check here.
	 */
	public void showSuperiorView(View v, final KeyListenerView.KeyListener listener) {
		LeMainActivity.instance.showSuperiorView(v, listener);
	}
	
	public void exitSuperiorView() {
		LeMainActivity.instance.showMainView();
	}
	
	public void exit(boolean backkey) {
		LeMainActivity.instance.onExitRequested(backkey);
	}
	
	/**
	 * Marks an intent so that isGreenTeanIntent recognizes it later; null intents are ignored.
	 */
	public void tagIntent(Intent intent) {
		if (intent != null) {
			intent.putExtra("com.lenovo.browser.INTENT_KEY",
					"gtintentvalue");
		}
	}
	
	/**
	 * True only when the intent carries the same extra key with exactly the value tagIntent
	 * writes; a null intent or a missing extra gives false.
	 */
	public boolean isGreenTeanIntent(Intent intent) {
		if (intent != null) {
			String key = intent.getStringExtra("com.lenovo.browser.INTENT_KEY");
			
			if (key != null && 
				key.equals("gtintentvalue")) {
				return true; 
			}
		}
		
		return false;
	}
	
	public boolean get3rdInvokeFlag() {
		return m3rdInvokeFlag;
	}
	
	public void set3rdInvokeFlag(boolean flag) {
		m3rdInvokeFlag = flag;
	}
	
	public void hideMainActivity() {
		// true asks to move the whole task to the back even if this activity is not the task's
		// root.
		sActivity.moveTaskToBack(true);
	}
	
	/**
	 * Order of steps: dismiss the popup, drop full-screen features instantly, let the control view
	 * handle back, then close overlay dialogs. All of it is skipped before init or after recycle.
	 */
	public void clearScreen() {
		if (mRootView != null) {
			getPopupView().dismiss();
			clearFullScreen();
			getControlView().handleBackPressed();
			clearDialog();
		}
	}
	
	public void clearDialog() {
		// Passes false here, while onBackPressed uses the no-argument dismissAll.
		OverlayDialog.dismissAll(false);
	}
	
	/**
	 * use mix worker and ui thread, can not use for sync
	 * @param r
	 */
	public void postToBackgroundWithLooper(final SafeRunnable r) {
		// Posts with a zero delay; per the note above, the task may run on a worker or the UI
		// thread, so callers must not wait on it.
		TaskScheduler.getInstance().postWithLooper(r, 0);
	}
	
	/**
	 * use background thread pool
	 * @param t
	 */
	public void postToBackground(final PrioritizedTask t) {
		TaskScheduler.getInstance().post(t);
	}

	/**
	 * use ui thread
	 * @param runnable
	 */
	public void postToUiThread(final SafeRunnable runnable) {
		// Creates a new main-looper Handler per call; the runnable runs on a later pass of the UI
		// loop even when the caller is already on the UI thread.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(runnable);
	}
	
	/**
	 * use ui thread
	 * @param runnable
	 */
	public void postToUiThread(final SafeRunnable runnable, long delay) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(runnable, delay); 
	}
	
	/**
	 * True only when the window manager's current wrapper is the home wrapper type; false before
	 * init.
	 */
	public boolean isCurrentHomeWindow() {
		LeWindowWrapper wrapper = getCurrentWrapper();
		return (wrapper != null) && (wrapper instanceof LeWindowWrapper.LeHomeWrapper);
	}
	
	public boolean isCurrentExploreWindow() {
		LeWindowWrapper wrapper = getCurrentWrapper();
		// Explore windows are recognized by the wrapper itself being an LeExploreManager.
		return (wrapper != null) && (wrapper instanceof LeExploreManager);
	}
	
	public TitleBarView getTitlebarView() {
		// Null before init or when the root has no control view.
		return mRootView != null
				&& mRootView.getControlView() != null ? mRootView
				.getControlView().getTitlebarView() : null;
	}

	public ToolbarView getToolbarView() {
		return mRootView != null
				&& mRootView.getControlView() != null ? mRootView
				.getControlView().getToolbarView() : null;
	}

	/**
	 * No null check, so this needs init first.
	 */
	public View getCurrentFeatureView() {
		return mRootView.getFeatureView().getCurrentTargetView();
	}

	public PageTransition getFeatureView() {
		return mRootView.getFeatureView();
	}

	public void toast(int msgID) {
		// Resolves the resource string on the calling thread, then shows it through the UI-thread
		// post below.
		String text = sContext.getString(msgID);
		toast(text);
	}
	
	public void toast(final String text) {
		// Posting to the UI thread lets toast be called from any thread.
		postToUiThread(new SafeRunnable() {
			@Override
			public void runSafely() {
				StringUtils2.showToast(AppContext.sContext, text);
			}
		});
	}

	public MenuView getMenu() {
		
		return mRootView!=null && mRootView.getControlView()!=null?
				mRootView.getControlView().getMenu() : null;
	}
	
	public boolean isMenuShow(){
		return mRootView!=null && mRootView.getControlView()!=null?
				mRootView.getControlView().isMenuShown() : false;
	}
	
	/**
	 * Hides through hideMenuFromToolbar, which is also the path hidePopupWithoutAnimation uses.
	 */
	public void hideMenuWithoutAnimation(){
		mRootView.getControlView().hideMenuFromToolbar();
	}
	
	public MultiWindowView getMultiWinLayout() {
		return getControlView().getMultiWinLayout();
	}
	
	/**
	 * Toggles the menu. Taps are ignored while the control view is animating. Showing is delayed
	 * 100 ms, after which the messaging presenter is told the menu is shown; the statistics event
	 * is recorded at click time and only on the show path.
	 */
	public void onMenuClick(){
		final MainOverlayLayout controlView = mRootView.getControlView();
		if(controlView.isAnimating()){
			return;
		}
        if(controlView.isMenuShown()) {
        	controlView.hideMenu();
        }else { 
		    controlView.postDelayed(new Runnable() {
		    	public void run() {
		        	controlView.showMenu();
		        	LeMessagingManager.getInstance().getMessagingPresenter().onMenuShown();
		        }
		    }, 100);
		    	
			LeStatisticsManager.trackEvent("toolbar_menu", 
					"click", "", 0);
        }
	}
	
	public void hidePopupWithoutAnimation(){
		// Touches the views only while ActivityStateHelper reports the activity as active.
		if (ActivityStateHelper.isActive(sContext)) {
			mRootView.getControlView().hideMenuFromToolbar();
			mRootView.getControlView().closeMultiWindow();
		}
	}

    public void showStatusBar() {
        // The fullscreen flag is cleared unless the main activity's clearFocus returns true; any
        // other activity always has it cleared.
        if (!(sActivity instanceof LeMainActivity) 
           || (!((LeMainActivity)sActivity).clearFocus())) {
            sActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void hideStatusBar() {
        if (mRootView != null) {
            // Adds the fullscreen flag after 500 ms; nothing is scheduled before init.
            mRootView.postDelayed(new SafeRunnable() {
                @Override
                public void runSafely() {
                    AppContext.sActivity.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }, 500);
        }
    }
    
    public void loadLocalPage(String plugin) {
        getWindowManager().openNewLocalWindow(plugin);
    }
    
    /**
     * Returns true when some layer consumed back. Dialogs come first, then the popup, the control
     * view, the full-screen feature and the current window. Short-circuiting means only the first
     * layer that consumes acts. mRootView must be non-null, since getControlView is called on it
     * directly.
     */
    public boolean onBackPressed() {
        if (OverlayDialog.hasDialog()) {
            OverlayDialog.dismissAll();
            return true;
        } else if ((getPopupView() != null
                && getPopupView().dismiss())
                || (mRootView.getControlView() != null
                && mRootView.getControlView().handleBackPressed())
                || backFullScreen()
                || (getCurrentWrapper() != null
                && getCurrentWrapper().onBackPressed())) {
            return true;
        } else {
            return false;
        }
    }
	
	/*************************************** UI操作 ***********************************************/
	
	public void showPopup(View target, FrameLayout.LayoutParams layoutParams, Point realPoint, PopupOverlay.PopupListener l){
		// No null check on the popup overlay, unlike the showPopMenu overloads, so this needs
		// init.
		getPopupView().showView(target, layoutParams, realPoint, l);
	}
	
	public void showPopMenu(DragController dragControlello, Point pointInGlobal) {
		if (getPopupView() != null) {
			getPopupView().showAt(dragControlello, pointInGlobal);
		}
	}
	
	/**
	 * False when there is no popup overlay; otherwise the overlay's flyToToolbar result, with r
	 * passed through to it.
	 */
	public boolean showParabolaAnimation(Runnable r) {
		if (getPopupView() != null) {
			return getPopupView().flyToToolbar(r);
		} else {
			return false;
		}
	}
	
	public void showPopMenu(DragController d, Point p, PopupOverlay.PopupListener l) {
		if (getPopupView() != null) {
			getPopupView().showWithListener(d, p, l);
		}
	}

	public void dismissPopup() {
		if (getPopupView() != null) {
			getPopupView().dismiss();
		}
	}

	public void closeAndSwitchWrapper(LeWindowWrapper target, LeWindowWrapper old,
			Animation ani) {
		getWindowManager().closeAndSwitch(target, old, ani);
	}
	
	/**
	 * Detaches every window except the one showing; when the main view is hidden, null is passed
	 * as the window to keep.
	 */
	public void dettachOtherWindows() {
		LeWindowManager manager=getWindowManager();
		if(manager!=null){
			manager.dettachOthers(getCurrentShowingWindow());
		}
	}
	
	/*************************操作web page************************************/

	public LeExploreManager goUrlInNewWindow(String url) {
		// Asks the current wrapper for an explorer with true, where goUrlInCurrentWindow passes
		// false; a current wrapper must exist or this throws.
		LeExploreManager explore = null;
		explore = getCurrentWrapper().fetchNewForegroundExplorer(true);
		if (explore != null) {
			explore.loadUrl(url);
		}
		return explore;
	}
	
	public LeExploreManager goUrlInBackground(String url, boolean isFromInput) {
		LeWindowManager windowManager = getWindowManager();
		return windowManager.openBackgroundExploreWindow(url, isFromInput);
	}

	public int getWindowIndex(LeWindowWrapper lw){
		return getWindowManager().getIndex(lw);
	}

	public void switchToWindow(int index, Animation ani) {
		getWindowManager().switchWindow(index, ani, false);
	}
	
	/**
	 * Resolves the target's index first, then switches by index with the third argument false.
	 */
	public void switchToWindow(LeWindowWrapper target, Animation ani){
		switchToWindow(getWindowManager().getIndex(target), ani );
	}
	
	public void goUrlInCurrentWindow(String url) {
		LeExploreManager explore = getCurrentWrapper().
				fetchNewForegroundExplorer(false);
		if (explore != null) {
			explore.loadUrl(url);
		}
	}
	
	public void loadDataWithBaseUrl(String baseUrl, String data,
			String mimeType, String encoding, String historyUrl,
            final LeExploreManager.ExplornicListener listener) {
		// The listener is attached before the load starts so it sees that load's callbacks;
		// without a current wrapper nothing happens.
		LeExploreManager explore = getCurrentWrapper() != null ? getCurrentWrapper().
				fetchNewForegroundExplorer(false) : null;
		if (explore != null) {
			explore.setExplornicListener(listener);
			explore.loadDataWithBaseUrl(baseUrl,data,mimeType,encoding,historyUrl);
		}
	}

	/**
	 * Unlike goUrlInCurrentWindow this is null-safe on the wrapper, and it hides the soft keyboard
	 * even when no explorer was returned.
	 */
	public void goUrl(String url) {
		if (getCurrentWrapper() != null) {
			LeExploreManager e = getCurrentWrapper().fetchNewForegroundExplorer(false);
			if (e != null) {
				e.loadUrl(url);
			}
			hideInput();
		}
	}
	
	public HomeWindow openNewHomeWindow(){
		LeWindowManager manager=getWindowManager();
		return manager!=null? manager.openNewHomeWindow():null;
	}
	
	/*****************************window 操作************************************/
	/**
	 * 将view插入到主界面
	 * @param v
	 * @param clear
	 */
	public void insertToMainView(View v, boolean clear) {
		// With no main view, the call is ignored silently.
		if(mMainView!=null){
			mMainView.insertView(v,clear);
		}
	}
	
	public void removeFromMainView(View v){
		if(mMainView!=null){
			mMainView.removeView(v);
		}
	}
	
	public void switchMode(WindowView oldWindow,WindowView newWindow, boolean isInterchange){
	}
	
	public void switchWindow(
			final WindowView oldWindow, final WindowView newWindow, 
			boolean isSameWindow, Animation ani, boolean isInterChange, SafeRunnable r){
	    // Defaults isAnim to true.
	    switchWindow(oldWindow, newWindow, isSameWindow, 
	            ani, isInterChange, r, true);
	}
	
	public void switchWindow(
			final WindowView oldWindow, final WindowView newWindow, 
			boolean isSameWindow, Animation ani, boolean isInterChange, SafeRunnable r,
			boolean isAnim){
		
		if(mMainView!=null){
			mMainView.switchWindowAnimated(
					oldWindow, newWindow, isSameWindow, 
					ani, isInterChange, r, isAnim);
		}
	}
	
	/**
	 * Snapshots src into a temporary ImageView placed over the main view, removes src and
	 * reinserts des after detaching it from its old parent. It then animates des; at the end the
	 * placeholder is removed and the show and hide callbacks fire. The listener set here takes the
	 * place of any listener already set on ani.
	 */
	private void switchInterWindow(final WindowView src, final WindowView des, 
			Animation ani){
		if(mMainView!=null){
			ImageView v=new ImageView(sContext);
			v.setContentDescription("temp imageview");
			// The snapshot keeps src's image on screen behind des while des animates in.
			ViewUtils.setBackground(v, new BitmapDrawable(
					LeBitmapUtil.getSnapBitmap(src)));
			
			mMainView.insertView(v, true);
			mMainView.removeView(src);
			mMainView.insertView(ViewUtils.removeFromParent(des), true);
			
			final ImageView finalV=v;
			ani.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					if(mMainView!=null){
						mMainView.removeView(finalV);
					}
					notifyWindowTtach(src, des);
				}
			});
			des.startAnimation(ani);
		}
		
	}
	
	/**
	 * des is told it is shown before src is told it is hidden; either may be null.
	 */
	public void notifyWindowTtach(final WindowView src, final WindowView des){
		if(des!=null){
			des.onShow();
		}
		if(src!=null){
			src.onHide();
		}
	}
	
	/**********************************************FULL SCREEN****************************************/
	/**
	 * full screen
	 */
	public boolean isFullScreening(View target) {
		// True when target is a child of the root's feature layer; false before init.
		return mRootView == null ? false : mRootView.isFeatureChild(target);
	}
	
	public boolean isFullScreening() {
		return mRootView == null ? false : mRootView.isFeatureShowing();
	}

	public View getCurrFeatureTarget() {

		View view = null;
		if (mRootView != null && mRootView.isFeatureShowing()) {
			PageTransition pt = mRootView.getFeatureView();
			view = pt.getCurrentTargetView();
		}

		return view;
	}
	
	public void showPortaitFullScreen(View target, PageTransition.FeatureViewCallback listener) {
		// Shows in portrait with a duration argument of 1.
		showFullScreen(target, listener, true, 1, null);
	}
	
	public void showFullScreenAvoidDuplicate(View target, PageTransition.FeatureViewCallback listener) {
		showFullScreenAvoidDuplicate(target, listener, null);
	}
	
	public void showFullScreenAvoidDuplicate(View target, PageTransition.FeatureViewCallback listener, View transitionTarget) {
		// Does nothing if target is already in the feature layer; otherwise any current feature is
		// closed with animation first, so target is not stacked twice.
		if (!isFullScreening(target)) {
			exitFullScreen();
			showFullScreen(target, listener, transitionTarget);
		}
	}
	
	public void showFullScreen(View target) {
		showFullScreen(target, null);
	}

    public void showFullScreen(View target, PageTransition.FeatureViewCallback listener) {
        showFullScreen(target, listener, null);
    }
	
	public void showFullScreen(View target, PageTransition.FeatureViewCallback listener, View transitionTarget) {
	    showFullScreen(target, listener, false, transitionTarget);
	}
	
	public void showFullScreen(View target, PageTransition.FeatureViewCallback listener, boolean portrait,
	        View transitionTarget) {
	    showFullScreen(target, listener, portrait, -1,
	            transitionTarget);
    }

    public void showFullScreen(View target, PageTransition.FeatureViewCallback listener, boolean portrait,
            int durationTime, View transitionTarget) {
        if (mRootView != null) {
            mRootView.showFeature(target, listener, portrait,
                    durationTime, transitionTarget);
        }
    }
	
	/**
	 * Same as the two-argument form with isDelay false.
	 */
	public SafeRunnable showFullWebView(PageTransition.FeatureItem item) {
	    return mRootView.requestFeature(item, false);
	}
	
	public SafeRunnable showFullWebView(PageTransition.FeatureItem item, boolean isDelay) {
        return mRootView.requestFeature(item, isDelay);
    }
	
	public boolean backToIndexFullScreen(int index) {
		// False before init; otherwise the root's result for hiding the feature at that index.
		return mRootView != null ? mRootView.hideFeatureAt(index) : false;
	}

	public boolean backFullScreen() {
		// Treats the dismissal as a gesture by default.
		return backFullScreen(true);
	}
	
	public boolean backFullScreen(boolean isGesture) {
		return mRootView.dismissFeature(isGesture);
	}
	
	public boolean backFullScreenAndHideInput() {
		hideInput();
		return backFullScreen();
	}
	
	public void hideInput(){
		if(mRootView!=null){
			InputMethodManager imm  = (InputMethodManager)(mRootView.getContext().
					getSystemService(Activity.INPUT_METHOD_SERVICE));
			// HIDE_NOT_ALWAYS leaves the keyboard open if the user explicitly forced it open.
			imm.hideSoftInputFromWindow(mRootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
		}
	}
	
	public boolean exitFullScreen() {
		// Animated and null-safe, unlike clearFullScreen, which dismisses instantly and needs
		// init.
		return mRootView!=null?mRootView.dismissFeatureAnimated():false;
	}
	
	public boolean clearFullScreen() {
		return mRootView.dismissFeatureInstant();
	}
	
	/**************************************后台背景**************************************/
	/**
	 * adding view to background layout
	 * 
	 * @param v
	 */
	public void addToBackground(View v) {
		// The three background methods use mRootView without a check, so they need init.
		mRootView.getBackgroundView().addView(v);
	}

	/**
	 * remove view from background layout
	 * 
	 * @param v
	 */
	public void removeFromBackground(View v) {
		mRootView.getBackgroundView().removeView(v);
	}
	
	public void removeAllFromBackground() {
		mRootView.getBackgroundView().removeAllViews();
	}

	/*********************************************FLOAT VIEW********************************************/
	/**
	 * show a float view
	 * 
	 * @param target
	 * @param callback
	 */
	public void showFloatView(View target, FloatContainer.ChildCallbackAdapter callback) {
		// Ignored before init; callback is handed to the root's float container together with the
		// child.
		if (mRootView != null) {
			mRootView.addFloatChild(target, callback);
		}
	}
	
	/**
	 * hide a float view
	 * 
	 * @param target
	 */
	public void hideFloatView(View target) {
		if (mRootView != null) {
			mRootView.removeFloatChild(target);
		}
	}
	
	public View getShowingPopup(){
		return getPopupView() == null ? null : getPopupView().getShowingPopup();
	}
	
	/************************came from controller base**************************************/

	public RootView getRootView() {
		return mRootView;
	}
	
	public SysPopupLayout getSysPopupLayout() {
		return mRootView == null ? null : mRootView.getSysPopupLayout();
	}
	
	public MainOverlayLayout getControlView(){
		return mRootView != null ? mRootView.getControlView() : null;
	}
	
	public LeWindowManager getWindowManager(){
		return mMainView!=null?mMainView.getWindowManager():null;
	}
	
	/**
	 * Null while a full-screen feature is showing or the main view is not visible;
	 * getCurrentWrapper returns the wrapper regardless of visibility.
	 */
	public LeWindowWrapper getCurrShowingWrapper(){
		return isFullScreening() ? null : 
			(mMainView==null || mMainView.getVisibility()!=View.VISIBLE || getWindowManager() == null ? 
					null : getWindowManager().getCurrentWrapper());
	}
	
	public LeWindowWrapper getCurrentWrapper(){
		LeWindowManager wm=getWindowManager();
		return wm!=null ?wm.getCurrentWrapper() : null;
	}
	
	public WindowView getCurrentShowingWindow(){
		return mMainView==null || mMainView.getVisibility()!=View.VISIBLE ? null :
			(getWindowManager()==null?null: getWindowManager().getCurrentWindow());
	}
	
	public LeExploreManager getCurrentExploreWrapper() {
		if(isCurrentExploreWindow()){
			// The cast follows the instanceof check in isCurrentExploreWindow.
			return (LeExploreManager)getCurrentWrapper();
		}
		return null;
	}
	
	public LeExploreManager getCurrShowingExploreWrapper(){
		LeWindowWrapper p = getCurrShowingWrapper();
		// Null unless the visible wrapper is an explore window; full screen or a hidden main view
		// also give null.
		return p!=null && (p instanceof LeExploreManager) ? 
				(LeExploreManager)p : null;
	}
	
	public String getCurrentTitle(){
		return getCurrentWrapper()!=null?getCurrentWrapper().getCurrentTitle() : null;
	}
	
	public String getCurrentUrl() {
		return getCurrentWrapper()!=null?getCurrentWrapper().getCurrentUrl() : null;
	}
	
	public void getAyncWebViewData(LeExploreManager.TitleAndUrlCallback callback) {
		if (getCurrentWrapper() != null) {
			getCurrentWrapper().getAyncWebViewData(callback);
		}
	}

	public FragmentManager getFragmentManager() {
		return mFragMentManager;
	}

	private PopupOverlay getPopupView() {
		
		return mRootView != null ? mRootView.getPopupView() : null;
	}

	public int getTitlebarHeight() {
		return TitleBarView.getTitleBarHeight(sContext);
	}

	public int getToolbarHeight() {
		return ToolbarView.getThemeHeight(sContext);
	}
	
	public void insertToMainView(View view) {
		if (mMainView != null) {
			mMainView.insertView(view, false);
		}
	}

	/**
	 * Static so that callers need no instance; null before the first getInstance or after recycle.
	 */
	public static LeWebView getCurrentShowingWebView() {
		return sInstance == null ? null : sInstance.findCurrentShowingWebView();
	}
	
	/**
	 * Precedence: an RSS view if showing, then read mode, then the current explore window's view;
	 * null when the current wrapper is not an explore window.
	 */
	private LeWebView findCurrentShowingWebView() {
		LeWebView result = null;
		if (LeRssManager.isShowing()) {
			result = LeRssManager.findWebView();
		} else if (LeReadModeManager.isShowing()) {
			result = LeReadModeManager.findWebView();
		} else {
			LeExploreManager explore = getCurrentExploreWrapper();
			result = explore != null ? explore.getExploreView()
					: null;
		}

		return result;
	}

	public View getCurrDialogContent() {
		return mCurrDialogContent;
	}

	public void setCurrDialogContent(View content) {
		mCurrDialogContent = content;
	}

    /**
     * Starts the capture activity without the default animation and passes isLite. The result goes
     * to callback, and the custom enter animation is applied right after the start.
     */
    public void scanForResult(Boolean isLite, LeBasicActivity activity, LeBasicActivity.ActivityResultCallback callback) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_IS_LITE, isLite);
        activity.startActivityForResultWithCallback(intent, 4099,
                callback);
        activity.overridePendingTransition(R.anim.activity_translate, 0);
    }
    
    /**
     * Only RESULT_OK results are followed; any other result code is ignored.
     */
    public void onScanResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            jumpFromCapture(data);
        }
    }

    /**
     * data must be non-null. Spaces in the scanned URI are encoded and the result is loaded in the
     * current window via goUrl; exceptions from encoding or loading are swallowed.
     */
    public void jumpFromCapture(Intent data) {
        Uri uri = data.getData();
        if (uri != null) {
            try {
                String strUrl = UrlUtils.encodeSpaces(uri.toString());
                if (strUrl != null) {
                    goUrl(strUrl);
                }
            } catch (Exception ex) {
                // ignore unusable scan results
            }
        }
    }

    public void shouldPauseMainWebView(boolean pause) {
        // Forwards the flag to the main activity's static instance, which must be set.
        LeMainActivity.instance.setExplorePausable(pause);
    }
    
    public boolean launchLiter(LeBasicActivity activity, String source, String url) {
        return false;
    }
}
