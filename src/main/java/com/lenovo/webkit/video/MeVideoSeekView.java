/*
 * Draws a seek bar as a thin horizontal line with a round thumb. The line has played, buffered and
 * unbuffered segments. Its state is a duration, a position in the same unit and a buffered
 * percent, and each setter triggers a redraw. Touches turn the x coordinate into a position, clamp
 * it, and report start, running and finish to the parent MeVideoBottomView. When the parent says
 * the video is a stream, touches fall back to default View handling and no seek is reported.
 */
package com.lenovo.webkit.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.webkit.utils.MeUI;

public class MeVideoSeekView extends View {
	private static final int UI_VIEW_HEIGHT = 18;
	private static final int UI_LINE_THICKNESS = 2;
	private static final int UI_THUMB_COLOR = 0xfffcfcfc;
	private static final int UI_THUMB_ENHANCED_COLOR = 0x9925a5f2;
	private static final int UI_THUMB_DIAMETER = 9;
	private static final int UI_THUMB_ENHANCED_DIAMETER = 18;
	
	private static final int UI_PLAYED_LINE_COLOR = 0xff2cadf1;
	private static final int UI_BUFFERED_LINE_COLOR = 0xffa8afb1;
	private static final int UI_UNBUFFERED_LINE_COLOR = 0x33ffffff;
    
	private MeVideoBottomView mParent;
	
	private int mViewHeight;
	private int mLineThickness;
	private int mThumbDiameter;
	private int mThumbEnhancedDiameter;

	private int mDuration;
	private int mPosition;
	/**
	 * Buffered amount as a percent of the full width, expected as 0 to 100.
	 */
	private int mBuffered;
	/**
	 * Set for the length of a touch so a larger halo is drawn behind the thumb.
	 */
	private boolean mThumbNeedsEnhanced;
	
	private Paint mPlayedLinePaint;
	private Paint mBufferedLinePaint;
	private Paint mUnbufferedLinePaint;
	private Paint mThumbPaint;
	private Paint mThumbEnhancedPaint;
	
	public MeVideoSeekView(Context context, MeVideoBottomView parent) {
		super(context);
		mParent = parent;
		initResources();
		initViews();
	}

	private void initResources() {
		mViewHeight = MeUI.getDensityDimen(getContext(), UI_VIEW_HEIGHT);
		mLineThickness = MeUI.getDensityDimen(getContext(), UI_LINE_THICKNESS);
		mThumbDiameter = MeUI.getDensityDimen(getContext(), UI_THUMB_DIAMETER);
		mThumbEnhancedDiameter = MeUI.getDensityDimen(getContext(), UI_THUMB_ENHANCED_DIAMETER);

		mPlayedLinePaint = new Paint();
		mPlayedLinePaint.setColor(UI_PLAYED_LINE_COLOR);
		
		mBufferedLinePaint = new Paint();
		mBufferedLinePaint.setColor(UI_BUFFERED_LINE_COLOR);
		
		mUnbufferedLinePaint = new Paint();
		mUnbufferedLinePaint.setColor(UI_UNBUFFERED_LINE_COLOR);
		
		mThumbPaint = new Paint();
		mThumbPaint.setColor(UI_THUMB_COLOR);
		mThumbPaint.setAntiAlias(true);
		
		mThumbEnhancedPaint = new Paint();
		mThumbEnhancedPaint.setColor(UI_THUMB_ENHANCED_COLOR);
		mThumbEnhancedPaint.setAntiAlias(true);
	}
	
	private void initViews() {
		setBackgroundColor(Color.TRANSPARENT);
		setVisibility(View.VISIBLE);
		setWillNotDraw(false);
		setClickable(true);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes whatever width is offered and a fixed density-scaled height.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mViewHeight);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int startX = 0;
		int endX = getMeasuredWidth();
		// Centers the line vertically. A 36 px view with a 4 px line spans y 16 to 20.
		int startLineY = (mViewHeight - mLineThickness) / 2;
		int endLineY = (mViewHeight + mLineThickness) / 2;
		
		// With no positive duration, the whole line draws as unbuffered and no thumb is drawn.
		if (mDuration <= 0) {
			if (startX < endX) {
				canvas.drawRect(startX, startLineY, endX, endLineY, mUnbufferedLinePaint);
			}
		} else {
			int divisor = mDuration == 0 ? 1 : mDuration;
			// For a 1000 px width, position 30000 of duration 120000 ends the played part at 250.
			// Buffered 40 ends at 400.
			int playedEndX = (int)(startX + (double)(endX - startX) * mPosition / divisor);
			int bufferedEndX = (int)(startX + (double)(endX - startX) * mBuffered / 100);
			// The buffered segment never ends before the played one, so it cannot draw behind it.
			bufferedEndX = Math.max(bufferedEndX, playedEndX);
			if (startX < playedEndX) {
				canvas.drawRect(startX, startLineY, playedEndX, endLineY, mPlayedLinePaint);
			}
			if (playedEndX < bufferedEndX) {
				canvas.drawRect(playedEndX, startLineY, bufferedEndX, endLineY, mBufferedLinePaint);
			}
			if (bufferedEndX < endX) {
				canvas.drawRect(bufferedEndX, startLineY, endX, endLineY, mUnbufferedLinePaint);
			}
			
			// Insets the thumb path by the thumb diameter so the circle stays inside the bar.
			// Position 0 centers it at half the diameter, and position equal to duration centers
			// it that far from the right edge.
			int thumbCenterX = (int)(startX + mThumbDiameter / 2 + (double)(endX - mThumbDiameter - startX) * mPosition / divisor);
			int thumbCenterY = mViewHeight / 2;
            if (mThumbNeedsEnhanced) {
                canvas.drawCircle(thumbCenterX, thumbCenterY, mThumbEnhancedDiameter / 2, mThumbEnhancedPaint);
            }
			canvas.drawCircle(thumbCenterX, thumbCenterY, mThumbDiameter / 2, mThumbPaint);
		}
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		if (mParent.isStreamVideo()) {
			result = super.onTouchEvent(event);
		} else {
			int startX = 0;
			int endX = getMeasuredWidth();
			int duration = mDuration;
			// Maps x to a position, then clamps it to 0 through duration. x of 250 on a 1000 px
			// bar with duration 120000 gives 30000, and a finger past either end gives 0 or the
			// duration.
			int seekPosition = (int) ((event.getX() - startX) / (endX - startX) * duration);
			seekPosition = Math.max(seekPosition, 0);
			seekPosition = Math.min(seekPosition, duration);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mThumbNeedsEnhanced = true;
				mParent.onSeekStart(seekPosition);
				break;
			case MotionEvent.ACTION_MOVE:
				mParent.onSeekRunning(seekPosition);
				break;
			case MotionEvent.ACTION_UP:
				mThumbNeedsEnhanced = false;
				mParent.onSeekFinish(seekPosition);
				break;
			}
			// Set for every action, including ones outside the three handled cases.
			mParent.setTouchMoveConsumed(true);
		}
		// Returns true on the seek path, so the view keeps receiving the gesture's move and up
		// events.
		return result;
	}
	
	public void setDuration(int duration) {
		mDuration = duration;
		invalidate();
	}
	
	public void setPosition(int position) {
		mPosition = position;
		invalidate();
	}
	
	public void onBufferingUpdate(int percent) {
		mBuffered = percent;
		invalidate();
	}
	
	public int getLineThickness() {
		return mLineThickness;
	}
}
