/*
 * A browser window whose content is one web view inside a container, adding swipe navigation, a
 * full-screen layout and an optional page-turn overlay to the base window. createContentView
 * builds the container and a web view callback, and setWindowWrapper then gives that callback the
 * LeExploreManager built by createWrapper. Showing and hiding attach and detach the web view.
 * Measure and layout split between a full-screen path and the base content path, and the overlay
 * is then sized to the whole window. The overlay button is static, so one instance moves between
 * windows and is dropped by releaseSharedViews.
 */
package com.lenovo.browser.explornic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.window.LeWindowWrapper;
import com.lenovo.browser.window.SwipeContentView;
import com.lenovo.browser.window.WindowParams;
import com.lenovo.browser.window.WindowView;
import com.lenovo.webkit.LeWebView;

import unnamed.BooleanSetting;
import unnamed.ClockView;
import unnamed.DensityUtils;
import unnamed.ExploreWebViewCallback;
import unnamed.ExploreWebViewContainer;

@SuppressLint("NewApi")
public class ExploreWindow extends WindowView {
    private static final boolean DEBUG_FLAG = false;
    /**
     * Shared by every ExploreWindow. showOverlay detaches it from whichever window held it before
     * adding it here.
     */
    protected static TurnPageButton overlayView;

    /**
     * Scratch rect reused by each measure pass to set the active areas of the overlay and the
     * movable bar.
     */
    private Rect tempRect = new Rect();
    private ExploreWebViewListener exploreListener;
    /**
     * Process-wide settings read by key. onFullScreenChanged checks fullscreenPref on each call.
     */
    public static BooleanSetting fullscreenPref = new BooleanSetting(
            DataType.BOOLEAN, "fullscreen", false);
    public static BooleanSetting smartConnectPref = new BooleanSetting(
            DataType.BOOLEAN, "smartconnect", false);

    /**
     * Touch mode value that isScrollable compares against the web view's current mode.
     */
    private static final int TOUCH_MODE_SLIDE = 3;
    public ExploreWindow(Context context, boolean refreshPage, boolean animateOnAttache) {
        super(context, refreshPage, null, animateOnAttache);
        // The overlay is updated only when animateOnAttache is true; otherwise its current state
        // is left as it is.
        updateTurnPageButton(animateOnAttache);
    }

    @Override
    public WindowView showWindow() {
        super.showWindow();
        LeControlCenter.getInstance().getTitlebarView().setVisibility(View.VISIBLE);
        // Passing true makes every show re-read the turn-page setting.
        updateTurnPageButton(true);
        return this;
    }

    @Override
    public void releaseSharedViews() {
        // Clearing the static reference makes the next showOverlay create a new button.
        overlayView = null;
        super.releaseSharedViews();
    }

    /**
     * Creates the shared button on first use, makes it visible, re-parents it into this window,
     * then requests layout so onMeasure and onLayout place it.
     */
    public synchronized void showOverlay() {
        if (overlayView == null) {
            overlayView = new TurnPageButton(getContext());
        }
        overlayView.setVisibility(View.VISIBLE);
        addView(DensityUtils.removeFromParent(overlayView));
        requestLayout();
    }

    public synchronized void hideOverlay() {
        if (overlayView != null) {
            // Hiding only sets GONE. The button stays a child of the window that last added it,
            // and onMeasure and onLayout skip it.
            overlayView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        LeWebView view = getExploreView();
        if (view != null) {
            view.attach();
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        LeWebView view = getExploreView();
        if (view != null) {
            view.dettach();
        }
    }

    @Override
    public boolean isContentReady() {
        // Without a content view holding exactly one child, the window is reported as not ready.
        return getExploreView() != null ? getExploreView().isReady() : false;
    }

    @Override
    public void onWindowShown() {
        getExploreWrapper().beforeGoBack();
    }

    @Override
    protected boolean isFullScreenHidden() {
        // canScrollHorizontally needs API 14, so older systems always report false here.
        if (Build.VERSION.SDK_INT < 14) {
            return false;
        }
        LeWebView view = getExploreView();
        View child = view != null ? view.getRealWebview() : null;
        if(child != null) {
            // Returns false only when the page can still scroll both left and right. A page at
            // either horizontal edge counts as hidden.
            if(child.canScrollHorizontally(-1) && child.canScrollHorizontally(1)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean canEnterFullScreen(boolean slidePre) {
        boolean ret = false;
        LeWebView view = getExploreView();
        if (view != null) Logger.logInfo("new guesture:" + view.getTouchMode());
        View child = view != null ? view.getRealWebview() : null;
        if(child != null) {
            // When slidePre is true, entry is allowed only when the page cannot scroll further
            // left.
            if(slidePre) {
                if (Build.VERSION.SDK_INT < 14) {
                    ret = false;
                } else {
                    ret = !child.canScrollHorizontally(-1);
                }
            } else {
                // The other direction also needs a forward history entry, and then the page must
                // be at its right edge.
                if(!view.canGoForward()) {
                    ret = false;
                } else if ( Build.VERSION.SDK_INT < 14) {
                    ret = false;
                } else {
                    ret = !child.canScrollHorizontally(1);
                }
            }
        }
        return ret;
    }

    @Override
    protected boolean isScrollable() {
        LeWebView view = getExploreView();
        // Only the slide touch mode lets the window scroll. The mode is read fresh on each call.
        int touchmode = view.getTouchMode();
        Logger.logInfo("cw guesture touchmode:" + touchmode);
        return touchmode == TOUCH_MODE_SLIDE;
    }

    @Override
    protected void onStart() {
        // The start of a swipe goes back in history and its stop goes forward. Both pass the
        // window's enabled flag to the wrapper.
        getWindowWrapper().goBack(true, enabled);
        Logger.logInfo("cw slide goback");
    }

    @Override
    protected void onStop() {
        getWindowWrapper().goForward(enabled);
        Logger.logInfo("cw slide goforward");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The FULL state uses the local full-screen measure; every other state uses the base
        // content measure.
        if (state == WindowState.FULL) {
            measureFullscreen(widthMeasureSpec, heightMeasureSpec);
        } else {
            measureContent(widthMeasureSpec, heightMeasureSpec);
        }

        if(overlayView != null && overlayView.getVisibility() == View.VISIBLE) {
            // Measured with unspecified specs so it takes its own size, then given the whole
            // window as the area it may occupy.
            overlayView.measure(0, 0);
            tempRect.set(0, 0,
                    MeasureSpec.getSize(widthMeasureSpec),
                    MeasureSpec.getSize(heightMeasureSpec));
            overlayView.setActiveRect(tempRect);
        }
    }

    private void measureFullscreen(int widthMeasureSpec, int heightMeasureSpec) {
        int width, height;

        height = MeasureSpec.getSize(heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);

        if (contentView != null && contentView.getVisibility() == View.VISIBLE) {
            // Content fills the full size taken from the parent specs.
            DensityUtils.measureView(contentView, MeasureSpec.getSize(widthMeasureSpec),
                    height);

        }

        if(movableBar != null && movableBar.getVisibility() == View.VISIBLE) {
            movableBar.measure(0, 0);
            tempRect.set(0, 0, width, height);
            movableBar.setActiveRect(tempRect);
        }
        // The clock float view is measured only while the full-screen clock setting is on. Its
        // active area comes from ClockView rather than from the window size.
        if(fullscreenClockSetting.getBoolean()) {
            if(floatView != null && floatView.getVisibility() == View.VISIBLE) {
                floatView.measure(0,0);
                floatView.setActiveRect(ClockView.createClockRect(floatView.getContext()));
            }
        }
        // Full screen always takes the exact spec sizes, whatever the mode of each spec.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (state == WindowState.FULL) {
            layoutFullscreenChildren();
        } else {
            layoutContent();
        }
        // The overlay places itself relative to this window after the content is laid out, in
        // either state.
        if(overlayView != null && overlayView.getVisibility() == VISIBLE) {
            overlayView.layoutInParent(this);
        }
    }

    protected void layoutFullscreenChildren() {
        if (contentView != null && contentView.getVisibility() == View.VISIBLE) {
            // Content is pinned at the top-left corner with its measured size, with no bar offset
            // in full screen.
            contentView.layout(0, 0,
                    0+contentView.getMeasuredWidth(),
                    0+contentView.getMeasuredHeight());
        }

        if(movableBar != null && movableBar.getVisibility() == View.VISIBLE) {
            movableBar.layoutInParent(this);
        }

    }

    @Override
    public void onFullScreenChanged(boolean inFullscreen) {
        // With the full-screen setting off, the window always exits full screen, whatever
        // inFullscreen says.
        if (fullscreenPref.getBoolean()) {
            enterFullScreen(inFullscreen);
        } else {
            exitFullScreen();
        }
    }

    public void updateTurnPageButton(boolean animateOnAttach) {
        if(animateOnAttach) {
            // A new setting object is built on each call, so the stored value is read fresh every
            // time.
            BooleanSetting turn_page_Pref = new BooleanSetting(
                    DataType.BOOLEAN, "turn_page_button", false);
            if(turn_page_Pref.getBoolean()) {
                showOverlay();
            } else {
                hideOverlay();
            }
        }
    }

    @Override
    protected SwipeContentView createContentView(Context context, Object arg) {
        SwipeContentView contentView = new SwipeContentView(context);
        contentView.setWindow(this);

        // The anonymous subclass only delegates to the superclass web view factory.
        ExploreWebViewContainer container = new ExploreWebViewContainer(context) {
            @Override
            protected LeWebView createWebView(Context context) {
                return super.createWebView(context);
            }
        };

        // The callback is created before any wrapper exists; setWindowWrapper supplies its manager
        // later.
        exploreListener = new ExploreWebViewCallback(container);
        LeWebView view = container.getRefreshableView();
        view.setTag("explore_view");
        view.setListener(exploreListener);
        // The container becomes the content's only child, which getExploreView relies on.
        contentView.addView(container);
        return contentView;
    }

    @Override
    public LeWindowWrapper createWrapper(LeWindowWrapper oldWrapper) {
        LeExploreManager wrapper = new LeExploreManager(this, new WindowParams());

        // When an older explore manager is replaced and animateOnAttach is set, its current URL
        // and the new view's title are passed to the new wrapper.
        if(oldWrapper != null && oldWrapper instanceof LeExploreManager) {
            if(animateOnAttach) {
                String url = ((LeExploreManager)oldWrapper).getCurrentUrl();
                wrapper.notifyUrlRealted(wrapper.getExploreView(),
                        url, wrapper.getExploreView().getCurrTitle());
            }
        }
        return wrapper;
    }

    @Override
    public void setWindowWrapper(LeWindowWrapper wrapper) {
        super.setWindowWrapper(wrapper);
        // The cast throws if the wrapper is not an LeExploreManager. exploreListener is set in
        // createContentView, so that method must have run first.
        LeExploreManager exploreManager = (LeExploreManager) wrapper;
        exploreListener.setExploreManager(exploreManager);
    }

    @Override
    public void removeContent() {
        // The web view is released before the base class removes the content, while getExploreView
        // can still find it.
        LeExploreManager.releaseExplorer(getExploreView());
        super.removeContent();
    }

    public LeWebView getExploreView() {
        // Returns the web view only when the content holds exactly one child, which is cast to the
        // container; otherwise returns null.
        return contentView != null && contentView.getChildCount() == 1 ?
                (((ExploreWebViewContainer) contentView.getChildAt(0)).getRefreshableView()) :
                    null;
    }

    public LeExploreManager getExploreWrapper() {
        // createWrapper only returns LeExploreManager instances, so this cast matches wrappers
        // built there.
        return (LeExploreManager)getWindowWrapper();
    }

    public static View createPlaceholderView(Context context) {
        AssistToolBar view = new AssistToolBar(context);
        return view;
    }
}
