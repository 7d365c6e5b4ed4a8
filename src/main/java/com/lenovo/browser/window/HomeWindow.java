/*
 * Window for the home page. It adds top and bottom BorderView bars, rethemes them on event 200,
 * and fills its SwipeContentView either through LeCustomManager or with a HomePagerView. It never
 * enters fullscreen. Switching away resumes a target wrapper or runs an action. Layout stacks the
 * top bar under the tab strip and any visible title bar, and puts the bottom bar flush with the
 * content's bottom.
 */
package com.lenovo.browser.window;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.titlebar.TitleBarView;

import unnamed.BorderView;
import unnamed.HomePagerView;
import unnamed.ViewUtils;

public class HomeWindow extends WindowView {

	protected BorderView topBar;
	protected BorderView bottomBar;

	public HomeWindow(Context context, boolean useActionBar, boolean withBars) {
		super(context, useActionBar, null , true);

		topBar = createBar(context);
		addView(topBar);
		
		bottomBar = createBar(context);
		addView(bottomBar);
		// Registration with tag 200 is what routes theme events to onEventRecieved.
		LeEventCenter.getInstance().registerObserver(this, 200);
		
		// A ViewGroup skips onDraw unless willNotDraw is cleared, so the background fill in onDraw
		// only runs when withBars is true.
		if (withBars) {			
			setWillNotDraw(false);
		}
	}
	
	@Override
	public void onEventRecieved(int eventTag, Object obj) {
		super.onEventRecieved(eventTag, obj);
		// The theme walk misses this window while a web page holds the main view, so the bars
		// take a theme change from its event (200), as the home pager does.
		if (eventTag == 200) {
			topBar.onThemeChanged();
			bottomBar.onThemeChanged();
		}
	}

	@Override
	public LeWindowWrapper createWrapper(LeWindowWrapper wrapper) {
		return new LeWindowWrapper.LeHomeWrapper(this, new WindowParams());
	}
	
	@Override
	protected boolean canEnterFullScreen(boolean right) {
		// Because SwipeContentView.shouldHandleSwipe requires this method to return true, swipe
		// tabs on the home window never reach completion.
		return false;                                  // HomeWindow always not fullscreen
	}
	
	@Override
	protected void onStart() {
	}

	@Override
	protected void onStop() {
		// SwipeContentView calls onStop when a right-to-left swipe passes 0.8 of its threshold.
		getWindowWrapper().goForward(enabled);
	}


	@Override
	public WindowView showWindow() {
		super.showWindow();
		// Each time the window is shown, the title bar is hidden and fullscreen is left.
		LeControlCenter.getInstance().getTitlebarView().setVisibility(View.GONE);
		exitFullScreen();
		return this;
	}
	
	@Override
	public boolean onSwitchIn(WindowParams params) {
		return false;
	}

	@Override
	public boolean onSwitchOut(WindowParams params) {
		// Switching out is only possible when the params carry a target wrapper or an action.
		return (params.getWrapper() != null || params.getAction() != null);
	}
	
	@Override
	protected boolean onTransition(WindowParams params, boolean animate, boolean toAddress) {
		return false;
	}

	@Override
	public boolean onSwitchTo(WindowParams params, boolean animate) {
		// A wrapper takes precedence: when one is present it is resumed and the action is not run.
		// When neither is present, nothing happens and the method returns false.
		boolean b = onSwitchOut(params);
		if (!b) {
		} else {
			LeWindowWrapper toWrapper = params.getWrapper();
			if (toWrapper != null) {
				LeWindowWrapper.sWindowManager.changeMode(toWrapper.resume(), true);
			} else {
				params.getAction().run();
			}
		}
		return b;
	}

	@Override
	public boolean isLoading() {
		return LeCustomManager.getInstance().refreshInHome();
	}
	
	@Override
	public void removeContent() {
		// The result of releaseHome is ignored, and super.removeContent runs either way.
		if (!LeCustomManager.releaseHome(contentView)) {
		}
		super.removeContent();
	}
	
	@Override
	protected SwipeContentView createContentView(Context context, Object params) {
		SwipeContentView content = new SwipeContentView(context);
		content.setWindow(this);
		// When the custom manager declines to add its own view, the default HomePagerView is
		// added.
		if (!LeCustomManager.getInstance().addHomeView(content)) {
			addHomeContent(content);
		}
		return content; 
	}
	
	public void addHomeContent(SwipeContentView content) {
		content.addView(new HomePagerView(getContext()));
	}

	@Override
	public void onFinish() {
	}
	

	public HomePagerView getHomeView() {
		// Returns null when custom content or extra children are present, because only a sole
		// HomePagerView child qualifies.
		if (contentView != null && contentView.getChildCount() == 1
				&& contentView.getChildAt(0) instanceof HomePagerView) {
			return (HomePagerView) contentView.getChildAt(0);
		} else {
			return null;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn after super.onDraw, so the theme background covers anything super drew.
		canvas.drawColor(LeThemeOldApi.getBgColor());
	}


	@Override
	protected void measureContent(int widthMeasureSpec, int heightMeasureSpec) {
		super.measureContent(widthMeasureSpec, heightMeasureSpec);

		// A height spec of 0 is MeasureSpec UNSPECIFIED with size 0, so each bar picks its own
		// height.
		if (topBar != null && topBar.getVisibility() == View.VISIBLE)
			topBar.measure(widthMeasureSpec, 0);
		if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE)
			bottomBar.measure(widthMeasureSpec, 0);
	}

	@Override
	protected void layoutContent() {
		super.layoutContent();
		// Without a control view, the bars keep whatever position they had.
		if (LeControlCenter.getInstance().getControlView() == null) {

		} else {
			int top = LeControlCenter.getInstance().getControlView().getTabHeight() + 0;

			TitleBarView titleBarView = LeControlCenter.getInstance().getTitlebarView();
			if (titleBarView != null && titleBarView.getVisibility() == VISIBLE) {
				top += titleBarView.getMeasuredHeight();
			}

			if (topBar != null && topBar.getVisibility() == View.VISIBLE)
				ViewUtils.setPosition(topBar, 0, top);
			// Puts the bottom bar's lower edge on the content's bottom. For example, tab 40, no
			// title bar, content 1000 and bar 60 give a top bar at 40 and a bottom bar at 40 +
			// 1000 - 60 = 980. The offset grows even when the top bar is hidden.
			top += contentView.getMeasuredHeight() - bottomBar.getMeasuredHeight();
			if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE)
				ViewUtils.setPosition(bottomBar, 0, top);
		}
	}
	
	
	public BorderView createBar(Context context) {
		return new BorderView(context, 0);
	
	}

}
