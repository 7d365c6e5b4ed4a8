/*
 * Shows an error page: the outer container sets a themed background and hosts one
 * ErrorContentView. That view centers a title over a full-width line, puts a message and a cause
 * list side by side, and centers refresh and back buttons below them. The buttons act on the
 * window manager's current wrapper. Pixel sizes are computed once at construction, while colors,
 * text sizes and spacing are reapplied on every theme change. Measuring and layout add up the same
 * vertical stack, so the measured height matches where the buttons end.
 */
package com.lenovo.browser.explornic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.window.LeWindowWrapper;

import unnamed.BaseFrameView;
import unnamed.MessageContainer;
import unnamed.ThemedButton;
import unnamed.ViewUtils;

public class ErrorPageView extends MessageContainer {
	private ErrorContentView contentView;

	public ErrorPageView(Context context) {
		super(context);
		initViews();
		applyTheme();
	}

	private void initViews() {
		contentView = new ErrorContentView(getContext());
		addView(contentView);
	}

	private void applyTheme() {
		setBackgroundColor(LeTheme.getColor("ErrorPage_BackgroundColor"));
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		applyTheme();
	}

	/**
	 * Serves as the click listener for both buttons and tells them apart by identity in onClick.
	 */
	private class ErrorContentView extends BaseFrameView implements OnClickListener {
		private static final int BUTTON_WIDTH_UNUSED_140 = 140;
		private static final int BUTTON_WIDTH_UNUSED_73 = 73;
		private static final int TEXT_LEFT_OFFSET = 60;
		private static final int TOP_PADDING = 90;
		private static final int BUTTON_GAP = 12;
		private static final int COLUMN_GAP = 10;
		private static final int BUTTON_WIDTH = 124;
		private static final int BUTTON_HEIGHT = 36;
		private static final int BUTTON_TOP_MARGIN = 30;
		private static final int TITLE_MARGIN_UNUSED_15 = 15;
		private static final int BOTTOM_PADDING = 5;
		private static final int TEXT_MAX_WIDTH = 320;
		/**
		 * Pixel values filled once by initDimensions. spacing is read from the theme in applyTheme
		 * instead.
		 */
		private int topMargin;
		private int textLeftOffset;
		private int buttonGap;
		private int columnGap;
		private int buttonWidth;
		private int buttonHeight;
		private int buttonTopMargin;
		private int bottomPadding;
		private int spacing;
		private Paint linePaint;
		private TextView titleView;
		private TextView messageView;
		private TextView causeListView;
		private ThemedButton refreshButton;
		private ThemedButton backButton;

		public ErrorContentView(Context context) {
			super(context);
			// Without this, onDraw, which paints the line under the title, would be skipped.
			setWillNotDraw(false);
			setClickable(true);
			// The order matters: initDimensions creates linePaint and createViews creates the
			// views, and applyTheme styles both.
			initDimensions();
			createViews();
			applyTheme();
		}

		private void initDimensions() {
			topMargin = ViewUtils.dpToPx(getContext(), ErrorPageView.ErrorContentView.TOP_PADDING);
			textLeftOffset = ViewUtils.dpToPx(getContext(), ErrorPageView.ErrorContentView.TEXT_LEFT_OFFSET);
			columnGap = ViewUtils.dpToPx(getContext(), ErrorPageView.ErrorContentView.COLUMN_GAP);
			buttonTopMargin = ViewUtils.dpToPx(getContext(), ErrorPageView.ErrorContentView.BUTTON_TOP_MARGIN);
			buttonHeight = ViewUtils.dpToPx(getContext(), ErrorPageView.ErrorContentView.BUTTON_HEIGHT);
			buttonWidth = ViewUtils.dpToPx(getContext(), ErrorPageView.ErrorContentView.BUTTON_WIDTH);
			buttonGap = ViewUtils.dpToPx(getContext(), ErrorPageView.ErrorContentView.BUTTON_GAP);
			bottomPadding = ViewUtils.dpToPx(getContext(), ErrorPageView.ErrorContentView.BOTTOM_PADDING);
			linePaint = new Paint();
			linePaint.setStrokeWidth(1.0F);
		}

		private void createViews() {
			titleView = new TextView(getContext());
			titleView.setText(R.string.error_page_title);
			addView(titleView);
			messageView = new TextView(getContext());
			messageView.setText(R.string.error_page_msg);
			addView(messageView);
			causeListView = new TextView(getContext());
			causeListView.setText(R.string.error_page_list);
			causeListView.setLineSpacing(0.0F, 1.5F);
			addView(causeListView);
			refreshButton = new ThemedButton(getContext(), R.string.common_refresh);
			refreshButton.setOnClickListener(this);
			addView(refreshButton);
			backButton = new ThemedButton(getContext(), R.string.common_back);
			backButton.setOnClickListener(this);
			addView(backButton);
		}

		/**
		 * In a dark theme the buttons' backgrounds are left untouched. After switching from light
		 * to dark, raw_button_bg therefore stays on the buttons.
		 */
		private void applyTheme() {
			spacing = ThemeTextSizes.getSpacing();
			linePaint.setColor(LeTheme.getColor("ErrorPage_Content_TextColor"));
			titleView.setTextColor(LeTheme
					.getColor("ErrorPage_Content_TitleView_TextColor"));
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeTextSizes.getTitleTextSize());
			messageView.setTextColor(LeTheme
					.getColor("ErrorPage_Content_CauseTitleView_TextColor"));
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeTextSizes.getContentTextSize());
			causeListView.setTextColor(LeTheme
					.getColor("ErrorPage_Content_CauseListView_TextColor"));
			causeListView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeTextSizes.getContentTextSize());
			refreshButton.setTextColor(LeTheme
					.getColor("ErrorPage_Content_RefreshButton_TextColor"));
			refreshButton.setTextPressedColor(LeTheme
					.getColor("ErrorPage_Content_RefreshButton_TextColor_Pressed"));
			backButton.setTextColor(LeTheme
					.getColor("ErrorPage_Content_BackButton_TextColor"));
			backButton.setTextPressedColor(LeTheme
					.getColor("ErrorPage_Content_BackButton_TextColor_Pressed"));
			if (!LeThemeManager.getInstance().isDarkTheme()) {
				ViewUtils.setBackground(refreshButton, getResources().getDrawable(
						R.drawable.raw_button_bg));
				ViewUtils.setBackground(backButton, getResources().getDrawable(
						R.drawable.raw_button_bg));
			}
		}

		@Override
		public void onThemeChanged() {
			super.onThemeChanged();
			applyTheme();
		}

		/**
		 * Does nothing when there is no current wrapper. Back calls goBack with both flags false.
		 */
		public void onClick(View view) {
			if (view.equals(refreshButton)) {
				LeWindowWrapper currentWrapper = LeControlCenter.getInstance()
						.getWindowManager().getCurrentWrapper();
				if (currentWrapper != null) {
					currentWrapper.refresh();
				}
			} else if (view.equals(backButton)) {
				LeWindowWrapper currentWrapper = LeControlCenter.getInstance()
						.getWindowManager().getCurrentWrapper();
				if (currentWrapper != null) {
					currentWrapper.goBack(false, false);
				}
			}
		}

		/**
		 * The text views get a spec of 0 (unspecified), so each takes its natural size with no
		 * width limit. Height example: 270 top margin + 60 title + 2×10 spacing + 200 cause list +
		 * 90 + 108 button + 15 = 763. The message view's height is not counted; the cause list
		 * alone sets the row height.
		 */
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int contentWidth = View.MeasureSpec.getSize(widthMeasureSpec);

			titleView.measure(0, 0);
			messageView.measure(0, 0);
			causeListView.measure(0, 0);
			ViewUtils.measureExact(refreshButton, buttonWidth, buttonHeight);
			ViewUtils.measureExact(backButton, buttonWidth, buttonHeight);
			int contentHeight = topMargin + titleView.getMeasuredHeight()
					+ spacing * 2 + causeListView.getMeasuredHeight()
					+ buttonTopMargin + buttonHeight + bottomPadding;

			setMeasuredDimension(contentWidth, contentHeight);
		}

		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			// The inset is based on screen width, not view width. For example, a 1080px screen
			// with 320dp measuring 960px gives 60, and it goes negative on screens narrower than
			// TEXT_MAX_WIDTH.
			int horizontalInset = (getResources().getDisplayMetrics().widthPixels - ViewUtils
					.dpToPx(getContext(), TEXT_MAX_WIDTH)) / 2;

			int titleLeft = (getMeasuredWidth() - titleView.getMeasuredWidth()) / 2;
			int titleTop = topMargin + 0;
			Logger.debug("mk: " + titleView.getMeasuredWidth() + " "
					+ titleView.getMeasuredHeight());
			ViewUtils.layoutAt(titleView, titleLeft, titleTop);

			int messageTop = topMargin + titleView.getMeasuredHeight()
					+ spacing * 2;
			// The message sits at inset plus textLeftOffset, and the cause list follows after
			// columnGap, both on the same top edge.
			int messageLeft = horizontalInset + textLeftOffset;
			ViewUtils.layoutAt(messageView, messageLeft, messageTop);

			int causeLeft = messageLeft + messageView.getMeasuredWidth()
					+ columnGap;
			ViewUtils.layoutAt(causeListView, causeLeft, messageTop);

			int buttonTop = messageTop + causeListView.getMeasuredHeight()
					+ buttonTopMargin;
			// Centers the pair of buttons: with width 1080, buttons 372 wide and a 36px gap,
			// (1080-744-36)>>1 = 150, and backLeft is 150+372+36 = 558.
			int refreshLeft = (getMeasuredWidth() - buttonWidth * 2 - buttonGap) >> 1;

			ViewUtils.layoutAt(refreshButton, refreshLeft, buttonTop);

			int backLeft = refreshLeft + refreshButton.getMeasuredWidth()
					+ buttonGap;
			ViewUtils.layoutAt(backButton, backLeft, buttonTop);
		}

		protected void onDraw(Canvas canvas) {
			// The line lies spacing below the title, halfway down the 2×spacing gap above the
			// message row, and spans the full width.
			int lineY = titleView.getBottom() + spacing;
			canvas.drawLine(0.0F, lineY, getMeasuredWidth(), lineY, linePaint);
		}
	}

	public void logTest() {
		Logger.trace("test");
	}
}
