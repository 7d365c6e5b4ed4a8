/*
 * Shows one row of the multi-window bar list for a WindowView: a numbered title, plus the page URL
 * for explore windows, with a close button at the right end. Clicking the row asks the
 * multi-window layout to switch to this bar, but only while that layout is visible. The close
 * button asks the BarsLayout listener to close the bar, with a click interval shared by every
 * item. Touches on the row and on the close button are passed on to the same listener. updateItem
 * renumbers the row and redraws it; onDraw paints the selected fill and a focus band over the
 * title area.
 */
package com.lenovo.browser.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.DensityUtils;
import unnamed.IconButton;
import unnamed.ThemedView;

public class MultiWinItem extends IconButton implements View.OnClickListener {

	private static final int ITEM_PADDING_DP = 14;
	private static final int BAR_HEIGHT_DP = 60;
	private static final int CLOSE_BUTTON_WIDTH_DP = 46;

	private static final long CLICK_INTERVAL_MS = 500;

	/**
	 * Static, so it is shared by every item: a close on one row blocks a close on any other row
	 * for CLICK_INTERVAL_MS.
	 */
	private static long lastClickTime = 0;

	private int index;
	private WindowView window;
	private MultiWinTitle titleView;
	/**
	 * Receives forwarded touches, the close request from requestClose and the removal check from
	 * canSwitch.
	 */
	private MultiWindowBarsView.BarsLayout itemListener;
	
	private IconButton closeButton;

	private boolean selected;
	/**
	 * Set by setHighlighted and cleared by resetPressBg; while it is true, onDraw skips the
	 * selected fill so the highlight background shows instead.
	 */
	private boolean pressed = false;

	private Paint focusPaint;
	private Paint selectedPaint;

	public MultiWinItem(Context context, int index, WindowView window,
			boolean selected, MultiWindowBarsView.BarsLayout listener, boolean drawPaddingArea) {
		super(context);
		this.index = index;
		this.window = window;
		this.selected = selected;
		this.itemListener = listener;

		setOnClickListener(this);

		resetPressBg();

		setFocusable(true);
		titleView = new MultiWinTitle(context, this);
		addView(titleView);

		closeButton = new IconButton(context);
		closeButton.setIcon(LeTheme.getDrawableWithColorFilter("title_clear", "multiwin_bar_icon"));
		closeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				long now = System.currentTimeMillis();
				// Example: a close at 1000 ms runs and is recorded; a tap at 1300 ms is ignored
				// (300 < 500); a tap at 1500 ms runs again.
				if (now - lastClickTime >= CLICK_INTERVAL_MS) {
					requestClose();
					lastClickTime = System.currentTimeMillis();
				}
			}
		});
		closeButton.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (itemListener != null) {
					// The touch goes both to dispatchBarTouch, with this row, and to onBarTouch,
					// with the close button. Returning false lets the button still handle the
					// touch, so its click fires.
					itemListener.dispatchBarTouch(MultiWinItem.this, event);
					itemListener.onBarTouch(v, event);
				}
				return false;
			}
		});
		addView(closeButton);

		setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Stays false for the row itself, so the row's own touch handling still runs after
				// onBarTouch and onClick is reached.
				boolean result = false;
				if (v.equals(closeButton)) {
					result = closeButton.onTouchEvent(event);
				}else {
					itemListener.onBarTouch(v, event);
				}
				return result;
			}
		});

		focusPaint = new Paint();
		focusPaint.setColor(LeThemeOldApi.getFocusBgColor());
		selectedPaint = new Paint();
		selectedPaint.setColor(LeThemeOldApi.getMultiWinBarSelected());
	}

	public void refreshTitle() {
		titleView.refreshTitle();
	}

	public boolean canSwitch() {
		return itemListener.canRemoveBar(this);
	}

	public void requestClose() {
		itemListener.closeBar(this);
	}

	public void updateItem(int index, boolean selected, boolean animate) {
		this.index = index;
		this.selected = selected;
		resetPressBg();
		titleView.refreshTitle();
		DensityUtils.refreshView(this);
	}

	public void resetPressBg() {
		pressed = false;
		setPressBgColor(LeThemeOldApi.getPressBgColor());
	}

	public void setHighlighted() {
		pressed = true;
		setPressBgColor(LeThemeOldApi.getItemBgColor());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

		// Example at density 2.0: the bar is 120 px high and the close button 92 px wide, so on a
		// 720 px row the title gets 628 px.
		int barHeight = (int) (BAR_HEIGHT_DP * displayMetrics.density);
		int width = MeasureSpec.getSize(widthMeasureSpec);

		int closeWidth = (int) (CLOSE_BUTTON_WIDTH_DP * displayMetrics.density);
		closeButton.measure(MeasureSpec.makeMeasureSpec(closeWidth, MeasureSpec.EXACTLY), MeasureSpec
				.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));

		int btRight = width - closeButton.getMeasuredWidth();
		titleView.measure(MeasureSpec.makeMeasureSpec(btRight, MeasureSpec.EXACTLY), MeasureSpec
				.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));

		// The height is always the fixed bar height, whatever heightMeasureSpec asks for.
		setMeasuredDimension(width, barHeight);
	}
	
	

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		DensityUtils.layoutAt(titleView, 0, 0);
		
		int left = getMeasuredWidth() - closeButton.getMeasuredWidth();
		// Centres the button vertically; both heights are the bar height, so this gives 0.
		int top = (getMeasuredHeight() - closeButton.getMeasuredHeight()) >> 1;
		DensityUtils.layoutAt(closeButton, left, top);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The selected fill is drawn only when the row is not pressed, so the press colour is not
		// covered.
		if (selected && !pressed) {
			canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), selectedPaint);
		}
		if (isFocused()) {
			// The focus band stops before the close button's laid-out width, so only the title
			// area is tinted.
			canvas.drawRect(0, 0, getMeasuredWidth() - closeButton.getWidth(), getHeight(), focusPaint);
		}
	}

	public int getIndex() {
		return index;
	}

	public WindowView getOwnerWindow() {
		return window;
	}

	public boolean isSelectedBar() {
		return selected;
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		// Children get the key first; handleKeyEvent runs only when they leave it unhandled.
		return super.dispatchKeyEvent(event) || handleKeyEvent(event);
	}

	private boolean handleKeyEvent(KeyEvent event) {
		boolean isConsumed = false;
		// Only key-down is consumed; key-up and all other keys return false.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			// Left moves focus back to the row and right moves it to the close button, so the
			// D-pad can reach both.
			case KeyEvent.KEYCODE_DPAD_LEFT:
				isConsumed = true;
				requestFocus();
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				isConsumed = true;
				closeButton.requestFocus();
				break;
			default:
				break;
			}
		}
		return isConsumed;
	}
	
	public void onClick(View v) {
		MultiWindowView multiWinLayout = LeControlCenter.getInstance().getMultiWinLayout();
		// A click does nothing when the multi-window layout is missing or not visible.
		if (multiWinLayout != null && multiWinLayout.getVisibility() == View.VISIBLE) {
			multiWinLayout.switchToBar(MultiWinItem.this);
		}
	}

	/**
	 * Inner, not static: it reads the outer window field to decide which title to build.
	 */
	public class MultiWinTitle extends ThemedView {

		private String displayTitle;
		private String displayUrl;
		private MultiWinItem item;

		public MultiWinTitle(Context context, MultiWinItem item) {
			super(context);
			this.item = item;
			setClickable(false);
			setFocusable(false);
			setWillNotDraw(false);
			refreshTitle();
			setTag("multiwin_bar_title_content");
		}

		public void refreshTitle() {
			// For any other window type both fields keep their earlier values; a home window never
			// sets displayUrl, so it stays on the one-line branch of onDraw.
			if (window instanceof HomeWindow) {
				displayTitle = formatTitle(item.getIndex(), getResources()
						.getString(R.string.app_name_greentea_browser));
			} else if (window instanceof ExploreWindow) {
				ExploreWindow explorneWindow = (ExploreWindow) window;
				String title = explorneWindow.getExploreWrapper().getCurrentTitle();
				String url = explorneWindow.getExploreWrapper().getCurrentUrl();
				displayTitle = formatTitle(item.getIndex(), title);
				displayUrl = url;
			}
			// postInvalidate queues the redraw, so this works from the constructor and from
			// updateItem alike.
			postInvalidate();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		}

		@Override
		public void onDraw(Canvas canvas) {
			// The horizontal padding is used as the left offset and is subtracted twice from the
			// width that text may use.
			int realWidth = ThemeTextSizes.getHorizontalPadding();
			Paint titlePaint = LeThemeOldApi.getTextPaint();
			Paint urlPaint = LeThemeOldApi.getSubTextPaint();
			titlePaint.setColor(LeThemeOldApi.getMultiWinBarText());
			urlPaint.setColor(LeThemeOldApi.getMultiWinBarSubText());

			String title = TextMeasureUtils.ellipsizeEnd(displayTitle, titlePaint,
					getMeasuredWidth() - 2 * realWidth);

			if (StringUtils2.isEmpty(displayUrl)) {
				// no url
				canvas.drawText(title, realWidth,
						TextMeasureUtils.getCenteredY(getMeasuredHeight(), titlePaint), titlePaint);
			} else {
				// has url
				int tipInterval = ThemeTextSizes.getLineSpacing();
				// Centres the two-line block of title, gap and URL. Example: height 120, title
				// size 40, URL size 30, gap 10: (120-40-30-10)/2 = 20, title baseline 20+40 = 60,
				// URL baseline 60+10+30 = 100.
				int titleTop = (int) (getMeasuredHeight() - titlePaint.getTextSize() - urlPaint.getTextSize()
						- tipInterval);
				titleTop = (int) (titleTop / 2f);
				titleTop += titlePaint.getTextSize();
				titleTop = (int) titleTop;
				
				canvas.drawText(title, realWidth, titleTop, titlePaint);

				String url = TextMeasureUtils.ellipsizeEnd(displayUrl, urlPaint, getMeasuredWidth() - 2 * realWidth);
				int urlTop = (int) (titleTop + (tipInterval + urlPaint.getTextSize()));
				canvas.drawText(url, realWidth, urlTop, urlPaint);
			}
		}

		private String formatTitle(int index, String title) {
			// The index is 0-based and is shown 1-based: index 2 gives "3. " followed by the
			// title.
			return (index + 1) + ". " + title;
		}

		public String getDisplayTitle() {
			return displayTitle;
		}

		public String getDisplayUrl() {
			return displayUrl;
		}

	}

}
