/*
 * Builds a horizontal layout holding a TextView and an ImageView and colours them from the current
 * theme. The constructor creates the paint and the child views before the first applyTheme call.
 * onThemeChanged repeats that call, so a theme switch restyles the same views.
 */
package com.lenovo.browser.theme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.browser.core.utils.ColorFilterUtils;

import unnamed.ThemeListener;
import unnamed.ViewUtils;

public class ThemedButtonLayout extends LinearLayout implements ThemeListener {	
	private int themeColor;
	private Paint textPaint;
	private Drawable buttonDrawable;
	
	private TextView textView;
	private ImageView iconView;
	
	public ThemedButtonLayout(Context context) {
		super(context);
		// initPaint and initViews must run first, because applyTheme writes to textPaint, textView
		// and iconView and would throw a NullPointerException while they are null.
		initPaint();
		initViews();
		applyTheme();
		setWillNotDraw(false);
	}

	@Override
	public void onDraw(Canvas canvas) {}
	
	private void initPaint() {
		textPaint = new Paint();
		textPaint.setTextSize(ViewUtils.dipToPx(getContext(), 15));
		textPaint.setAntiAlias(true);
	}
	
	private void initViews() {
		textView = new TextView(getContext());
		iconView = new ImageView(getContext());
		addView(textView);
		addView(iconView);
	}
	
	/**
	 * Apply the current theme colors
	 */
	private void applyTheme() {		
		themeColor = LeTheme.getColor("");
        // Custom themes set a feature wallpaper on the layout instead of the flat colour.
        if (LeThemeManager.getInstance().isCustomTheme()) {
            LeTheme.setFeatureWallpaper(this);
        } else {
            setBackgroundColor(themeColor);
        }

		textView.setTextColor(LeTheme.getColor(""));
		
		if (LeThemeManager.getInstance().isDarkTheme()) {
		    iconView.setColorFilter(ColorFilterUtils.getDarkFilter());
		} else {
		    // Clearing the filter matters when switching back from a dark theme, because the same
		    // iconView otherwise keeps the dark filter.
		    iconView.setColorFilter(null);
		}
		textPaint.setColor(LeTheme.getColor(""));
		buttonDrawable = LeResources.getInstance().getDrawable(ThemeDrawableNames.BUTTON_BG);
		iconView.setImageDrawable(buttonDrawable);
	}
	
	@Override
	public void onThemeChanged() {
		applyTheme();	
	}
}
