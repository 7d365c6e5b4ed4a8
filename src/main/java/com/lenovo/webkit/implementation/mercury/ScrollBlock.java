/*
 * Draws a draggable scroll handle, a single ImageView, and turns drags on it into moves of the
 * parent AndroidView's web view. While the handle is hidden, touches reach children as usual;
 * while it is shown, every touch is consumed here. A press switches the top controls and the
 * pressed image, a drag past a small threshold moves the block and the web view, and release
 * restores both. The image is picked from the pressed flag and the theme.
 */
package com.lenovo.webkit.implementation.mercury;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lenovo.browser.R;
import com.lenovo.browser.theme.LeThemeManager;

import unnamed.ThemeListener;
import unnamed.ViewUtils;

public class ScrollBlock extends ViewGroup implements ThemeListener {

	private final static int SCROLLBLOCK_WIDTH = 24;
	private final static int SCROLLBLOCK_HEIGHT = 35;
	private final static int SCROLLBLOCK_RIGHT_PADDING = 4;
	/**
	 * Compared directly with raw touch pixels, unlike the other sizes, which the constructor
	 * converts from dp.
	 */
	private final static int SCROLLBLOCK_MINIOFFSET = 4;

	private int mScrollBlockWidth;
	private int mScrollBlockHeight;
	private int mScrollBlockRightPadding;
	private ImageView mRightScroll;
	private int MINXSPACE;
	private boolean isChanged;
	private boolean bIsMoved;
	private boolean bIsDown;
	private boolean isDarkTheme;
	private boolean bShowTop;

	private AndroidView mAndroidView;

	private int mMotionY;
	private int mDeltaY;
	private int mTop;
	private int lastViewHeight;
	private int currentY;
	private int lastY;
	private int alloffset;
	private boolean bScrollPressed;

	public ScrollBlock(Context context, ViewGroup parent) {
		super(context);
		mRightScroll = new ImageView(context);

		addView(mRightScroll);
		mRightScroll.setBackgroundResource(R.drawable.scroll_block_normal);
		mScrollBlockWidth = ViewUtils.dipToPx(getContext(), SCROLLBLOCK_WIDTH);
		mScrollBlockHeight = ViewUtils
				.dipToPx(getContext(), SCROLLBLOCK_HEIGHT);
		mScrollBlockRightPadding = ViewUtils.dipToPx(getContext(),
				SCROLLBLOCK_RIGHT_PADDING);

		mRightScroll.setVisibility(View.GONE);
		// The parent must be an AndroidView or this cast throws ClassCastException. onThemeChanged
		// runs after it, so mAndroidView is set, and because the handle is still GONE it skips
		// resetScrollBlockStatus.
		mAndroidView = (AndroidView) parent;

		onThemeChanged();
	}

	@Override
	public void onThemeChanged() {
		if(isShowScrollBlock()){
			mAndroidView.resetScrollBlockStatus();
		}
		
		if (LeThemeManager.getInstance().isDarkTheme()) {

			isDarkTheme = true;
		} else {
			isDarkTheme = false;
		}
		// Keeps the last pressed state and changes only the theme part of the image.
		setScrollBlockState(bScrollPressed, isDarkTheme);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

		ViewUtils.setSize(mRightScroll, mScrollBlockWidth, mScrollBlockHeight);

		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = true;
		int action = ev.getAction();

		if (!isShowScrollBlock()) {
			result = super.dispatchTouchEvent(ev);
		} else {

			// Touch Y is the raw screen position minus this view's height, for example a raw Y of
			// 1300 with a height of 1000 gives 300.
			int i = Math.round(ev.getRawY()) - getMeasuredHeight();
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				mDeltaY = i - mMotionY;
				// Moves under four pixels are ignored. action_down re-anchors mMotionY on each
				// accepted move, so the threshold applies per step: from an anchor of 300, a move
				// to 302 is dropped, and a move to 304 is applied and becomes the new anchor.
				if (Math.abs(mDeltaY) >= SCROLLBLOCK_MINIOFFSET) {
					bIsMoved = true;
					action_down(i);
					currentY = Math.round(ev.getRawY()) - getMeasuredHeight();
					if (null != mAndroidView) {
					
						mAndroidView.getScrollBlock().setTranslationY(currentY);
						requestLayout();
						mAndroidView.moveWebView(currentY);
					}
				}
				break;
			case MotionEvent.ACTION_DOWN:
				action_down(i);
				setScrollBlockState(true,isDarkTheme);
						
				// A press with the top controls showing, a height above zero, passes (false, true,
				// false), otherwise (true, false, false); release always passes (true, true,
				// false).
				if(mAndroidView.getWebView().getTopControlHeight() > 0){
					
					mAndroidView.getWebView().updateTopControlsState(false, true, false);
				}
				else{
					mAndroidView.getWebView().updateTopControlsState(true, false, false);	
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				bIsMoved = false;
				bIsDown = false;
				setScrollBlockState(false,isDarkTheme);			
				mAndroidView.getWebView().updateTopControlsState(true, true, false);

				break;
			}
		}
		return result;
	}

	private void action_down(int i) {

		mMotionY = i;
		bIsDown = true;
		mAndroidView.stopBlockDismissAnimation();
	}

	public void showScrollBlock(boolean top) {
		int SBvisibility = top ? View.VISIBLE : View.GONE;
		mRightScroll.setVisibility(SBvisibility);
		
		bShowTop = top;
	}

	public boolean dismissScrollBlock() {
		// 隐藏scrollblock
		mRightScroll.setVisibility(View.GONE);
		return false;
	}

	public void resetScrollBlockPos() {

		int scrollViewHeight = getMeasuredHeight();
		if (lastViewHeight < scrollViewHeight) {

			// Rescales mTop by the ratio of two track lengths, each a view height minus the block
			// height, taken from lastViewHeight and the current measured height, then places the
			// image at (0, mTop).
			mTop = (int) (((float) mTop)
					* (lastViewHeight - mScrollBlockHeight) / (scrollViewHeight - mScrollBlockHeight));

		} else {
			mTop = (int) (((float) mTop)
					* (scrollViewHeight - mScrollBlockHeight) / (lastViewHeight - mScrollBlockHeight));
		}	
	
		 ViewUtils.setPosition(mRightScroll, 0, mTop);
		 requestLayout();
	}

	public void setScrollBlockState(boolean bPressed, boolean bDarkTheme) {
		bScrollPressed = bPressed;

		int img = 0;
		// The four branches cover every pair of flags, so img always gets one of the four
		// drawables.
		if (bPressed && bDarkTheme) {
			img = R.drawable.scroll_pressed_night;
		} else if (!bPressed && !bDarkTheme) {
			img = R.drawable.scroll_block_normal;
		} else if (!bPressed && bDarkTheme) {
			img = R.drawable.scroll_block_night;
		} else if (bPressed && !bDarkTheme) {
			img = R.drawable.scroll_pressed_normal;
		}

		if (mRightScroll != null) {
			mRightScroll.setBackgroundResource(img);
		}
	}

	public boolean isScrollBlockPressed() {
		return bScrollPressed;
	}

	public boolean isShowScrollBlock() {
		return mRightScroll.getVisibility() == View.VISIBLE ? true : false;
	}

}
