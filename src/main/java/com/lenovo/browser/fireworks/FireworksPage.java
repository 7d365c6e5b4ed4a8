/*
 * Full-screen page holding a ViewPager of cards with a FireworksToolBar pinned to the bottom. The
 * current model drives both the toolbar and the layout. For "image" cards, and on anything before
 * KitKat, the pager starts at the top and takes the full height, underlapping the toolbar. For
 * other cards on KitKat or later, it starts below the status bar and ends where the toolbar
 * begins. setModel reapplies theme and status bar state and forwards the model to the toolbar.
 */
package com.lenovo.browser.fireworks;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.StatusBarUtil;

import unnamed.ViewUtils;
import unnamed.ClickableOverlay;

public class FireworksPage extends ClickableOverlay {

    private ViewPager viewPager;
    private FireworksToolBar toolBar;

    private FireworksCard model;

    private int topPadding;

    public FireworksPage(Context context, FireworksCard model) {
        super(context);
        this.model = model;
        initViews();
        onThemeChanged();
    }

    private void initViews() {
        // Read once at construction and used as both the pager's top offset and the height taken
        // from it.
        topPadding = ViewUtils.getStatusBarHeight(getContext());

        viewPager = new ViewPager(getContext());
        viewPager.setId(0x2048);
        addView(viewPager);

        toolBar = new FireworksToolBar(getContext(), model);
        toolBar.updatePraiseIcon();
        addView(toolBar);
    }

    public void setModel(FireworksCard model) {
        this.model = model;
        updateModel(model);
    }

    /**
     * Returns false for a null model or null type, so measuring and status bar code work before
     * any model is set.
     */
    private boolean isImageModel() {
        return model != null ? ((model.getType() != null) ? (model.getType().equals("image")) : false) : false;
    }

    /**
     * Acts only on KitKat or later with an image card; all other cases leave the status bar icon
     * color unchanged.
     */
    private void applyImageWallpaper() {
        boolean isKitKatAndAbove = StatusBarUtil.isKitKatOrLater();
        boolean needSetStatusBarIconColor = isKitKatAndAbove && isImageModel();
        if (needSetStatusBarIconColor) {
            StatusBarUtil.setStatusBarIconColor(LeMainActivity.instance, true);
        }
    }

    @Override
    public void onThemeChanged() {
        applyImageWallpaper();
        LeTheme.setFeatureWallpaper(this);
    }

    void updateModel(FireworksCard model) {
        onThemeChanged();
        if (toolBar != null) {
            toolBar.setItem(model);
            toolBar.onThemeChanged();
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Aligns the toolbar's bottom with this view's bottom.
        final int toolBarTop = getMeasuredHeight() - toolBar.getMeasuredHeight();

        if (StatusBarUtil.isKitKatOrLater() && !isImageModel()) {
            ViewUtils.layoutAt(viewPager, 0, topPadding);
        } else {
            ViewUtils.layoutAt(viewPager, 0, 0);
        }
        ViewUtils.layoutAt(toolBar, 0, toolBarTop);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        ViewUtils.measureExactly(toolBar, width, toolBar.getToolBarHeight());

        final int viewPagerHeight;
        // Example: height 1920, status bar 72 and toolbar 144 give a pager height of 1704 at y=72.
        // It therefore ends at 1776, exactly where the toolbar starts.
        if (StatusBarUtil.isKitKatOrLater() && !isImageModel()) {
            viewPagerHeight = height - topPadding - toolBar.getToolBarHeight();
        } else {
            viewPagerHeight = height;
        }
        ViewUtils.measureExactly(viewPager, width, viewPagerHeight);
    }

}
