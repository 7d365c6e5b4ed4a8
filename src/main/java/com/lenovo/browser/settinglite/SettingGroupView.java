/*
 * Stacks its visible children top to bottom and draws a themed background behind them with divider
 * lines between them. onMeasure adds up the heights of the children that are not GONE. onLayout
 * places those children one under another in the same order. dispatchDraw draws the dividers after
 * the children so the lines sit on top of them. Theme drawables are loaded in the constructor and
 * again on onThemeChanged.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;

import unnamed.ThemedLinearLayout;
import unnamed.ViewUtils;

public class SettingGroupView extends ThemedLinearLayout {

	/**
	 * Shared by every divider; dispatchDraw resets its bounds before each draw.
	 */
	private Drawable divideDrawable;
	protected Drawable backgroundDrawable;
	
	/**
	 * By default a line is drawn under the last child but none above the first. The setters below
	 * change these flags without invalidating, so they show on the next draw.
	 */
	private boolean lastDivideLine = true;
	private boolean topDivideLine = false;
	
	public SettingGroupView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		// Without this, a layout skips onDraw, and the background would never be painted.
		setWillNotDraw(false);
		refreshTheme();
	}
	
	private void refreshTheme() {
		divideDrawable = LeTheme.getDrawable("divide_line");
		backgroundDrawable = new ColorDrawable(LeTheme.getColor("Settings_SettingGroupView_BackgroundColor"));
		// Registering as callback routes the drawable's own invalidations through
		// invalidateDrawable below, which redraws the whole group.
		backgroundDrawable.setCallback(this);
	}
	
	@Override
	public void onThemeChanged() {
		refreshTheme();
	}
	
	@Override
	public void invalidateDrawable(Drawable who) {
		super.invalidateDrawable(who);
		invalidate();
	}
	
	@Override
	public void refreshDrawableState() {
		super.refreshDrawableState();
		backgroundDrawable.setState(getDrawableState());
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		int childCount = getChildCount();
		int r = 0;
		// r is always 0, so each divider starts at the item's horizontal padding and runs to the
		// right edge; e.g. padding 24 and width 720 give x from 24 to 720.
		int offset = ThemeTextSizes.getItemPaddingX() - r;
		int bottom = 0 + r;
		
		if (topDivideLine) {
			divideDrawable.setBounds(offset, bottom, getMeasuredWidth() - r, bottom + divideDrawable.getIntrinsicHeight());
			divideDrawable.draw(canvas);
		}
		
		int pos = 0;
		// Stops before the last child, which is handled separately below. pos counts only visible
		// children, matching onLayout, and each divider's bottom lines up with a child's bottom
		// edge; e.g. heights 100 and 120 with a 2px line give a first divider at y 98..100.
		for (int i = 0; i < childCount - 1; i++) {
			if (getChildAt(i).getVisibility() == GONE) {
				continue;
			}
			pos += getChildAt(i).getMeasuredHeight();
			divideDrawable.setBounds(offset, pos - divideDrawable.getIntrinsicHeight(), getMeasuredWidth() - r, pos);
			divideDrawable.draw(canvas);
		}
		if (lastDivideLine && childCount > 0) {
			View last = getChildAt(childCount - 1);
			// A GONE last child adds no height, so the closing line lands at the bottom of the
			// last visible child.
			if (last.getVisibility() != GONE) {
				pos += last.getMeasuredHeight();
			}
			divideDrawable.setBounds(offset, pos - divideDrawable.getIntrinsicHeight(), getMeasuredWidth() - r, pos);
			divideDrawable.draw(canvas);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		backgroundDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
		backgroundDrawable.draw(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		
		View child;
		for (int i = 0; i < getChildCount(); i++) {
			child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				ViewUtils.measureView(child, width, 0);
				height += child.getMeasuredHeight();
			}
		}
		
		// Height ignores heightMeasureSpec and is exactly the sum of the visible children, so an
		// empty or all-GONE group measures 0 tall.
		setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		int offsetY = 0;
		
		View child;
		for (int i = 0; i < getChildCount(); i++) {
			child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				ViewUtils.layoutAt(child, 0, offsetY);
				offsetY += child.getMeasuredHeight();
			}
		}
	}
	
	public void setLastDivideLine(boolean lastDivideLine) {
		this.lastDivideLine = lastDivideLine;
	}
	public void setTopDivideLine(boolean topDivideLine) {
		this.topDivideLine = topDivideLine;
	}
}
