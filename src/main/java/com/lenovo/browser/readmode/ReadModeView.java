/*
 * Full-screen read-mode container holding a ReadModeWebView under a ReadModeToolbar that slides in
 * and out as the page scrolls. The initialized flag means the loading page is showing and no
 * content has arrived yet. initialize sets the flag, and setContent and appendContent clear it;
 * LeReadModeManager reads it to choose between replacing and appending content. The static
 * isShowing reports whether this view is the control center's current feature.
 */
package com.lenovo.browser.readmode;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.BaseFrameView;
import unnamed.ThemeListener;
import unnamed.ViewUtils;

public class ReadModeView extends BaseFrameView implements ThemeListener {
    private static final int ANIMATION_DURATION_MS = 300;
    private ReadModeToolbar toolbar;
    private ReadModeWebView webView;
    /**
     * Running scroll total since the last threshold crossing or large single step.
     */
    private int scrollOffset;
    private boolean initialized;
    private ReadModeBridge bridge;

    public ReadModeView(Context context, ReadModeBridge bridge) {
        super(context);

        this.bridge = bridge;

        createChildren();
        initialize();
    }

    private void createChildren() {
        webView = new ReadModeWebView(getContext(), this, bridge);
        addView(webView);

        toolbar = new ReadModeToolbar(getContext(), this, bridge);
        addView(toolbar);
    }

    public static boolean isShowing() {
        View feature = LeControlCenter.getInstance().getCurrFeatureTarget();
        return feature == null ? false : feature instanceof ReadModeView;
    }

    public void initialize() {
        // Runs once per content cycle. After content clears the flag, the next call (made when
        // read mode exits) shows the loading page again, shows the toolbar and reloads its saved
        // font level.
        if (!initialized) {
            webView.showLoadingPage();
            toolbar.setVisibility(VISIBLE);
            toolbar.applyThemeStyle();

            initialized = true;

            StatusBarUtil
                    .applyStatusBarColor(LeHomeManager
                            .getInstance()
                            .getHeadGraphViewControlInterface()
                            .getBackgroundColorForStatusBar());
        }
    }

    public void setContent(ReadModeContent content) {
        webView.loadContent(content);

        initialized = false;
    }

    public void appendContent(ReadModeContent content) {
        webView.appendContent(content);

        initialized = false;
    }

    public void setFontSize(int value) {
        webView.setFontSize(value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);

        ViewUtils.measureView(toolbar, width, 0);

        // On KitKat and later the web view is shortened by the status bar height and laid out just
        // below it, while the toolbar starts at y=0.
        int statusBarHeight = 0;
        if (StatusBarUtil.isKitKatOrLater()) {
            statusBarHeight = LeThemeOldApi
                    .getStatusBarHeight();
        }

        ViewUtils.measureView(webView, width, height - statusBarHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A hidden toolbar is placed one toolbar height above the top, off screen.
        int toolbarY = (toolbar.getVisibility() == View.VISIBLE) ? 0
                : -toolbar.getMeasuredHeight();
        ViewUtils.layoutView(toolbar, 0, toolbarY);

        int statusBarHeight = 0;
        if (StatusBarUtil.isKitKatOrLater()) {
            statusBarHeight = LeThemeOldApi
                    .getStatusBarHeight();
        }

        ViewUtils.layoutView(webView, 0, statusBarHeight);

    }

    /**
     * One step above half the toolbar height shows the toolbar, and one step below minus its full
     * height hides it; smaller steps add up. With a 100 px toolbar, steps of +30 and +30 reach 60
     * > 50 and show it, while -40, -40 and -30 reach -110 < -100 and hide it. Each threshold
     * crossing resets the total to 0.
     */
    public void onScroll(int dy) {
        if (dy > toolbar.getMeasuredHeight() / 2) {
            if (toolbar.getVisibility() != View.VISIBLE) {
                showToolbar();
            }

            scrollOffset = 0;
        } else if (dy < -toolbar.getMeasuredHeight()) {
            if (toolbar.getVisibility() == View.VISIBLE) {
                hideToolbar();
            }

            scrollOffset = 0;
        } else {
            scrollOffset += dy;

            if (scrollOffset > toolbar.getMeasuredHeight() / 2) {
                if (toolbar.getVisibility() != View.VISIBLE) {
                    showToolbar();
                }

                scrollOffset = 0;
            } else if (scrollOffset < -toolbar.getMeasuredHeight()) {
                if (toolbar.getVisibility() == View.VISIBLE) {
                    hideToolbar();
                }

                scrollOffset = 0;
            }
        }
    }

    private void hideToolbar() {
        Animation translate = new TranslateAnimation(0, 0, toolbar
                .getMeasuredHeight(), 0);
        translate.setDuration(ANIMATION_DURATION_MS);
        toolbar.startAnimation(translate);

        toolbar.setVisibility(View.GONE);
    }

    private void showToolbar() {
        // The toolbar slides down over 300 ms, from one toolbar height above its slot into place.
        Animation translate = new TranslateAnimation(0, 0, -toolbar
                .getMeasuredHeight(), 0);
        translate.setDuration(ANIMATION_DURATION_MS);
        toolbar.startAnimation(translate);

        toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Package-private so ReadModeBridge can pass the web view to the read-mode transition.
     */
    ReadModeWebView getWebView() {
        return webView;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void onThemeChanged() {
        StatusBarUtil
                .setStatusBarIconColor(LeMainActivity.instance, false);
    }
}
