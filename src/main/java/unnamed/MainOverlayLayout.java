/*
 * Hosts the browser controls that float above page content: title bar, bottom toolbar, a tab strip
 * on tablets that support it, the menu, the multi-window panel and a mask that sits behind the
 * last two. Showing the menu or the panel slides it in and fades the mask in; hiding is either
 * animated or immediate, and both paths tell the current explore window when the fullscreen
 * preference is on. A compact mode decides whether panels slide from the bottom or the top, and
 * whether the extra buttons sit on the toolbar or the title bar. Event 112 re-runs that button
 * split.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.utils.DeviceInfo;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.menu.MenuView;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.browser.titlebar.TitleBarView;
import com.lenovo.browser.window.MultiWindowView;

public class MainOverlayLayout extends ViewGroup implements LeEventCenter.EventObserver {

	private static final int ANIM_DURATION_MS = 200;
	
	private TitleBarView titleBarView;
	private ToolbarView toolbarView;
	private MultiWindowView mMultiWindowView;
	
	private MenuView menuView;

	private boolean menuShown = false;
	private DecelerateCurve interpolator = new DecelerateCurve();
	/**
	 * The latest slide started by showView or hideView, for either the menu or the panel;
	 * isAnimating reads it.
	 */
	private Animation currentAnimation;

	private TabStripView tabBar;
	private MaskView maskView;

	public MainOverlayLayout(Context context) {
		super(context);
		initViews();
		LeEventCenter.getInstance().registerObserver(this,
				112);
		// Lets this ViewGroup's own drawing run, which a ViewGroup skips by default.
		setWillNotDraw(false);
	}
	
	/**
	 * Children are added in drawing order: mask, title bar, toolbar, optional tab strip, then
	 * menu, so everything after the mask draws over it. The panel is inserted later, below the
	 * toolbar.
	 */
	private void initViews() {
		maskView = new MaskView(getContext());
		maskView.setVisibility(View.GONE);
		addView(maskView);
		
		titleBarView = new TitleBarView(getContext());
		titleBarView.setVisibility(View.GONE);
		addView(titleBarView);
		
		toolbarView = new ToolbarView(getContext());
		addView(toolbarView);
		
		// The tab strip exists only on tablets that support it; every later use of tabBar checks
		// for null.
		if (DeviceInfo.isTablet() && DeviceInfo.supportsTabStrip()) {
			tabBar = new TabStripView(getContext(),
					LeControlCenter.getInstance().getWindowManager());
			addView(tabBar);
		}
		
		// The title bar is given the toolbar's buttons before syncToolbars decides which of the
		// two bars shows the extra items.
		titleBarView.setToolbarItems(toolbarView.getToolbarContent()
				.getToolbarButtons());
		syncToolbars();
		
		menuView = new MenuView(getContext());
		menuView.setVisibility(View.GONE);
		addView(menuView);
		
		refreshTabBar();
	}
	
	public int getTabHeight() {
		// Zero when there is no strip or it is hidden, so callers can add the result to offsets
		// without checking.
		return tabBar != null && tabBar.getVisibility() == VISIBLE ? tabBar.getMeasuredHeight() : 0;
	}

	public void updateTab(String title, int position) {
		if (tabBar != null) {
			tabBar.setTabTitle(title, position);
		}
	}

	public TitleBarView getTitlebarView() {
		return titleBarView;
	}
	
	public ToolbarView getToolbarView() {
		return toolbarView;
	}
	
	public MenuView getMenu() {
		return menuView;
	}
	
	public MultiWindowView getMultiWinLayout() {
		return mMultiWindowView;
	}
	
	public boolean isMenuShown() {
		return menuShown;
	}

	public void setIsShowToolBarTag(boolean isShow) {
		// Ignored while the toolbar is in edit mode.
		if (toolbarView != null && !toolbarView.isEditing()) {
			toolbarView.getToolbarContent().setIsShowTag(isShow);
		}
	}
	
	public boolean isMultiWindowShown() {
		return mMultiWindowView != null
				&& mMultiWindowView.getVisibility() == View.VISIBLE;
	}
	
	public boolean isAnimating() {
		// True only while the menu is shown, so a running panel animation on its own never blocks
		// toggleMultiWindow or back handling.
		return currentAnimation != null && !currentAnimation.hasEnded() && isMenuShown();
	}
	
	public void toggleMultiWindow() {
		if (!isAnimating()) {
			if (isMultiWindowShown()) {
				hideMultiWindow();
			} else {
				showMultiWindow();
			}
		}
	}
	
	/**
	 * Closes the menu and any open panel without animation first. A new panel is created each time
	 * and inserted just below the toolbar, so the toolbar draws over it. The title bar is then
	 * raised above the panel.
	 */
	public void showMultiWindow() {
		hideMenuFromToolbar();
		closeMultiWindow();
		int index = indexOfChild(toolbarView);
		mMultiWindowView = new MultiWindowView(getContext(),
				LeControlCenter.getInstance().getWindowManager());
		addView(mMultiWindowView, index);
		titleBarView.bringToFront();
		showView(mMultiWindowView);
		// Once laid out, the list scrolls to the current window's bar, which may be below its
		// first screen.
		final MultiWindowView multiWindowView = mMultiWindowView;
		multiWindowView.post(new Runnable() {
			@Override
			public void run() {
				multiWindowView.scrollToCurrentBar();
			}
		});
		LeControlCenter.getInstance().getToolbarView().setMultiButtonSelected(true);
	}
	
	/**
	 * The panel is removed and the reference dropped as soon as the hide starts, so
	 * isMultiWindowShown turns false immediately; the removed panel still plays its slide out.
	 */
	public void hideMultiWindow() {
		if (mMultiWindowView != null) {
			hideView(mMultiWindowView);
			removeView(mMultiWindowView);
			mMultiWindowView = null;
			LeControlCenter.getInstance().getToolbarView().setMultiButtonSelected(false);
		}
	}

	/**
	 * Any open panel is closed without animation first. The menu is rebuilt, re-themed and
	 * scrolled to the top on every show, so contents from an earlier show are not reused.
	 */
	public void showMenu() {
		if (menuView != null) {
			closeMultiWindow();
			menuView.buildMenu();
			menuView.refreshUserInfo();
			menuView.applyTheme();
			menuView.scrollToTop();
			menuView.applyThemeColors();
			menuView.requestAd();
			showView(menuView);
			menuView.requestFocus();
			markMenuShown();
		}
	}

	public void showView(View view) {
		view.setVisibility(View.VISIBLE);
		maskView.setVisibility(View.VISIBLE);
		currentAnimation = getShowAnimation();
		view.setAnimation(currentAnimation);
		currentAnimation.start();
		// The mask fade runs as long as the slide but begins 50 ms later.
		AlphaAnimation maskShowAnim = new AlphaAnimation(0.0F, 1.0F);
		maskShowAnim.setDuration(ANIM_DURATION_MS);
		maskShowAnim.setStartOffset(50);
		maskView.setAnimation(maskShowAnim);
		if (ExploreWindow.fullscreenPref.isEnabled()
				&& LeControlCenter.getInstance().isCurrentExploreWindow()) {
			LeControlCenter.getInstance().getCurrentExploreWrapper().getWindow().onOverlayShown();
		}
	}
	
	/**
	 * RELATIVE_TO_SELF makes 1.0 one full height of the view, so in compact mode the view slides
	 * up from just below its place, and otherwise down from just above it.
	 */
	private Animation getShowAnimation() {
		return createSlideAnimation(isCompactMode() ? 1.0F : -1.0F, 0.0F);
	}
	
	private Animation getHideAnimation() {
		return createSlideAnimation(0.0F, isCompactMode() ? 1.0F : -1.0F);
	}
	
	private Animation createSlideAnimation(float fromY, float toY) {
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF,
				toY);
		anim.setDuration(ANIM_DURATION_MS);
		anim.setInterpolator(interpolator);
		return anim;
	}

	/**
	 * menuShown decides whether onMeasure measures the menu and whether isAnimating and
	 * handleBackPressed treat it as open.
	 */
	private void markMenuHidden() {
		menuShown = false;
		menuView.setVisibility(View.GONE);
	}

	private void markMenuShown() {
		menuShown = true;
		menuView.updateVisibility();
	}

	/**
	 * Animated counterpart of hideMenuFromToolbar; unlike that method it leaves the toolbar's menu
	 * button selection unchanged.
	 */
	public void hideMenu() {
		hideView(menuView);
		titleBarView.getHideDelegate().reset();
		markMenuHidden();
	}

	/**
	 * The view is set GONE right after its slide-out starts, and the attached animation keeps it
	 * drawn until the slide finishes. The explore window is told the overlay is hidden only when
	 * the slide ends, not here.
	 */
	public void hideView(View view) {
		currentAnimation = getHideAnimation();
		view.setAnimation(currentAnimation);
		currentAnimation.start();
		view.setVisibility(View.GONE);
		AlphaAnimation maskAlphaAnim = new AlphaAnimation(1.0F, 0.0F);
		maskAlphaAnim.setDuration(ANIM_DURATION_MS);
		maskView.setAnimation(maskAlphaAnim);
		maskAlphaAnim.start();
		maskView.setVisibility(View.GONE);
		currentAnimation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {
				if (ExploreWindow.fullscreenPref.isEnabled()
						&& LeControlCenter.getInstance().isCurrentExploreWindow()) {
					LeControlCenter.getInstance().getCurrentExploreWrapper()
							.getWindow().onOverlayHidden();
				}
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
	}
	
	public void hideMenuFromToolbar() {
		// Immediate hide: clearView stops any slide or mask fade still running.
		clearView(menuView);
		LeControlCenter.getInstance().getToolbarView().getMenuButton().setSelected(false);
		titleBarView.getHideDelegate().reset();
		markMenuHidden();
	}
	
	/**
	 * Unanimated counterpart of hideMultiWindow. showMenu and showMultiWindow call it first, so
	 * only one panel is ever attached.
	 */
	public void closeMultiWindow() {
		if (mMultiWindowView != null) {
			clearView(mMultiWindowView);
			removeView(mMultiWindowView);
			mMultiWindowView = null;
			LeControlCenter.getInstance().getToolbarView().setMultiButtonSelected(false);
		}
	}
	
	/**
	 * Clearing the animations stops an in-progress slide, so the view and mask vanish at once, and
	 * the explore window is told right away rather than at an animation's end.
	 */
	public void clearView(View view) {
		view.setVisibility(GONE);
		maskView.setVisibility(View.GONE);
		view.clearAnimation();
		maskView.clearAnimation();
		if (ExploreWindow.fullscreenPref.isEnabled()
				&& LeControlCenter.getInstance().isCurrentExploreWindow()) {
			LeControlCenter.getInstance().getCurrentExploreWrapper().getWindow().onOverlayHidden();
		}
	}
	
	public void release() {
		// The observer is removed first: a later event 112 would run syncToolbars, which uses
		// titleBarView and toolbarView after they are set to null below.
		LeEventCenter.getInstance().unregisterObserver(this, 112);
		removeAllViews();
		if (titleBarView != null) {
			titleBarView.clearChildViews();
			titleBarView = null;
		}
		if (toolbarView != null) {
			toolbarView.destroy();
			toolbarView = null;
		}
	}
	
	public boolean handleBackPressed() {
		// Back is consumed while the menu is animating, even though nothing closes. Otherwise the
		// menu closes before the panel, and false means neither was open.
		boolean handled = true;
		if (!isAnimating()) {
			if (isMenuShown()) {
				hideMenu();
			} else if (isMultiWindowShown()) {
				hideMultiWindow();
			} else {
				handled = false;
			}
		}
		return handled;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		if (tabBar != null) {
			tabBar.measure(widthMeasureSpec, heightMeasureSpec);
		}
		titleBarView.measure(widthMeasureSpec, heightMeasureSpec);
		toolbarView.measure(widthMeasureSpec, heightMeasureSpec);
		
		// The mask stops at the toolbar's top while the toolbar is visible. For example, a height
		// of 1920 with a 144 toolbar gives the mask 1776, so the toolbar stays uncovered and
		// touchable.
		int maskHeight = toolbarView.getVisibility() == VISIBLE ? height - toolbarView.getMeasuredHeight() : height;
		maskView.measure(widthMeasureSpec, MeasureSpec
				.makeMeasureSpec(maskHeight, MeasureSpec.getMode(heightMeasureSpec)));
		
		// The menu is measured only while it is shown.
		if (menuShown) {
			menuView.measure(widthMeasureSpec, heightMeasureSpec);
		}
		
		if (mMultiWindowView != null) {
			mMultiWindowView.measure(widthMeasureSpec, heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int topMargin = 0;
		// On an immersive tablet the bars start below the status bar; the tab strip, when visible,
		// comes first and pushes the title bar down by its height.
		if (DeviceInfo.isTablet()
				&& StatusBarUtil.isImmersive()) {
			topMargin = DensityUtils.getStatusBarHeight(getContext());
		}
		if (tabBar != null && tabBar.getVisibility() == VISIBLE) {
			DensityUtils.layoutView(tabBar, 0, topMargin);
			topMargin += tabBar.getMeasuredHeight();
		}
		
		DensityUtils.layoutView(titleBarView, 0, topMargin);
		DensityUtils.layoutView(maskView, 0, 0);
		
		// The toolbar's bottom edge meets the overlay's bottom edge.
		int toolbarY = getMeasuredHeight() - toolbarView.getMeasuredHeight();
		DensityUtils.layoutView(toolbarView, 0, toolbarY);
		
		if (isCompactMode()) {
			layoutMultiWindowMode();
		} else {
			layoutNormalMode();
		}
		
		int menuMarginTop = 0;
		if (DeviceInfo.isTablet()
				&& StatusBarUtil.isImmersive()) {
			menuMarginTop = DensityUtils.getStatusBarHeight(getContext());
		}
		DensityUtils.layoutView(menuView, 0, menuMarginTop);
	}

    private boolean isCompactMode() {
        // True when the activity is in Android multi-window mode, checked only on API 24 and later
        // where isInMultiWindowMode exists, or when a phone is in portrait. A tablet in portrait
        // is not compact.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && LeMainActivity.instance != null && LeMainActivity.instance
                .isInMultiWindowMode())
                || (!DeviceInfo.isTablet() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
	}

	private void layoutMultiWindowMode() {
		int menuY = getMeasuredHeight() - toolbarView.getMeasuredHeight()
				- menuView.getMeasuredHeight();
		DensityUtils.layoutView(menuView, 0, menuY);
		if (mMultiWindowView != null) {
			// The panel is right-aligned with its bottom at the toolbar's top. For example, with a
			// width of 1080 and a 600-wide panel it starts at x 480.
			int leftLoc = getMeasuredWidth()
					- mMultiWindowView.getMeasuredWidth();
			int topLoc = getMeasuredHeight() - toolbarView.getMeasuredHeight()
					- mMultiWindowView.getMeasuredHeight();
			DensityUtils.layoutView(mMultiWindowView, leftLoc, topLoc);
		}
	}

	@SuppressLint("NewApi")
    private void layoutNormalMode() {
		// The panel's top is the title bar's height alone; the tab strip and status bar offsets
		// are added to topLoc only after the panel is placed.
		int topLoc = titleBarView.getMeasuredHeight();
		if (mMultiWindowView != null) {
			int leftLoc = getMeasuredWidth()
					- mMultiWindowView.getMeasuredWidth();
			DensityUtils.layoutView(mMultiWindowView, leftLoc, topLoc);
		}
		
		topLoc += tabBar != null ? tabBar.getMeasuredHeight() : 0;
		
		if (DeviceInfo.isTablet()
				&& StatusBarUtil.isImmersive()) {
			topLoc += DensityUtils.getStatusBarHeight(getContext());
		}
		
		int menuX = getMeasuredWidth() - menuView.getMeasuredWidth();
		DensityUtils.layoutView(menuView, menuX, (int) (topLoc + titleBarView.getTranslationY()));
	}
	
	@Override
	public void onEventRecieved(int event, Object arg) {
		// Only 112, the event registered in the constructor, is handled; others are ignored.
		switch (event) {
		case 112:
			onRefresh();
			break;
		}
	}
	
	private void onRefresh() {
		syncToolbars();
		// Marking the menu shown again lets an open menu update its visibility after the buttons
		// move.
		if (menuShown) {
			markMenuShown();
		}
	}
	
	private void syncToolbars() {
		// The side that gives up the extra items changes first, then the other side takes them.
		if (isCompactMode()) {
			titleBarView.detachExtraItems();
			toolbarView.addButtons();
		} else {
			toolbarView.removeButtons();
			titleBarView.attachExtraItems();
		}
	}
	
	/** Lays the bars out again, after the screen turned. */
	public void refreshLayout() {
		refreshTabBar();
		requestLayout();
	}

	public void refreshTabBar() {
		if (tabBar != null) {
			tabBar.refreshTabs();
		}
	}
	
	/**
	 * Called by enterFullScreen and hideBars. Both bars switch to their full-window or fullscreen
	 * state and the tab strip hides, but the toolbar is left as it is while the panel is open.
	 */
	public void onResumeViews() {
		if (titleBarView != null)
			titleBarView.enterFullWindow();
		if (toolbarView != null && !isMultiWindowShown())
			toolbarView.enterFullscreen();
		if (tabBar != null)
			tabBar.hide();
	}
	
	/**
	 * Reverses onResumeViews; called by exitFullScreen and showBars.
	 */
	public void onPauseViews() {
		if (titleBarView != null)
			titleBarView.exitFullWindow();
		if (toolbarView != null) 
			toolbarView.exitFullscreen();
		if (tabBar != null)
			tabBar.show();
	}
	
	public void hideToolbarAndTab() {
		toolbarView.enterEditMode();
		if (tabBar != null)
			tabBar.setVisibility(GONE);
	}
	
	public void showToolbarAndTab() {
		toolbarView.leaveEditMode();
		if (tabBar != null)
			tabBar.setVisibility(VISIBLE);
	}
	
	// The names other views use for the calls above: full screen hides the bars, the home grid's
	// edit mode hides the toolbar and tab strip, and a window change refreshes the tab strip.
	public void enterFullScreen() {
		onResumeViews();
	}

	public void exitFullScreen() {
		onPauseViews();
	}

	public void hideBars() {
		onResumeViews();
	}

	public void showBars() {
		onPauseViews();
	}

	public void hideTopControls() {
		hideToolbarAndTab();
	}

	public void showTopControls() {
		showToolbarAndTab();
	}

	public void refreshState() {
		refreshTabBar();
	}

	public void exitMultiWindow() {
		closeMultiWindow();
	}

	public void showMultiWindowView() {
		showMultiWindow();
	}

	public void updateTitle(String title, int position) {
		updateTab(title, position);
	}

	private class MaskView extends View {
		
		public MaskView(Context context) {
			super(context);
			setTag("menu_mask_view");
			setClickable(true);
			setBackgroundColor(0x66000000);
		}
		
		/**
		 * A press anywhere on the mask closes the open menu or panel as back would, and because
		 * the mask is clickable the touch does not reach the views below it.
		 */
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				handleBackPressed();
				break;
			}
			return super.onTouchEvent(event);
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = MeasureSpec.getSize(heightMeasureSpec);
			setMeasuredDimension(width, height);
		}
		
	}
	
}
