/*
 * Draws a section header for the history list: a title-bar background, a bottom divider and a date
 * label. The label is the localized "today" string or month/day with a two-digit day. Height is
 * fixed, and width is the screen width, read again on every measure. A theme change reloads the
 * drawables and the text color and size.
 */
package com.lenovo.browser.favorite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.core.utils.TimeUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;

import unnamed.DensityUtils;
import unnamed.ThemedView;

public class HistorySectionView extends ThemedView {
	/**
	 * Header height in dp, converted to pixels in initSize.
	 */
	private static int SECTION_HEIGHT = 29;
	
	private int sectionHeight;
	private int viewWidth;
	
	private HistorySection sectionModel;
	
	private Drawable titleBarBackground;
	private Drawable dividerDrawable;
	
	private Paint textPaint;

	public HistorySectionView(Context context) {
		super(context);
		
		initSize();
		initResources();
	}
	
	private void initSize() {
		sectionHeight = DensityUtils.dipToPx(getContext(), SECTION_HEIGHT);
		// Uses the screen width, not the parent's; onMeasure reads it again so a rotation is
		// picked up.
		viewWidth = DensityUtils.getScreenWidth(getContext());
		
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
	}

	private void initResources() {
		dividerDrawable = LeTheme.getDrawable("divide_line");
		titleBarBackground = LeTheme.getFeatureTitleBarBackground();
		textPaint.setColor(LeTheme.getColor("HistoryListSection_TextColor"));
		textPaint.setTextSize(ThemeTextSizes.getSmallTextSize());
	}
	
	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		
		initResources();
	}
	
	public void setSectionModel(HistorySection sectionModel) {
		// An equal model skips the redraw.
		if (this.sectionModel == null || !this.sectionModel.equals(sectionModel)) {
			this.sectionModel = sectionModel;
			postInvalidate();
		}
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	viewWidth = DensityUtils.getScreenWidth(getContext());
	    setMeasuredDimension(viewWidth, sectionHeight);
    }

	@Override
	protected void onDraw(Canvas canvas) {
		int dividerHeight = LeTheme.getDrawable("divide_line").getIntrinsicHeight();
		// The background stops one divider height above the bottom so the divider gets its own
		// strip.
		titleBarBackground.setBounds(0, 0, viewWidth, getMeasuredHeight() - dividerHeight);
		titleBarBackground.draw(canvas);
		
		dividerDrawable.setBounds(0, getMeasuredHeight() - dividerHeight, viewWidth, getMeasuredHeight());
		dividerDrawable.draw(canvas);

		if (sectionModel != null) {
			int startX = ThemeTextSizes.getListPadding();
			int startY = TextMeasureUtils.getCenteredY(getMeasuredHeight(), textPaint);
			String sectionTitle = null;
			if (TimeUtils.isToday(sectionModel.getTimestamp())) {
				sectionTitle = getResources().getString(R.string.history_today);
			} else {
				String dayStr;
				int day = TimeUtils.getDayOfMonth(sectionModel.getTimestamp());
				// Pads the day to two digits: 5 becomes "05", so the 5th of March shows as "3/05".
				if (day < 10) {
					dayStr = "0" + day;
				} else {
					dayStr = Integer.toString(day);
				}
				// month is zero-based
				sectionTitle = Integer.toString(TimeUtils.getMonth(sectionModel.getTimestamp()) + 1)
						+ "/" + dayStr;
			}
			
			canvas.drawText(sectionTitle, startX, startY, textPaint);
		}
	}
}
