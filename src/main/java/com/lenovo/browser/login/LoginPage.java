/*
 * Builds a full-screen login page with a title bar stacked above a scroll view that holds the
 * phone login panel. The title bar's back action leaves full screen and hides the keyboard through
 * the control center, which hideFullScreen also does. Theme changes are passed on to both
 * children, and resetInput clears the panel's form. The callback from createStateListener hides
 * the status bar when the page starts showing, if the fullscreen preference is on and this is the
 * current explore window, and focuses the phone field once the show finishes.
 */
package com.lenovo.browser.login;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.theme.LeTheme;

import unnamed.BaseFrameView;
import unnamed.PageTransition;
import unnamed.TitleBarView2;
import unnamed.ViewUtils;

public class LoginPage extends BaseFrameView {
    private ScrollView scrollView;
    private PhoneLoginView loginPanel;
    private TitleBarView2 titleBar;

    /**
     * Builds the views before applying the theme, because applyTheme themes only the title bar and
     * panel that createViews has already assigned.
     */
    public LoginPage(Context context) {
        super(context);
        // A ViewGroup skips its own drawing by default; clearing the flag lets this view draw
        // itself.
        this.setWillNotDraw(false);
        createViews();
        applyTheme();
    }

    private void createViews() {
        titleBar = new TitleBarView2(getContext(), getContext().getString(R.string.user_login));
        titleBar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeControlCenter.getInstance().backFullScreenAndHideInput();
            }
        });
        addView(titleBar);

        // The panel measures itself at a fixed height, so it sits in a ScrollView that scrolls it
        // when the space under the title bar is shorter.
        scrollView = new ScrollView(getContext());
        addView(scrollView);
        loginPanel = new PhoneLoginView(getContext());
        scrollView.addView(loginPanel);
    }

    private void applyTheme() {
        LeTheme.setFeatureWallpaper(this);
        if (titleBar != null) {
            titleBar.onThemeChanged();
        }
        if (loginPanel != null) {
            loginPanel.onThemeChanged();
        }
    }

    public void resetInput() {
        if (loginPanel != null) {
            loginPanel.resetForm();
        }
    }

    public void hideFullScreen() {
        LeControlCenter.getInstance().backFullScreenAndHideInput();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (titleBar != null) {
            // A height spec of 0 is UNSPECIFIED with size 0, so the title bar picks its own height
            // at the full given width.
            titleBar.measure(widthMeasureSpec, 0);
        }

        if (scrollView != null) {
            // Gives the scroll view the space left under the title bar: with a height of 1920 px
            // and a 144 px title bar, it is measured at exactly 1776 px. The title bar must be
            // measured first, or its measured height is still 0.
            ViewUtils.measureExactly(scrollView, width, height - titleBar.getMeasuredHeight());
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Title bar at the top-left corner, and the scroll view directly below it at the title
        // bar's measured height.
        ViewUtils.layoutAt(titleBar, 0, 0);
        int scrollTop = 0;
        scrollTop += titleBar.getMeasuredHeight();
        ViewUtils.layoutAt(scrollView, 0, scrollTop);
    }

    public PageTransition.FeatureViewCallback createStateListener() {
        return new PageTransition.SimpleFeatureViewCallback() {
            @Override
            public void onShowStart(View v) {
                // Hides the status bar only when both the fullscreen preference and the
                // current-window check hold.
                if (ExploreWindow.fullscreenPref.getBoolean()) {
                    if (LeControlCenter.getInstance().isCurrentExploreWindow()) {
                        LeControlCenter.getInstance().hideStatusBar();
                    }
                }
            }

            @Override
            public void onShowFinished() {
                // Waits until the show transition finishes before focusing, so the keyboard
                // request happens after the page is on screen.
                loginPanel.focusPhoneInput();
            }

            @Override
            public boolean needsFullScreen() {
                // Makes the page transition treat this page as full screen.
                return true;
            }

            @Override
            public void onFeatureHidden() {
                super.onFeatureHidden();
            }
        };
    }
}
