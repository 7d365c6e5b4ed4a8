/*
 * Serves as the base view of a browser window: it hosts a SwipeContentView sized to fit under the
 * tab strip, the title bar and the toolbar, and keeps a full-screen state of NORMAL, FULL or
 * FULL_MOMENTARY_NORMAL. In full screen it shows a floating movable bar and, if the setting
 * allows, a clock; both are held in static fields that every window shares. Tapping the bar brings
 * the bars back for a moment, until leaveMomentaryState returns to FULL. The many empty hooks are
 * for subclasses. Event-center events 102 and 103 toggle toolbarHidden and post a relayout.
 */
package com.lenovo.browser.window;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.titlebar.TitleBarView;
import com.lenovo.webkit.LeWebViewController;
import com.lenovo.webkit.basic.ModuleJudger;

import unnamed.BooleanSetting;
import unnamed.ClickableOverlay;
import unnamed.ClockView;
import unnamed.DensityUtils;
import unnamed.FloatingButton;
import unnamed.MainView;
import unnamed.ToolbarView;

public class WindowView extends ClickableOverlay implements LeEventCenter.EventObserver {

	private static final boolean DEBUG = false;
	/**
	 * Duration in milliseconds for both cached animations.
	 */
	public static final long ANIMATION_DURATION = 50;

	/**
	 * Off by default; showFloatView shows the clock only when this is true.
	 */
	public static BooleanSetting fullscreenClockSetting = new BooleanSetting(
			DataType.BOOLEAN, "fullscreen_clock", false);

	/**
	 * FULL_MOMENTARY_NORMAL means the window is still in full screen but the bars are shown for a
	 * while after a tap on the movable bar.
	 */
	public enum WindowState {
		NORMAL, FULL, FULL_MOMENTARY_NORMAL
	}

	public static boolean enabled = false;

	/**
	 * Shared by all windows and created lazily: the first window that needs it adds it as a child,
	 * and later windows take it over through attachToWindow.
	 */
	protected static FullscreenButton movableBar;
	protected static ClockView floatView;
	/**
	 * Built once, from the measured width of the first view passed in, and reused after that even
	 * for views of a different width.
	 */
	protected static AnimationSet exitAnimationSet;

	protected static TranslateAnimation slideOutAnimation;

	protected LeWindowWrapper windowWrapper;
	/**
	 * Passed to onFullScreenChanged when setWindowWrapper attaches the wrapper.
	 */
	protected boolean animateOnAttach = true;
	/**
	 * When true, measureContent leaves out the toolbar height, so the content grows into that
	 * space.
	 */
	protected boolean toolbarHidden = false;

	protected WindowState state = WindowState.NORMAL;

	protected SwipeContentView contentView;

	public WindowView(Context context, boolean incognito, Object data,
			boolean animate) {
		super(context);
		this.animateOnAttach = animate;
		contentView = createContentView(context, data);
		addView(contentView);
		// These two tags are the only ones onEventRecieved acts on besides the relayout it always
		// posts.
		LeEventCenter.getInstance().registerObserver(this, 102);
		LeEventCenter.getInstance().registerObserver(this, 103);
		setContentDescription("window");
	}

	/**
	 * After this contentView is null; measure and layout check for null and skip the content.
	 */
	public void destroyView() {
		removeAllViews();
		contentView = null;
	}

	/**
	 * Rewinds the cached animations; does nothing for one that has not been built yet.
	 */
	public static void resetAnimations() {
		if (exitAnimationSet != null) {
			exitAnimationSet.reset();
		}
		if (slideOutAnimation != null) {
			slideOutAnimation.reset();
		}
	}

	/**
	 * Since the fields are static, this clears the references for every window, not just this one.
	 * The next attachMovableBar or showFloatView creates new views.
	 */
	public void releaseFloatingViews() {
		movableBar = null;
		floatView = null;
	}

	public LeWindowWrapper createWrapper(LeWindowWrapper currentWrapper) {
		LeWindowWrapper wrapper = new LeWindowWrapper(this,
				new WindowParams());
		return wrapper;
	}

	public void onWindowShown() {
	}

	/**
	 * The window becomes the current one.
	 */
	public void onShow() {
		onForeground();
	}

	/**
	 * Another window becomes the current one.
	 */
	public void onHide() {
		onBackground();
	}

	/**
	 * The menu overlay covers the window: in full screen the floating controls step aside.
	 */
	public void onOverlayShown() {
		// Only FULL reacts; in FULL_MOMENTARY_NORMAL the floating controls are already hidden.
		if (state == WindowState.FULL) {
			if (movableBar != null) {
				movableBar.hide();
			}
			hideFloatView();
		}
	}

	public void onOverlayHidden() {
		// Brings the controls back only if the window is still in FULL when the overlay closes.
		if (state == WindowState.FULL) {
			attachMovableBar();
			showFloatView();
		}
	}

	public boolean isContentReady() {
		return true;
	}

	/**
	 * Drops the views that all windows share, when every window is released.
	 */
	public void releaseSharedViews() {
		releaseFloatingViews();
	}

	public void removeContent() {
		if (contentView != null) {
			removeView(contentView);
			contentView = null;
		}
	}

	public void onFinish() {
	}

	/**
	 * Going back within the window; a window without history of its own has nowhere to go.
	 */
	public boolean goBack(WindowParams params, boolean isNotAnimation, boolean needToHistory) {
		return false;
	}

	public void animateGoBack(View view, SafeRunnable callback) {
		// Going back uses the fade-right animation and going forward uses the slide-left
		// animation, and both hide the view.
		animateOutView(view, callback);
	}

	public void animateGoForward(View view, SafeRunnable callback) {
		animateInView(view, callback);
	}

	/**
	 * True when the content hides the window's bars for full screen.
	 */
	protected boolean isFullScreenHidden() {
		return false;
	}

	/**
	 * True while the content scrolls sideways, so an edge swipe belongs to it.
	 */
	protected boolean isScrollable() {
		return false;
	}

	/**
	 * A swipe from the left edge completed.
	 */
	protected void onStart() {
	}

	/**
	 * A swipe from the right edge completed.
	 */
	protected void onStop() {
	}

	public void onWindowHidden() {
	}

	public boolean canRelease() {
		return true;
	}

	protected void onRefresh() {
	}

	protected boolean handleBack() {
		return false;
	}

	protected boolean canEnterFullScreen(boolean animate) {
		return true;
	}

	protected boolean closeWindow() {
		return false;
	}

	public void animateOutView(final View view, final SafeRunnable callback) {
		if (view == null) {
			return;
		}

		// buildFadeAnimation clears the old listener first; because the animation set is static,
		// the listener set here belongs to the most recent caller only.
		buildFadeAnimation(view);
		exitAnimationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// Clears the animation on this window, not on the animated view, then runs the
				// caller's callback.
				clearAnimation();
				if (callback != null) {
					callback.runSafely();
				}
			}
		});
		view.startAnimation(exitAnimationSet);
		// The view is made invisible at once; the callback runs only when the animation ends.
		hideView(view);
	}

	public void animateInView(View view, final SafeRunnable callback) {
		if (view == null) {
			return;
		}

		buildSlideAnimation(view);
		slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				WindowView.this.clearAnimation();
				if (callback != null) {
					callback.runSafely();
				}
			}
		});
		view.startAnimation(slideOutAnimation);
		hideView(view);
	}

	protected void hideView(View view) {
		if (view != null) {
			view.setVisibility(View.INVISIBLE);
		}
	}

	protected void showView(View view) {
		if (view != null && view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		}
	}

	protected void onForeground() {
	}

	protected void onBackground() {
	}

	public void refreshState() {
	}

	public void onFullScreenChanged(boolean animate) {
	}

	public void enterFullScreen(boolean animate) {
		state = WindowState.FULL;
		if (windowWrapper != null) {
			windowWrapper.enterFullScreen(animate);
		}
		// Controls appear only when the change is animated and the topmost child of the main view
		// is not a HomeWindow.
		if (animate) {
			MainView mainView = LeControlCenter.getInstance().getRootView()
					.getMainView();
			if (mainView != null
					&& mainView.getChildCount() > 0
					&& !(mainView.getChildAt(mainView.getChildCount() - 1) instanceof HomeWindow)) {
				showFullScreenControls();
			}
		}
		requestLayout();
	}

	private void showFullScreenControls() {
		attachMovableBar();
		showFloatView();
	}

	public void exitFullScreen() {
		// Hides the shared controls but keeps them for the next time full screen is entered.
		state = WindowState.NORMAL;
		if (windowWrapper != null) {
			windowWrapper.backFullScreen();
		}
		hideMovableBar();
		hideFloatView();
		requestLayout();
	}

	private void attachMovableBar() {
		// The first call creates the bar and adds it to this window; later calls move the existing
		// bar here. The click listener is set again on each call.
		if (movableBar == null) {
			movableBar = createMovableBar();
			addView(movableBar);
		} else {
			movableBar.attachToWindow(this);
		}
		movableBar.show();
		movableBar
				.setOnMovableClickListener(new FloatingButton.OnMovableClickListener() {
					@Override
					public void onMovableClick(FloatingButton button) {
						// A tap that ended a drag (moving flag set) does not bring back the bars.
						if (!button.getMovingFlag()) {
							showMomentarily();
						}
					}
				});
	}

	public synchronized void showFloatView() {
		// The clock is created once and reused; it is removed from any parent before the control
		// center shows it again.
		if (fullscreenClockSetting.getValue()) {
			if (floatView == null) {
				floatView = new ClockView(getContext());
			}
			floatView.show();
			DensityUtils.removeFromParent(floatView);
			LeControlCenter.getInstance().showFloatView(floatView,
					floatView.createAnimator());
		}
	}

	public void showMomentarily() {
		// State changes first; enterMomentaryState then shows the bars, sets the title-bar hide
		// progress to 0 and hides both floating controls.
		state = WindowState.FULL_MOMENTARY_NORMAL;
		enterMomentaryState();
	}

	private void enterMomentaryState() {
		if (LeControlCenter.getInstance().getControlView() != null) {
			LeControlCenter.getInstance().getControlView().showBars();
		}
		if (LeControlCenter.getInstance().getTitlebarView() != null) {
			LeControlCenter.getInstance().getTitlebarView()
					.setHideProgress(0);
		}
		if (movableBar != null) {
			movableBar.hide();
		}
		hideFloatView();
		requestLayout();
	}

	public boolean leaveMomentaryState() {
		boolean actionTaken = false;
		// Returns true only when the window was in the momentary state; the state becomes FULL
		// even if restoreFromMomentary had no control view to act on.
		if (state == WindowState.FULL_MOMENTARY_NORMAL) {
			restoreFromMomentary();
			state = WindowState.FULL;
			actionTaken = true;
		}
		return actionTaken;
	}

	private void restoreFromMomentary() {
		if (LeControlCenter.getInstance().getControlView() != null) {
			LeControlCenter.getInstance().getControlView().hideBars();

			if (LeControlCenter.getInstance().getTitlebarView() != null) {
				// Sets the hide progress to minus the title-bar height, the opposite of the 0 that
				// enterMomentaryState sets.
				LeControlCenter
						.getInstance()
						.getTitlebarView()
						.setHideProgress(
								-ThemeTextSizes.getTitlebarHeight());
				// The floating controls come back only when both the control view and the title
				// bar exist.
				attachMovableBar();
				showFloatView();
				requestLayout();
			}
		}
	}

	private void hideMovableBar() {
		if (movableBar != null) {
			movableBar.hide();
		}
	}

	public void hideFloatView() {
		if (floatView != null) {
			floatView.hide();
			LeControlCenter.getInstance().hideFloatView(floatView);
		}
	}

	private FullscreenButton createMovableBar() {
		return new FullscreenButton(getContext());
	}

	public void setWindowWrapper(LeWindowWrapper wrapper) {
		windowWrapper = wrapper;
		// Each new wrapper triggers a full-screen refresh, using the animation choice given to the
		// constructor.
		onFullScreenChanged(animateOnAttach);
	}

	public LeWindowWrapper getWindowWrapper() {
		return windowWrapper;
	}

	public boolean onSwitchIn(WindowParams params) {
		return false;
	}

	public boolean onSwitchOut(WindowParams params) {
		return false;
	}

	protected boolean onTransition(WindowParams params, boolean animate,
			boolean takeScreenshot) {
		return false;
	}

	public boolean onSwitchTo(WindowParams params, boolean animate) {
		return false;
	}

	public boolean isLoading() {
		return false;
	}

	public void onDataChanged(Object data) {
	}

	public WindowView showWindow() {
		// Refreshes the title bar and toolbar for this window, then the full-screen state; returns
		// this so calls can be chained.
		LeControlCenter.getInstance().getTitlebarView()
				.refreshForCurrentWindow();
		LeControlCenter.getInstance().getToolbarView().onMultiClick();
		onFullScreenChanged(true);
		return this;
	}

	protected SwipeContentView createContentView(Context context, Object data) {
		SwipeContentView contentView = new SwipeContentView(context);
		contentView.setWindow(this);
		return contentView;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureContent(widthMeasureSpec, heightMeasureSpec);
	}

	protected void measureContent(int widthMeasureSpec, int heightMeasureSpec) {
		// Adds up the chrome above and below the content. Example: spec height 1920, tabs 100,
		// title bar 150, toolbar 144 gives a content height of 1526.
		int totalHeight = 0;

		if (LeControlCenter.getInstance().getControlView() != null) {
			totalHeight += LeControlCenter.getInstance().getControlView().getTabHeight();
		}

		TitleBarView titleBarView = LeControlCenter.getInstance().getTitlebarView();
		if (titleBarView != null && titleBarView.getVisibility() == View.VISIBLE) {
			// The full title bar counts when Mercury is off or this is a HomeWindow. A Mercury
			// ExploreWindow on KitKat or later in NORMAL state counts only the status-bar height,
			// and any other case counts nothing.
			if (!ModuleJudger.getInstance().useMercury()
					|| this instanceof HomeWindow) {
				totalHeight += TitleBarView.getTitleBarHeight(getContext());
			} else if (ModuleJudger.getInstance().useMercury()
					&& this instanceof ExploreWindow
					&& StatusBarUtil.isKitKatOrLater()
					&& state == WindowState.NORMAL) {
				totalHeight += DensityUtils.getStatusBarHeight(getContext());
			}
		}

		ToolbarView toolbarView = LeControlCenter.getInstance()
				.getToolbarView();
		if (toolbarView != null
				&& toolbarView.getVisibility() == View.VISIBLE
				&& !toolbarHidden) {
			totalHeight += ThemeTextSizes.getToolbarHeight();
		}

		int height = View.MeasureSpec.getSize(heightMeasureSpec) - totalHeight;
		if (contentView != null && contentView.getVisibility() == View.VISIBLE) {
			DensityUtils.measureExactly(
					contentView,
					View.MeasureSpec.getSize(widthMeasureSpec),
					height);
		}
		if (movableBar != null && movableBar.getVisibility() == View.VISIBLE) {
			// Spec 0 means UNSPECIFIED with size 0, so the bar takes its own preferred size.
			movableBar.measure(0, 0);
		}

		// The window always fills the full spec size; only the content is made smaller.
		setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec),
				View.MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutContent();
	}

	protected void layoutContent() {
		// Nothing is laid out when the control view is missing, even though measureContent still
		// measured the content.
		if (LeControlCenter.getInstance().getControlView() != null) {
			// The top offset matches the tab and title-bar part of measureContent; the toolbar is
			// not added here because it sits below the content.
			int paddingTop = LeControlCenter.getInstance().getControlView().getTabHeight();

			TitleBarView titleBarView = LeControlCenter.getInstance().getTitlebarView();
			if (titleBarView != null
					&& titleBarView.getVisibility() == View.VISIBLE) {
				if (!ModuleJudger.getInstance().useMercury()
						|| this instanceof HomeWindow) {
					paddingTop += TitleBarView.getTitleBarHeight(getContext());
				} else if (ModuleJudger.getInstance().useMercury()
						&& this instanceof ExploreWindow
						&& StatusBarUtil.isKitKatOrLater()
						&& state == WindowState.NORMAL) {
					paddingTop += DensityUtils.getStatusBarHeight(getContext());
				}
			}

			if (contentView != null
					&& contentView.getVisibility() == View.VISIBLE) {
				contentView.layout(0, paddingTop, contentView.getMeasuredWidth(),
						contentView.getMeasuredHeight() + paddingTop);
			}

			if (movableBar != null
					&& movableBar.getVisibility() == View.VISIBLE) {
				movableBar.layoutInParent((ViewGroup) this);
			}
		}
	}

	public SwipeContentView getContentView() {
		return contentView;
	}

	public WindowState getState() {
		return state;
	}

	@SuppressWarnings("deprecation")
	public synchronized Animation buildFadeAnimation(View view) {
		if (exitAnimationSet == null) {
			// Moves right by the view's full width while fading from opaque to clear; widht * 0.0f
			// is simply 0.
			int widht = view.getMeasuredWidth();
			TranslateAnimation aniRight = new TranslateAnimation(
					(int) (widht * 0.0f), widht, 0, 0);

			AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);

			exitAnimationSet = new AnimationSet(true);
			exitAnimationSet.addAnimation(aniRight);
			exitAnimationSet.addAnimation(alphaAnimation);
			exitAnimationSet.setDuration(ANIMATION_DURATION);
		}
		exitAnimationSet.setAnimationListener(null);
		return exitAnimationSet;
	}

	@SuppressWarnings("deprecation")
	public synchronized Animation buildSlideAnimation(View view) {
		if (slideOutAnimation == null) {
			// Moves left by the view's full width, measured when the animation is first built.
			slideOutAnimation = new TranslateAnimation(0,
					-view.getMeasuredWidth(), 0, 0);
			slideOutAnimation.setDuration(ANIMATION_DURATION);
		}
		slideOutAnimation.setAnimationListener(null);
		return slideOutAnimation;
	}

	@Override
	public void onEventRecieved(int eventTag, Object obj) {
		switch (eventTag) {
		case 102:
			toolbarHidden = true;
			break;
		case 103:
			toolbarHidden = false;
			break;
		}
		// A relayout is posted for any tag, so measureContent picks up the new toolbarHidden
		// value.
		post(new SafeRunnable() {

			@Override
			public void runSafely() {
				requestLayout();
			}
		});
	}

	public void setTextSize(int textSize) {

		LeWebViewController.setTextSize(textSize, true);
	}

	public String describe() {
		StringBuilder builder = new StringBuilder();
		// Gives the content description and the context hash on the first line, then the content's
		// debug text or "ContentView null".
		builder.append(getContentDescription()).append("-")
				.append(getContext().hashCode()).append("\n");
		if (contentView == null) {
			builder.append("ContentView null");
		} else {
			builder.append(contentView.toDebugString());
		}
		return builder.toString();
	}
}
