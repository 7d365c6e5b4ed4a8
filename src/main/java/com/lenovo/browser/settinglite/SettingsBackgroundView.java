/*
 * Fills whatever space its parent offers with a scroll container that wraps the theme settings
 * view. The background follows the current theme: a custom theme gets the feature wallpaper and
 * any other theme a solid themed colour. The same choice is made again on each theme change.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;

import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

import unnamed.BaseFrameView;
import unnamed.ScrollContainer;
import unnamed.ViewUtils;

public class SettingsBackgroundView extends BaseFrameView {
    private ScrollContainer wrapper;
    private ThemeSettingView settingsView;
    
    public SettingsBackgroundView(Context context) {
        super(context);
        setWillNotDraw(false);
        initViews();
        applyTheme();
    }
    
    private void initViews() {
        wrapper = new ScrollContainer(getContext());
        addView(wrapper);
        
        settingsView = new ThemeSettingView(getContext());
        wrapper.addView(settingsView);
    }
    
    private void applyTheme() {
        // A custom theme takes the wallpaper instead of the colour, so only one of the two is ever
        // applied by this method.
        if (LeThemeManager.getInstance().isCustomTheme()) {
            LeTheme.setFeatureWallpaper(this);
        } else {
            setBackgroundColor(LeTheme.getColor("Settings_SettingView_BackgroundColor"));
        }
    }
    
    @Override
    public void onThemeChanged() {
        applyTheme();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are taken whatever their mode, so this view and its wrapper always claim
        // the full offered area.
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
    
}
