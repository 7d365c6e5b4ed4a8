/*
 * Pairs one WindowView with its WindowParams model and forwards navigation queries from the window
 * list to that view together with the model. The constructor, reset and resume register the
 * wrapper on its view. Page-specific calls are inert in the base class: empty title and URL, a
 * null callback result, and false from closeWindow and onBackPressed. destroy and release both
 * detach the view, but destroy calls releaseWrapper on the model and marks the wrapper recycled,
 * while release only clears the model's state. The static manager reference lets any wrapper open
 * or swap in an explorer window.
 */
package com.lenovo.browser.window;

import android.view.View;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.INoProGuard;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.home.right.main.LeMainPageManager;
import com.lenovo.browser.titlebar.TitleBarView;

import unnamed.HomeViewControl;
import unnamed.MainView;
import unnamed.ToolbarView;

public class LeWindowWrapper extends LeBasicContainer implements INoProGuard {
    /**
     * Set by the LeWindowManager constructor; fetchNewForegroundExplorer depends on it.
     */
    public static LeWindowManager sWindowManager;
    /**
     * Set only by destroy, not by release.
     */
    protected boolean mRecycled;
    protected WindowParams mModel;
    protected WindowView mWindow;

    public static class LeHomeWrapper extends LeWindowWrapper {
        public LeHomeWrapper(WindowView window, WindowParams model) {
            super(window, model);
        }

        @Override
        public boolean onBackPressed() {
            boolean homeHandled = LeMainPageManager.getInstance().exitEditionModeIfNecessary(true);
            HomeViewControl.HomeViewControlInterface control = LeHomeManager.getInstance().getHomeViewControlInterface();
            if (control != null) {
                return homeHandled || control.handleBackPressed();
            } else {
                return homeHandled;
            }
        }

        public HomeWindow getHomeWindow() {
            return (HomeWindow) this.mWindow;
        }

        @Override
        public boolean canGoBack() {
            return false;
        }
    }

    /**
     * The window must be non-null, since the wrapper registers itself on it at once.
     */
    public LeWindowWrapper(WindowView window, WindowParams model) {
        this.mWindow = window;
        this.mModel = model;
        this.mWindow.setWindowWrapper(this);
    }

    /**
     * After this, getWindow returns null, the navigation methods return false, and reset or resume
     * would fail on the null fields.
     */
    public void destroy() {
        if (this.mWindow != null) {
            this.mWindow.removeContent();
        }
        this.mWindow = null;
        if (this.mModel != null) {
            this.mModel.releaseWrapper();
        }
        this.mModel = null;
        this.mRecycled = true;
    }

    public void release() {
        if (this.mWindow != null) {
            this.mWindow.removeContent();
        }
        this.mWindow = null;
        if (this.mModel != null) {
            this.mModel.clearState();
        }
        this.mModel = null;
    }

    public LeWindowWrapper reset() {
        this.mModel.reset();
        this.mWindow.setWindowWrapper(this);
        return this;
    }

    /**
     * Returns this, so callers such as changeModeToHome can resume and pass the wrapper on in one
     * expression.
     */
    public LeWindowWrapper resume() {
        this.mWindow.showWindow();
        this.mModel.onRelease();
        this.mWindow.setWindowWrapper(this);
        return this;
    }

    public WindowView getWindow() {
        return this.mWindow;
    }

    public WindowParams getModel() {
        return this.mModel;
    }

    /**
     * With withNew, adds a new window and switches to it, which yields null at the window limit.
     * Otherwise it replaces the current slot.
     */
    public LeExploreManager fetchNewForegroundExplorer(boolean withNew) {
        if (withNew) {
            return sWindowManager.openNewExploreWindow();
        }
        return sWindowManager.fetchExploreWindow();
    }

    public void getAyncWebViewData(LeExploreManager.TitleAndUrlCallback callback) {
        if (callback != null) {
            callback.onTitleAndUrlResult(null);
        }
    }

    public String getCurrentTitle() {
        return "";
    }

    public String getCurrentUrl() {
        return "";
    }

    /**
     * Answered by the view's onSwitchIn with this model; false once the view is gone.
     */
    public boolean canGoBack() {
        if (this.mWindow == null) {
            return false;
        }
        return this.mWindow.onSwitchIn(this.mModel);
    }

    /**
     * Answered by the view's onSwitchOut with this model.
     */
    public boolean canGoForward() {
        if (this.mWindow == null) {
            return false;
        }
        return this.mWindow.onSwitchOut(this.mModel);
    }

    public boolean goBack(Boolean isNotReverse, boolean isNotAnimation) {
        return goBack(isNotReverse, isNotAnimation, false);
    }

    /**
     * Delegates to the view with the model and both flags; false once the view is gone.
     */
    public boolean goBack(Boolean isNotReverse, boolean isNotAnimation, boolean needToHistory) {
        if (this.mWindow == null) {
            return false;
        }
        return this.mWindow.goBack(this.mModel, isNotAnimation, needToHistory);
    }

    public boolean goForward(boolean isNotAnimation) {
        if (this.mWindow == null) {
            return false;
        }
        return this.mWindow.onSwitchTo(this.mModel, isNotAnimation);
    }

    public void refresh() {
        if (this.mWindow != null) {
            this.mWindow.isLoading();
        }
    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean closeWindow() {
        return false;
    }

    /**
     * Acts only when animating in and when the topmost child of the main view is not a HomeWindow.
     */
    public void enterFullScreen(boolean isAnimateIn) {
        if (isAnimateIn) {
            MainView rootView = LeControlCenter.getInstance().getRootView().getMainView();
            if (rootView != null && rootView.getChildCount() > 0 && !(rootView.getChildAt(rootView.getChildCount() - 1) instanceof HomeWindow)) {
                LeControlCenter.getInstance().hideStatusBar();
                if (LeControlCenter.getInstance().getControlView() != null) {
                    LeControlCenter.getInstance().getControlView().enterFullScreen();
                }
            }
        }
    }

    /**
     * Unlike enterFullScreen, runs without any check of the current view.
     */
    public void backFullScreen() {
        LeControlCenter.getInstance().showStatusBar();
        if (LeControlCenter.getInstance().getControlView() != null) {
            LeControlCenter.getInstance().getControlView().exitFullScreen();
        }
    }

    public void onSettingTextSizeChanged(int settingtextsize) {
    }

    /**
     * Both bars are null-checked here because changeMode can run before they exist.
     */
    public void onSwitchMode() {
        TitleBarView titleBarView = LeControlCenter.getInstance().getTitlebarView();
        if (titleBarView != null) {
            titleBarView.onPageCleared();
        }
        ToolbarView toolbarView = LeControlCenter.getInstance().getToolbarView();
        if (toolbarView != null) {
            toolbarView.onSwitchMode();
        }
    }

    /**
     * Not null-checked; called from switchWindow after the control center has switched views.
     */
    public void onWindowSwitch() {
        LeControlCenter.getInstance().getTitlebarView().updateLoadingProgress();
        LeControlCenter.getInstance().getToolbarView().refreshNavigation();
    }

    public void onFeatureViewOpen() {
        LeControlCenter.getInstance().getToolbarView().updateForwardButton();
    }

    /**
     * Requires a live view; it throws after release or destroy.
     */
    public boolean isShowing() {
        if (this.mWindow.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }
}
