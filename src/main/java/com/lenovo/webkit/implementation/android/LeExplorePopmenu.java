/*
 * A vertical menu of fixed-size items, each labelled from a string resource and stacked from the
 * top. A down touch that no item takes runs the dismiss action. Each item records its pressed
 * state between down and up or cancel, and is painted highlighted while that state is set.
 */
package com.lenovo.webkit.implementation.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.webkit.utils.UIUtils;

class LeExplorePopmenu extends ViewGroup {

	private Runnable mDismissAction;

	public LeExplorePopmenu(Context context, int[] items, Runnable dismissAction) {
		super(context);
		mDismissAction = dismissAction;
		for (int i = 0; i < items.length; i++) {
			addView(new MenuItem(context, items[i]));
		}
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xffaaaaaa);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			// Items get the parent's specs, but MenuItem ignores them and reports its fixed size.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Size comes from the first item: its width, and its height times the item count, so at
		// least one item must exist.
		setMeasuredDimension(getChildAt(0).getMeasuredWidth(), getChildAt(0)
				.getMeasuredHeight() * getChildCount());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result;
		// This fires only for a down event that no item takes, since items consume their own
		// events.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDismissAction.run();
			result = true;
		} else {
			result = super.onTouchEvent(event);
		}

		return result;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			// Items are stacked with no gap. For example, three items 100 px tall get tops at 0,
			// 100 and 200.
			v.layout(0, top, v.getMeasuredWidth(), top + v.getMeasuredHeight());
			top += v.getMeasuredHeight();
		}
	}

	/**
	 * Half the difference, used for centring. For example, 200 and 80 give 60.
	 */
	private static final int centerSize(int s, int e) {
		return (s - e) >> 1;
	}

	private static final float centerSize(float s, float e) {
		return (s - e) / 2;
	}

	private class MenuItem extends View {

		private static final int UI_TEXT_SIZE = 20;
		private static final int UI_TEXT_COLOR = Color.BLACK;
		private static final int UI_HEIGHT = 50;
		private static final int UI_WIDTH = 100;

		private Paint mTextPaint;
		private String mText;
		private boolean mIsPress;
		private int mWidth;
		private int mHeight;
		private float mTextSize;

		public MenuItem(Context context, int titleResource) {
			super(context);
			calcSize(context);
			mTextPaint = new Paint();
			mTextPaint.setTextSize(mTextSize);
			mTextPaint.setColor(UI_TEXT_COLOR);
			// A resource id of 0 gives the placeholder label "Test" instead of a resource lookup.
			if (titleResource == 0) {
				mText = "Test";
			} else {
				mText = context.getResources().getString(titleResource);
			}
		}

		/**
		 * The dp constants are converted to pixels. For example, density 1.5 gives 150×75 px and a
		 * 30 px text size.
		 */
		private void calcSize(Context context) {
			float density = context.getResources().getDisplayMetrics().density;
			mWidth = (int) (UI_WIDTH * density);
			mHeight = (int) (UI_HEIGHT * density);
			mTextSize = UI_TEXT_SIZE * density;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (mIsPress) {
				canvas.drawColor(0xFF0000AA);
			}
			// x centres the label horizontally within the item's width; UIUtils supplies the
			// vertically centred baseline.
			int x = centerSize(mWidth, (int) mTextPaint.measureText(mText));
			int y = (int) UIUtils.calcYWhenAlignCenter(mHeight, mTextPaint);
			canvas.drawText(mText, x, y, mTextPaint);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(mWidth, mHeight);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mIsPress = true;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsPress = false;
				break;
			}
			super.onTouchEvent(event);
			// Always returns true, so the item keeps receiving the rest of the gesture and can
			// clear mIsPress on up or cancel.
			return true;
		}
	}

}
