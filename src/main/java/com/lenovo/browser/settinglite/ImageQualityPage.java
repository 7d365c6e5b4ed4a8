/*
 * Shows a given SettingDetailView as a full-screen page, with a title bar above it whose back
 * action calls LeControlCenter's backFullScreen. The constructor looks up the title string, builds
 * both children and sets the feature wallpaper. onMeasure and onLayout then size and stack the two
 * children by hand, and a theme change sets the wallpaper again.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.theme.LeTheme;

import unnamed.ClickableOverlay;
import unnamed.TitleBarView2;
import unnamed.ViewUtils;

public class ImageQualityPage extends ClickableOverlay {

    SettingDetailView detailView;
    TitleBarView2 titleBar;
    String title;

    public ImageQualityPage(Context context, int titleId, SettingDetailView detailView) {
        super(context);
        title = getContext().getString(titleId);
        this.detailView = detailView;
        // initViews needs the title looked up on the line above, because the title bar is built
        // with it.
        initViews();
        applyWallpaper();
    }

    public void initViews() {
        titleBar = new TitleBarView2(getContext(), title);
        titleBar.setBackAction(new SafeRunnable() {
            
            @Override
            public void runSafely() {
                LeControlCenter.getInstance().backFullScreen();
            }
        });
        addView(titleBar);

        addView(detailView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int availWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int availHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(availWidth, availHeight);

        ViewUtils.setViewSize(titleBar, availWidth, 0);

        // This has to come after the title bar is measured, because the detail view gets whatever
        // height is left. For example, 1920 px available minus a 144 px bar leaves 1776 px.
        int availableHeight = availHeight - titleBar.getMeasuredHeight();
        ViewUtils.setViewSize(detailView, availWidth, availableHeight);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ViewUtils.setViewPosition(titleBar, 0, 0);
        // The title bar is placed first, and the detail view starts at the title bar's height,
        // directly below it.
        ViewUtils.setViewPosition(detailView, 0, titleBar.getHeight());
    }

    private void applyWallpaper() {
        LeTheme.setFeatureWallpaper(this);
    }

    @Override
    public void onThemeChanged() {
        applyWallpaper();
    }

}
