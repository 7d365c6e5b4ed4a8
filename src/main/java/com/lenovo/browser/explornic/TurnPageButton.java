/*
 * Shows a floating pair of page-up and page-down icon buttons that can be dragged within a
 * rectangle lying between the top bar and the bottom bar. On construction it loads saved portrait
 * and landscape coordinates into fields inherited from FloatingButton. It writes those fields back
 * to settings 100 ms after each reset or position change. A tap on either button goes to
 * LeTurnPageManager, but a gesture that moved past the touch slop counts as a drag and its click
 * is dropped.
 */
package com.lenovo.browser.explornic;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.theme.LeResources;
import com.lenovo.browser.theme.ThemeTextSizes;

import unnamed.BooleanSetting;
import unnamed.FloatingButton;
import unnamed.IconButton;
import unnamed.ViewUtils;

public class TurnPageButton extends FloatingButton implements View.OnClickListener {
	private static final int BUTTON_WIDTH = 50;
	private static final int BUTTON_HEIGHT = 113;

	private IconButton upPageButton;
	private IconButton downPageButton;

	private float touchDownX;
	private float touchDownY;
	private int touchSlop;
	private boolean moved = false;

	/**
	 * Stored under the type DataType.INTEGER with a default of -1, which is returned when nothing
	 * has been saved yet.
	 */
	private static BooleanSetting PORTRAIT_X_SETTING = new BooleanSetting(
			DataType.INTEGER, "turnpage_button_portrait_x", -1);
	private static BooleanSetting PORTRAIT_Y_SETTING = new BooleanSetting(
			DataType.INTEGER, "turnpage_button_portrait_y", -1);
	private static BooleanSetting LANDSCAPE_X_SETTING = new BooleanSetting(
			DataType.INTEGER, "turnpage_button_landscape_x", -1);
	private static BooleanSetting LANDSCAPE_Y_SETTING = new BooleanSetting(
			DataType.INTEGER, "turnpage_button_landscape_y", -1);

	/**
	 * The bounds are computed before super because the superclass takes them in its constructor.
	 * The buttons are created before onThemeChanged, because that method sets icons on them.
	 */
	public TurnPageButton(Context context) {
		super(context, createInitialBounds(context));
		setTag("turn_page_button");
		initTouchSlop();
		initPageButtons();
		loadSavedPositions();
		onThemeChanged();
	}

	private void initTouchSlop() {
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
	}

	private void initPageButtons() {
		upPageButton = new IconButton(getContext());
		upPageButton.setTag("turn_up_page_button");
		upPageButton.setOnClickListener(this);
		addView(upPageButton);

		downPageButton = new IconButton(getContext());
		downPageButton.setTag("turn_down_page_button");
		downPageButton.setOnClickListener(this);
		addView(downPageButton);
	}

	@Override
	public void onThemeChanged() {
		upPageButton.setIcon(LeResources.getInstance().getDrawable(
				"turn_page_up"));
		upPageButton.setPressedIcon(LeResources.getInstance().getDrawable(
				"turn_page_up_pressed"));
		downPageButton.setIcon(LeResources.getInstance().getDrawable(
				"turn_page_down"));
		downPageButton.setPressedIcon(LeResources.getInstance().getDrawable(
				"turn_page_down_pressed"));
	}

	/**
	 * Spans the full screen width, and vertically the area between the top bar height and the
	 * screen height minus the bottom bar height.
	 */
	private static Rect createInitialBounds(Context context) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();

		int boundsRight = displayMetrics.widthPixels;
		int boundsTop = ThemeTextSizes.getTopBarHeight();
		int boundsBottom = displayMetrics.heightPixels
				- ThemeTextSizes.getBottomBarHeight();

		return new Rect(0, boundsTop, boundsRight, boundsBottom);
	}

	private void loadSavedPositions() {
		portraitX = PORTRAIT_X_SETTING.get();
		portraitY = PORTRAIT_Y_SETTING.get();
		landscapeX = LANDSCAPE_X_SETTING.get();
		landscapeY = LANDSCAPE_Y_SETTING.get();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		upPageButton.measure(0, 0);
		downPageButton.measure(0, 0);

		setMeasuredDimension(ViewUtils.dipToPixel(getContext(), BUTTON_WIDTH),
				ViewUtils.dipToPixel(getContext(), BUTTON_HEIGHT));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// both buttons share the x offset computed from the up button
		int x = getMeasuredWidth() - upPageButton.getMeasuredWidth();
		int y = 0;
		ViewUtils.layoutAt(upPageButton, x, y);

		y = getMeasuredHeight() - downPageButton.getMeasuredHeight();
		ViewUtils.layoutAt(downPageButton, x, y);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = ev.getRawX();
			touchDownY = ev.getRawY();
			moved = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A gesture counts as a drag if it moved more than touchSlop pixels along either axis
			// between down and up or cancel.
			if (Math.abs(touchDownX - ev.getRawX()) > touchSlop
					|| Math.abs(touchDownY - ev.getRawY()) > touchSlop) {
				moved = true;
			}
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		if (moved) {
			return;
		}
		if (v.equals(upPageButton)) {
			LeTurnPageManager.getInstance().handleButton(true);
		} else if (v.equals(downPageButton)) {
			LeTurnPageManager.getInstance().handleButton(false);
		}
	}

	@Override
	protected void resetPosition() {
		int margin = (int) (10 * getResources().getDisplayMetrics().density);
		moveTo(bounds.right - margin
				- getMeasuredWidth(), bounds.top
				+ (bounds.bottom - bounds.top - getMeasuredHeight()) / 2,
				"tp resetPostion");
		savePositions(portraitX, portraitY, landscapeX, landscapeY);
	}

	@Override
	protected void onPositionChanged(int portraitX, int portraitY, int landscapeX, int landscapeY) {
		savePositions(this.portraitX, this.portraitY, this.landscapeX, this.landscapeY);
	}

	/**
	 * The values are captured when this is called and written to the four settings 100 ms later
	 * through the view's message queue.
	 */
	private void savePositions(final int portraitX, final int portraitY,
			final int landscapeX, final int landscapeY) {
		postDelayed(new SafeRunnable() {
			@Override
			public void runSafely() {
				PORTRAIT_X_SETTING.set(portraitX);
				PORTRAIT_Y_SETTING.set(portraitY);
				LANDSCAPE_X_SETTING.set(landscapeX);
				LANDSCAPE_Y_SETTING.set(landscapeY);
			}
		}, 100);
	}
}
