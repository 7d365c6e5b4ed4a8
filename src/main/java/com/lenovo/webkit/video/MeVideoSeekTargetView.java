/*
 * Shows a small translucent box during a seek with the target time and either a backward or a
 * forward icon. Sizes are dp constants converted once at construction, and measuring always
 * returns that fixed box. onLayout centers the icon, margin and text as one group. onDraw draws
 * the time just right of the icon. setTargetPosition picks the icon by comparing with a remembered
 * position, then redraws. The view starts invisible until show is called.
 */
package com.lenovo.webkit.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lenovo.browser.R;
import com.lenovo.webkit.utils.MeUI;

public class MeVideoSeekTargetView extends ViewGroup {
	/**
	 * These are dp values. initResources converts them to pixels for this device.
	 */
	private static final int UI_VIEW_WIDTH = 112;
	private static final int UI_VIEW_HEIGHT = 40;
	private static final int UI_IMAGE_WIDTH = 32;
	private static final int UI_IMAGE_HEIGHT = 32;
	private static final int UI_IMAGE_TEXT_MARGIN = 12;
	
	private static final int UI_TEXT_SIZE = 16;
	private static final int UI_TEXT_COLOR = Color.WHITE;
	private static final int UI_VIEW_BACKGROUND_COLOR = 0x99000000;
	
	private ImageView mBackwardView;
	private ImageView mForwardView;
	private Paint mTextPaint;
	private String mTargetTime;
	
	private int mViewWidth;
	private int mViewHeight;
	private int mImageWidth;
	private int mImageHeight;
	private int mImageTextMargin;

	/**
	 * The position the next target is compared with. It starts at 0, so the first non-negative
	 * target shows the forward icon.
	 */
	private int mPrevTargetPosition;
    
	public MeVideoSeekTargetView(Context context, MeVideoControlView parent) {
		super(context);
		initResources();
		initViews();
	}
	
	private void initResources() {
		mViewWidth = MeUI.getDensityDimen(getContext(), UI_VIEW_WIDTH);
		mViewHeight = MeUI.getDensityDimen(getContext(), UI_VIEW_HEIGHT);
		mImageWidth = MeUI.getDensityDimen(getContext(), UI_IMAGE_WIDTH);
		mImageHeight = MeUI.getDensityDimen(getContext(), UI_IMAGE_HEIGHT);
		mImageTextMargin = MeUI.getDensityDimen(getContext(), UI_IMAGE_TEXT_MARGIN);
		
		mTextPaint = new Paint();
		mTextPaint.setTextSize(MeUI.getDensityDimen(getContext(), UI_TEXT_SIZE));
		mTextPaint.setColor(UI_TEXT_COLOR);
		mTextPaint.setAntiAlias(true);
	}
	
	private void initViews() {
		setBackgroundColor(UI_VIEW_BACKGROUND_COLOR);
		setVisibility(View.INVISIBLE);
		// A ViewGroup skips onDraw by default, and the time text is drawn only in onDraw.
		setWillNotDraw(false);
		
		mBackwardView = new ImageView(getContext());
		mBackwardView.setImageResource(R.drawable.video_web_backward);
		addView(mBackwardView);
		
		mForwardView = new ImageView(getContext());
		mForwardView.setImageResource(R.drawable.video_web_forward);
		addView(mForwardView);
		
		// Placeholder text. onLayout also measures it to center the group before any real target
		// is set.
		mTargetTime = "00:00";
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mViewWidth, mViewHeight);
		MeUI.measureExactly(mBackwardView, mImageWidth, mImageHeight);
		MeUI.measureExactly(mForwardView, mImageWidth, mImageHeight);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Centers icon, margin and text across the width. For a 112 px box, a 32 px icon, a 12 px
		// margin and 40 px of text, the start is (112-32-12-40)/2 = 14. setTargetPosition only
		// invalidates, so this uses the text width from the last layout pass.
		int viewStart = (mViewWidth - mImageWidth - mImageTextMargin - (int)mTextPaint.measureText(mTargetTime)) / 2;
		int viewTop = (mViewHeight - mImageHeight) / 2;
		MeUI.layoutAtPos(mBackwardView, viewStart, viewTop);
		// Both icons share one spot, and only one of them is visible at a time.
		MeUI.layoutAtPos(mForwardView, viewStart, viewTop);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Using the backward icon's edge works for either direction, since both icons share the
		// same bounds.
		int textStart = mBackwardView.getRight() + mImageTextMargin;
		int textY = MeUI.calcYWhenAlignCenter(mViewHeight, mTextPaint);
		canvas.drawText(mTargetTime, textStart, textY, mTextPaint);
	}	
	
	public void show() {
		setVisibility(View.VISIBLE);
	}
	
	public void hide() {
		setVisibility(View.INVISIBLE);
	}
	
	public void setTargetPosition(int targetPosition) {
		boolean isBackward = targetPosition < mPrevTargetPosition;
		// The two flags are exclusive, and an equal position counts as forward.
		boolean isForward = targetPosition >= mPrevTargetPosition;
        // The remembered position moves only on jumps over 1000. From 0, a target of 500 shows
        // forward and keeps 0. Then 1500 shows forward and stores 1500. Then 1200 shows backward
        // and keeps 1500.
        if( Math.abs(targetPosition - mPrevTargetPosition) > 1000) {
            mPrevTargetPosition = targetPosition;
        }
		mBackwardView.setVisibility(isBackward ? View.VISIBLE : View.INVISIBLE);
		mForwardView.setVisibility(isForward ? View.VISIBLE : View.INVISIBLE);
		mTargetTime = MeVideoUtil.millisecondToTime(targetPosition);
		invalidate();
	}
}
