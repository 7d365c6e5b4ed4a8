/*
 * Bottom toolbar for the detail page, split into five equal columns, with back in column 0 and
 * praise in column 4. The praise count is drawn as text to the right of the praise icon. Tapping
 * praise plays a scale animation, toggles the card's praised flag, moves the count by one without
 * going below zero, reports the change through LeFireworksManager and redraws. Image cards get a
 * transparent background instead of the theme's.
 */
package com.lenovo.browser.fireworks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.ButtonToolbar;
import unnamed.ToolbarButton;
import unnamed.ViewUtils;

/**
 * Fireworks detail page toolbar.
 */
public class FireworksToolBar extends ButtonToolbar implements View.OnClickListener {
	private static final int TEXT_MARGIN_DP = 15;
	protected ToolbarButton backButton;
	protected ToolbarButton praiseButton;// 赞
	private int toolBarHeight;
	private Paint countPaint;
	private FireworksCard item;
	private int textOffsetX;
	private int cellWidth;

	public FireworksToolBar(Context context, FireworksCard item) {
		super(context);
		this.item = item;
		// Needed so onDraw runs and draws the count text.
		setWillNotDraw(false);
		initSizes();
		initButtons();
		onThemeChanged();

	}

	private void initSizes() {
		toolBarHeight = ThemeTextSizes.getToolbarHeight();
		countPaint = new Paint();
		countPaint.setTextSize(ThemeTextSizes.getTextSize());
		countPaint.setColor(LeThemeOldApi.getSubTextColor());
		textOffsetX = ViewUtils.dpToPx(getContext(), TEXT_MARGIN_DP);
	}

	private void initButtons() {
		// Five columns set the cell width; only columns 0 and 4 hold buttons.
		setColNum(5);

		// back
		backButton = new ToolbarButton(getContext());
		backButton.setIcon(R.drawable.fireworks_toolbar_back);
		backButton.setOnClickListener(this);
		backButton.setPos(0);
		addButton(backButton);

		// praise
		praiseButton = new ToolbarButton(getContext());
		praiseButton.setPos(4);
		praiseButton.setOnClickListener(this);
		addButton(praiseButton);
		updatePraiseIcon();
	}

	@Override
	public void onThemeChanged() {//img时全透明背景
		// A null item falls back to the base theme background.
		if (item != null && item.getType().equals("image")) {
			setBackgroundColor(Color.TRANSPARENT);
		} else {
			super.onThemeChanged();
		}
	}

	public int getShadowHeight() {
		return 0;
	}

	public void updatePraiseIcon() {
		praiseButton.setIcon(R.drawable.fireworks_praise);
	}

	public void setItem(FireworksCard item) {
		this.item = item;
		updatePraiseIcon();
		onThemeChanged();
	}

	public int getToolBarHeight() {
		return toolBarHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, toolBarHeight);

		// For example, a width of 1080 gives 216 px cells; colNum is the value set by setColNum.
		cellWidth = width / colNum;
		ViewUtils.setViewSize(backButton, cellWidth, toolBarHeight);
		ViewUtils.setViewSize(praiseButton, cellWidth, toolBarHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String praiseText = String.valueOf(item.getPraise());
		// x is half the button width plus four cells plus the margin. For example, 108 + 864 + 45
		// = 1017, which is the baseline's left edge; y sits at 70% of the button height.
		int x = praiseButton.getMeasuredWidth()/2 + cellWidth * 4 + textOffsetX;
		int y = praiseButton.getMeasuredHeight() * 7 / 10;
		canvas.drawText(praiseText, x, y, countPaint);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(backButton)) {
			LeControlCenter.getInstance().backFullScreen();
			StatusBarUtil.refreshStatusBar();
		} else if (v.equals(praiseButton)) {
			playPressAnimation(praiseButton);
			
			// Un-praising decrements the count, clamped at 0. Praising increments it and also
			// feeds the title to the user profile calculation.
			int praiseTime = item.getPraise();
			if(item.isPraised()){
				LeFireworksManager.getInstance().addOnePraise(item.getId(), false);
				--praiseTime;
				if(praiseTime < 0){
					praiseTime = 0;
				}
			} else {
				LeFireworksManager.getInstance().addOnePraise(item.getId(), true);
				LeUserExploreManager.getInstance().calUserProfile("", item.getTitle(), true);
				++praiseTime;
			}
			item.setPraise(praiseTime);
			// The flag flips only after the branch above has read the old state.
			item.setPraised(!item.isPraised());
			invalidate();
		}
	}
	
	private void playPressAnimation(View view) {
		// Scales up to 1.7x around the center over 300 ms, then the view returns to normal size.
		Animation scaleAnim = new ScaleAnimation(1f, 1.7f, 1f, 1.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim.setDuration(300);
		AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
		scaleAnim.setInterpolator(interpolator);
		view.startAnimation(scaleAnim);
	}
}
