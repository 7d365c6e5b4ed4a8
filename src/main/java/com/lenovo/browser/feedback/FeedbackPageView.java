/*
 * Lays out the feedback submission page as three stacked children: a title bar at the top, a
 * scroll container holding the submission form, and a group view pinned to the bottom. The
 * container is sized to fill exactly the height left between the two bars. Theme changes are
 * pushed down to every child.
 */
package com.lenovo.browser.feedback;

import android.content.Context;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.BaseFrameView;
import unnamed.MessageContainer;
import unnamed.TitleBarView2;
import unnamed.ViewUtils;

/**
 * 问题反馈页面
 */
public class FeedbackPageView extends BaseFrameView {

    private TitleBarView2 titleBar;
    private FeedbackSubmitView submitView;
    private MessageContainer container;

    private FeedbackGroupView bottomBar;

    public FeedbackPageView(Context context) {
        super(context);

        // Clears the will-not-draw flag so the framework calls this view's onDraw. buildContent
        // must run before onThemeChanged, which dereferences titleBar and bottomBar.
        disableDraw();
        buildContent();
        onThemeChanged();
    }

    private void disableDraw() {
        setWillNotDraw(false);
    }



    private void buildContent() {
        createTitleBar();

        submitView = new FeedbackSubmitView(getContext());
        container = new MessageContainer(getContext());
        container.setWillNotDraw(false);
        container.addView(submitView);

        addView(container);

        bottomBar = new FeedbackGroupView(getContext());
        addView(bottomBar);
    }



    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        titleBar.onThemeChanged();
        if (LeThemeManager.getInstance().isDarkTheme()) {
            setBackgroundColor(LeTheme.getColor("BookmarkAddView_BackgroundColor"));
        } else {
            setBackgroundColor(LeThemeOldApi.getSettingsWallpaperColor());
        }

        if (submitView != null) {
            submitView.onThemeChanged();
        }

        bottomBar.onThemeChanged();
    }

    private void createTitleBar() {
        titleBar = new TitleBarView2(getContext(), getResources().getString(R.string.feedback_submit));
        // Back hides the soft keyboard before the control center leaves the full-screen page.
        titleBar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                AppUtils.hideSoftInput(FeedbackPageView.this);
                LeControlCenter.getInstance().backFullScreen();
            }
        });


        addView(titleBar);
    }

    public void hideKeyboardAndExit() {
        LeControlCenter.getInstance().backFullScreenAndHideInput();
    }

    public void resetSubmitForm() {
        if (submitView != null) {
            submitView.resetForm();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        titleBar.measure(width, 0);
        bottomBar.measure(width, 0);
        // The container takes the height left once both bars are measured; e.g. a 1920 px page
        // with a 144 px title bar and a 150 px bottom bar leaves 1626 px.
        int containerHeight = height - titleBar.getMeasuredHeight() - bottomBar.getMeasuredHeight();
        ViewUtils.measureExactly(container, width, containerHeight);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ViewUtils.layoutAt(titleBar, 0, 0);
        int top = 0 + titleBar.getMeasuredHeight();
        ViewUtils.layoutAt(container, 0, top);

        // The bottom bar is placed from the page's own bottom edge, so it stays pinned there
        // whatever height the container ends up with.
        top = getMeasuredHeight() - bottomBar.getMeasuredHeight();
        ViewUtils.layoutAt(bottomBar, 0, top);
    }
}
