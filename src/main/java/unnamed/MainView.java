/*
 * Holds the browser's top-level windows and switches between them, adding the incoming window,
 * optionally animating one or both windows, then removing the outgoing one once any web-view
 * screenshot is ready. Public entry points funnel into performSwitch, which adds the incoming view
 * and broadcasts an event. It then hands off to switchWindowCore either directly or from an
 * animation-end listener, and switchWindowCore calls replaceWindow. The addView and removeView
 * overrides call onShow and onHide on window children. An opaque background view is layered above
 * the window list only for home-to-explore switches, and its colour follows the theme.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.explornic.AssistToolBar;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.explornic.ScreenshotUtils;
import com.lenovo.browser.menu.OrientationHelper;
import com.lenovo.browser.settinglite.WebviewThemeView;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.window.HomeWindow;
import com.lenovo.browser.window.LeWindowManager;
import com.lenovo.browser.window.WindowView;
import com.lenovo.webkit.LeWebView;

import java.util.ArrayList;
import java.util.List;

public class MainView extends ClickableOverlay implements LeEventCenter.EventObserver {

	protected LeWindowManager windowManager;
	/**
	 * Created in initView but only added as a child during a home-to-explore switch. Because it is
	 * clickable, it takes touches that would otherwise reach views beneath it.
	 */
	private View backgroundView;
	private static final int darkBackgroundColor = 0xFF0F1014;

	public MainView(Context context) {
		super(context);
		Logger.info("cw mainview create");
		// Runs before initView, so the manager's current window becomes the first child.
		initWindowManager();
		setContentDescription("mainview");
		initView(context);
		updateBackground();
	}

	private void initView(Context context) {
		backgroundView = new View(context);
		backgroundView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		backgroundView.setClickable(true);
		LeEventCenter.getInstance().registerObserver(this, 2000);
	}

	private void updateBackground() {
		if (backgroundView != null) {
			if (LeThemeManager.getInstance().isDarkTheme()) {
				backgroundView.setBackgroundColor(darkBackgroundColor);
			} else {
				backgroundView.setBackgroundColor(WebviewThemeView.getWebViewThemeBgColor());
			}
		}
	}

	public void release() {
		// removeAllViews does not go through the removeView override, so windows removed here get
		// no onHide.
		windowManager.recycle();
		removeAllViews();
		windowManager = null;
	}

	protected boolean isNavigationDisabled() {
		return false;
	}

	protected void initWindowManager() {
		windowManager = new LeWindowManager(false);
		addView(DensityUtils.removeFromParent(windowManager.getCurrentWrapper().getWindow()));
	}

	public void switchWindow(WindowView old, WindowView newWin, boolean in, Animation a, boolean fadeForBack,
			final SafeRunnable callback) {
		switchWindowAnimated(old, newWin, in, a, fadeForBack, callback, true);
	}

	public void switchWindowAnimated(final WindowView old, final WindowView newWin, boolean in, Animation a,
			boolean fadeForBack, final SafeRunnable callback, boolean takeSnapshot) {
		// A null newWin makes the whole call do nothing, including the callback.
		if (newWin != null) {
			// With in set, only the explore-to-home and home-to-explore pairs are handled, and any
			// other pair does nothing. These two branches ignore callback and takeSnapshot.
			if (in && old != null) {
				if (old instanceof ExploreWindow && newWin instanceof HomeWindow) {
					slideInExplore((ExploreWindow) old, (HomeWindow) newWin);
				} else if (old instanceof HomeWindow && newWin instanceof ExploreWindow) {
					slideBackToWindow((HomeWindow) old, (ExploreWindow) newWin);
				}
			} else if (a != null) {
				switchWithAnimation(old, newWin, a, callback);
			} else {
				performSwitch(old, null, newWin, null, callback, takeSnapshot);
			}
		}
	}

	private void switchWithAnimation(WindowView old, WindowView newWin, Animation a, final SafeRunnable callback) {
		switchWithAnimations(old, null, newWin, a, callback);
	}

	private void slideInExplore(ExploreWindow old, HomeWindow newWin) {
		int distance = newWin.getMeasuredWidth();
		// Starts the home window 20% of its width to the left and slides it to 0 over 100 ms. A
		// width of 1080 starts it at -216 px.
		TranslateAnimation translate = new TranslateAnimation((float) (-distance * 0.2), 0f, 0f, 0f);
		translate.setDuration(100);
		translate.setInterpolator(new AccelerateDecelerateInterpolator());
		switchWithAnimations(old, null, newWin, translate, null);
	}

	private void slideBackToWindow(final HomeWindow old, final ExploreWindow newWin) {
		// With no animations, performSwitch calls switchWindowCore directly.
		switchWithAnimations(old, null, newWin, null, null);
	}

	public void switchWithAnimations(final WindowView old, final Animation oldAnimation, final WindowView newWin,
			final Animation newAnimation, final SafeRunnable callback) {
		performSwitch(old, oldAnimation, newWin, newAnimation, callback, true);
	}

	public void performSwitch(final WindowView from, final Animation fromAnimation, final WindowView to,
			final Animation toAnimation, final SafeRunnable callback, final boolean showScreenshot) {
		// Switching a window to itself is a no-op, with no event and no callback.
		if (from == to) {
			return;
		}

		DensityUtils.removeFromParent(to);

		// The orientation is changed 100 ms later on the main thread. Home-to-explore applies the
		// orientation helper, and any switch to a home window forces portrait.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (from instanceof HomeWindow && (to instanceof ExploreWindow)) {
					OrientationHelper.applyOrientation(LeBasicContainer.sActivity);
				}else if (to instanceof HomeWindow) {
					LeBasicContainer.sActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		}, 100);

		if (from instanceof HomeWindow && to instanceof ExploreWindow) {
			// The explore window goes to index 0, under every existing child, and the background
			// view is re-added on top.
			addView(to, 0);
			DensityUtils.removeFromParent(backgroundView);
			addView(backgroundView);

			if (LeControlCenter.getInstance().getTitlebarView() != null) {
				LeControlCenter.getInstance().getTitlebarView().setVisibility(View.VISIBLE);
			}
			LeEventCenter.getInstance().broadcastEvent(501);
		} else {
			// In every other case the incoming window is added last, so it draws above the rest.
			addView(to);
			LeEventCenter.getInstance().broadcastEvent(500);
		}
		Animation.AnimationListener listener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// The incoming window is passed as switchWindowCore's from and the outgoing one as
				// its to, so replaceWindow acts on the outgoing window.
				switchWindowCore(to, from, callback, showScreenshot);
			}
		};

		boolean listenerSet = false;

		// Only one animation gets the listener, the incoming one if present. This keeps
		// switchWindowCore from running twice when both windows animate.
		if (toAnimation != null) {
			to.startAnimation(toAnimation);
			toAnimation.setAnimationListener(listener);
			listenerSet = true;
		}

		if (fromAnimation != null) {
			from.startAnimation(fromAnimation);
			if (!listenerSet) {
				// 避免重复监听
				fromAnimation.setAnimationListener(listener);
				listenerSet = true;
			}
		}

		// With no animation at all, the switch finishes synchronously.
		if (!listenerSet) {
			switchWindowCore(to, from, callback, showScreenshot);
		}
	}

	public void switchWindowSimple(WindowView from, WindowView to, SafeRunnable callback) {
		// Arguments are passed in their own order, so replaceWindow acts on to here.
		switchWindowCore(from, to, callback, true);
	}

	public void switchWindowCore(final WindowView from, final WindowView to, final SafeRunnable callback,
			final boolean showScreenshot) {
		LeWebView webView = null;
		// The web view is taken only when from is an ExploreWindow and stays null otherwise.
		if (from != null) {
			if (from instanceof ExploreWindow) {
				webView = ((ExploreWindow) from).getExploreView();
			}
		}
		// Without a screenshot, the window is replaced at once. Otherwise replacement waits for
		// ScreenshotUtils to report that the web view is ready.
		if (!showScreenshot) {
			replaceWindow(to, callback);
		} else {
			ScreenshotUtils.waitUntilReady(webView, new ScreenshotUtils.ScreenshotCallback() {
				@Override
				public void onFinished() {
					if (from instanceof ExploreWindow && to instanceof HomeWindow) {
						// Explore-to-home replacement is deferred a further 20 ms. Then the
						// explore window is switched back to full screen and its wrapper is told
						// about the mode switch.
						MainView.this.postDelayed(new SafeRunnable() {
							@Override
							public void runSafely() {
								replaceWindow(to, callback);

								if (from != null) {
									from.onFullScreenChanged(true);
									if (from.getWindowWrapper() != null) {
										from.getWindowWrapper().onSwitchMode();
									}
								}
							}
						}, 20);
					} else {
						replaceWindow(to, callback);
					}
				}
			});
		}
	}

	private void replaceWindow(WindowView to, SafeRunnable callback) {
		// When the target is the window now showing, only an ExploreWindow is touched. Removing
		// and re-adding it fires onHide and then onShow around the callback, and the callback
		// never runs for other window types.
		if (LeControlCenter.getInstance().getCurrentShowingWindow() == to) {
			if (to instanceof ExploreWindow) {
				removeView(to);
				if (callback != null) {
					callback.runSafely();
				}
				addView(to);
			}
		} else {
			// Otherwise the background view and the target are both removed before the callback
			// runs.
			removeView(backgroundView);
			removeView(to);
			if (callback != null) {
				callback.runSafely();
			}
		}

	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// The other addView overloads route through this one, so every added window gets onShow
		// before it is attached.
		if (child instanceof WindowView) {
			((WindowView) child).onShow();
		}
		super.addView(child, index, params);
	}

	@Override
	public void setVisibility(int visibility) {
		// The explore web view is attached or detached before the visibility changes.
		LeWebView wv = ScreenshotUtils.findExploreView(this);
		if (wv != null) {
			if (visibility == View.VISIBLE) {
				wv.attach();
			} else {
				wv.dettach();
			}
		}
		super.setVisibility(visibility);
	}

	@Override
	public void removeView(View view) {
		super.removeView(view);
		// onHide runs only after the view has left the hierarchy.
		if (view instanceof WindowView) {
			((WindowView) view).onHide();
		}
	}

	/** The windows that the main view holds, one a line, for the re-entry log. */
	public String getDebugInfo() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < getChildCount(); i++) {
			builder.append(getChildAt(i)).append("\n");
		}
		return builder.toString();
	}

	private void logChildren() {
		for (int i = 0; i < getChildCount(); i++) {
			Logger.debug("cw main child:" + getChildAt(i));
		}
		Logger.debug("cw main children end---------");
	}

	/**
	 * 可以加一个boolean，是否需要清空其他类型的窗口
	 * 
	 * @param child
	 *            需要显示的视图
	 * @param isLast
	 *            是否加在视图列表的末尾
	 */
	public void insertView(View child, boolean isLast) {
		if (isLast) {
			// With isLast false the view goes to index 0, under every other child.
			addView(DensityUtils.removeFromParent(child));
		} else {
			addView(DensityUtils.removeFromParent(child), 0);
		}
		Logger.info("main view insert:" + child);
	}

	/**
	 * 移除除指定窗口外的所有窗口视图
	 */
	public void removeOtherWindows(WindowView ignore) {
		// Children are collected first because removing them while indexing would shift later
		// indices and skip views.
		List<View> removeList = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof WindowView && child != ignore) {
				removeList.add(child);
			}
		}
		for (View child : removeList) {
			removeView(child);
			Logger.info("main view remove:" + child);
		}
	}

	/**
	 * 检查当前窗口栈中是否包含了所需窗口
	 */
	public boolean containsWindow(WindowView window) {
		// Only direct children are checked.
		return indexOfChild(window) != -1;
	}

	public LeWindowManager getWindowManager() {
		return windowManager;
	}

	public String describe() {
		StringBuilder sb = new StringBuilder();
		sb.append(getContentDescription()).append("-").append(getContext().hashCode()).append("\n");

		// An empty container reports "Window null". Non-window children are skipped, so a
		// container holding no windows prints only the header line.
		if (getChildCount() == 0) {
			sb.append("Window null");
		} else {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child != null && child instanceof WindowView) {
					sb.append(((WindowView) child).describe());
				}
			}
		}

		return sb.toString();
	}
	
	@Override
	public void onThemeChanged(){
		updateBackground();
	}

	static class ExploreContainer extends ClickableOverlay implements AssistContainer.Listener {
		private AssistToolBar exploreView;

		public ExploreContainer(Context context) {
			super(context);
			// The placeholder is cast to AssistToolBar, so it must return that type or the
			// constructor throws.
			exploreView = (AssistToolBar) ExploreWindow.createPlaceholderView(context);
			addView(exploreView);
			setBackgroundColor(Color.RED);
		}

		public AssistToolBar getExploreView() {
			return exploreView;
		}

		/**
		 * Each lifecycle call is forwarded to the toolbar.
		 */
		@Override
		public void onShow() {
			if (exploreView != null) {
				exploreView.onShow();
			}
		}

		@Override
		public void onHide() {
			if (exploreView != null) {
				exploreView.onHide();
			}
		}

		@Override
		public void onUpdate() {
			if (exploreView != null) {
				exploreView.onUpdate();
			}
		}
	}

	@Override
	public void onEventRecieved(int eventId, Object o) {
		switch (eventId) {
		case 2000:
				// Event 2000 is registered in initView. It refreshes the background through
				// updateBackground, which also checks for the dark theme.
				updateBackground();
			break;
		// All other event ids are ignored.
		default:
			break;
		}
	}
}
