/*
 * Full-screen page that wraps a TrafficCenterView in a scroll container over the feature
 * wallpaper. The wallpaper is applied at construction and applied again on each theme change.
 * getContentView exposes the inner view so callers can push traffic figures and the manager into
 * it.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;

import com.lenovo.browser.theme.LeTheme;

import unnamed.BaseFrameView;
import unnamed.ScrollContainer;
import unnamed.ViewUtils;

public class TrafficCenterPage extends BaseFrameView {

    private ScrollContainer wrapper;
    private TrafficCenterView trafficView;

    public TrafficCenterPage(Context context) {
        super(context);
        initViews();
        applyWallpaper();
    }

    private void initViews() {
        wrapper = new ScrollContainer(getContext());
        addView(wrapper);
        trafficView = new TrafficCenterView(getContext());
        wrapper.addView(trafficView);
    }

    private void applyWallpaper() {
        LeTheme.setFeatureWallpaper(this);
    }

    @Override
    public void onThemeChanged() {
        applyWallpaper();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec sizes are used whatever their mode, so the page fills its parent and the wrapper
        // gets the same full size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        ViewUtils.measureChild(wrapper, width, height);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        ViewUtils.layoutChild(wrapper, 0, 0);
    }

    public TrafficCenterView getContentView() {
        return trafficView;
    }
}
