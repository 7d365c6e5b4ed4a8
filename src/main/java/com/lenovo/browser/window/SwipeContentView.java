/*
 * Content container that, while its window reports fullscreen hidden, tracks single-finger
 * horizontal drags and draws back and forward tabs sliding in from the screen edges. Drag distance
 * divided by a 2 cm threshold gives progress. On release, a drag at 0.8 or more completes and
 * calls the window's onStart (left to right) or onStop (right to left) and hides input. A shorter
 * drag animates back through a TimedValue. dispatchDraw paints the children, then both tabs, and
 * keeps requesting frames while either slider updates.
 */
package com.lenovo.browser.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.global.AppPreferences;
import com.lenovo.webkit.basic.ModuleJudger;

import unnamed.ClickableOverlay;
import unnamed.EdgeSlider;
import unnamed.HomePagerView;
import unnamed.TimedValue;
import unnamed.ViewUtils;

public class SwipeContentView extends ClickableOverlay implements TimedValue.FinishListener {
	
    private static final int MIN_SWIPE_COUNT = 3;
    private static final boolean DEBUG = false; 
    private static final int ANIM_DURATION = 200;
    private static final float SCALE = 2f;
    protected int hiddenX = -1;
    protected int hiddenY = -1;
    protected WindowView window;
    private int downX;
    private int downY;
    private int moveX;
    private int moveY;
    private boolean intercepting;
    /**
     * Fixed at the MIN_SWIPE_COUNT-th move. It decides which edge the drag feeds.
     */
    private boolean swipingRight = false;
    private int moveCount = 0;
    private GestureBackDrawable backDrawable = new GestureBackDrawable(getContext());
    private GestureForwardDrawable forwardDrawable = new GestureForwardDrawable(getContext());
    /**
     * 0 means the back tab is hidden and 1 means it is fully shown. rightSlider does the same for
     * the forward tab.
     */
    private TimedValue leftSlider = new TimedValue();
    private TimedValue rightSlider;
    private LeftEdgeSlider leftEdge;
    private RightEdgeSlider rightEdge;

	public SwipeContentView(Context context) {
		super(context);
		
		leftSlider.setListener(this);
		rightSlider = new TimedValue();
		rightSlider.setListener(this);
		
		leftEdge = new LeftEdgeSlider();
		rightEdge = new RightEdgeSlider();
		
		setContentDescription("contentview"); 
	}
	
	@Override
	public void onFinished() {
		// Once a slider has animated back to 0, its edge slider is reset so the next drag starts
		// fresh.
		if (leftSlider.getValue() == 0f) {
			leftEdge.reset();
		}
		if (rightSlider.getValue() == 0f) {
			rightEdge.reset();
		}
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Every child gets the same specs. This view takes the spec sizes whatever their mode.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Children are stacked at the origin at their measured size.
			child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		// The back tab slides in from the left: x = -w·(1 - v). With w = 96 and v = 0.5, x = -48.
		// v = 1 puts it at 0, and alpha follows at 255·v.
		int x = (int) (- backDrawable.getIntrinsicWidth() * (1 - leftSlider.getValue()));
		int y = (getMeasuredHeight() - backDrawable.getIntrinsicHeight()) / 2;
		backDrawable.setAlpha((int) (255 * leftSlider.getValue()));
		ViewUtils.drawDrawable(canvas, backDrawable, x, y);		
		
		// The forward tab slides in from the right edge. v = 0 places it just past the right edge.
		x = (int) (getMeasuredWidth() - forwardDrawable.getIntrinsicWidth()* rightSlider.getValue());
		forwardDrawable.setAlpha((int) (255 * rightSlider.getValue()));
		ViewUtils.drawDrawable(canvas, forwardDrawable, x, y);
		invalidateIfAnimating();
	}
	
	private void invalidateIfAnimating() {
		// When either update() returns true, another invalidate is queued, so frames continue
		// until both stop reporting change.
		boolean invalidate = leftSlider.update();
		if (invalidate) {
			invalidate();
		}
		invalidate = rightSlider.update();
		if (invalidate) {
			invalidate();
		}
	}
		
	public void setWindow(WindowView window) {
		this.window = window;		
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean b = false;
		// When the window leaves a momentary state on touch-down, the whole gesture is taken from
		// the children.
		if (event.getAction() == MotionEvent.ACTION_DOWN && window.leaveMomentaryState()) {
			b = true;
		} else {
			b = super.onInterceptTouchEvent(event);
		}
		return b;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean b = false;
		// Multi-finger events bypass swipe tracking entirely.
		if (event.getPointerCount() > 1) {
			b = super.dispatchTouchEvent(event);
		} else {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Decided only at touch-down and held for the rest of the gesture.
				intercepting = window.isFullScreenHidden();
			}
			if (!intercepting) {
				b = super.dispatchTouchEvent(event);
			} else {
			
			float offsetleft;
			float offsetright;
			// downX is -1 between gestures, which keeps both progress values at 0. Offsets are
			// computed before the switch, so on DOWN they still use the previous gesture's downX
			// but are not used.
			if (downX == -1) {
				offsetleft = 0;
				offsetright = 0;
			} else {
				if (swipingRight) {				
					// Progress is distance over the threshold. With a threshold of 315 px, a 252
					// px drag gives 0.8.
					offsetleft = (event.getRawX() - downX) / getThreshold();
					offsetright = 0;
				} else {
					offsetleft = 0;
					offsetright = (downX - event.getRawX()) / getThreshold();
				}
			}
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = (int) event.getRawX();
					downY = (int) event.getRawY();
					moveCount = 0;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (shouldHandleSwipe(event)) {
						// Both edges are handled. The edge not being dragged has offset 0, so it
						// is simply released.
						if (offsetleft < 0.8) {
							leftEdge.release(offsetleft);
						} else {
							leftEdge.complete();
							window.onStart(); 
							LeControlCenter.getInstance().hideInput();
						}
						if (offsetright < 0.8) {
							rightEdge.release(offsetright);
						} else {
							rightEdge.complete();
							window.onStop(); 
							LeControlCenter.getInstance().hideInput();
						}
					}
					downX = -1;
					downY = -1;
					break;
				case MotionEvent.ACTION_MOVE:
					// A drag that stops qualifying animates back from its current progress.
					if (shouldHandleSwipe(event)) {
						leftEdge.drag(offsetleft);
						rightEdge.drag(offsetright);
					} else {
						leftEdge.release(offsetleft);
						rightEdge.release(offsetright);	
						
					}
					// The swipe direction is fixed once enough moves have been seen
					if (moveCount == MIN_SWIPE_COUNT) {
						moveX = (int) event.getRawX();
						moveY = (int) event.getRawY();
						if (downX < moveX){
							swipingRight = true;
						} else {
							swipingRight = false;
						}
					}
					moveCount++;
					break;
			}
			// The children still receive every event while a swipe is tracked.
			b = super.dispatchTouchEvent(event);
			}
		}
		return b;
	}
	
	private boolean shouldHandleSwipe(MotionEvent event) {
		boolean gestureEnabled = AppPreferences.gestureEnabledPref.isEnabled();
		// The drag qualifies only after at least MIN_SWIPE_COUNT moves, with vertical travel at
		// most a third of horizontal, both measured at the sampled move. For example, dx 90 allows
		// dy up to 30.
		return event.getPointerCount() <= 1 && moveCount >= MIN_SWIPE_COUNT &&
				Math.abs(moveY - downY) <= Math.abs(moveX - downX) / 3 &&
				gestureEnabled && 
				!isKeyboardShown() &&
				window.canEnterFullScreen(downX < event.getRawX()) &&
				window.isScrollable();
	}
	
	private int getThreshold() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// 0.7874 inch is 2 cm, so at 420 xdpi the threshold is about 330 px.
		return (int) (0.78740156f /* 2cm */ * metrics.xdpi);
	}
	
	/**
	 * Keyboard presence is inferred when the window height differs from the screen height, adding
	 * the status bar height outside fullscreen. When useMercury() is true and the window is an
	 * ExploreWindow, selection mode is reported instead.
	 */
	protected boolean isKeyboardShown() {
		boolean isKeyBoardShown = false;
		
		if (!ModuleJudger.getInstance().useMercury()
				|| !(this.window instanceof ExploreWindow)) {
			
			boolean isFullScreen = ExploreWindow.fullscreenPref.isEnabled();
			
			DisplayMetrics outMetrics = getContext().getResources().getDisplayMetrics();
			int decorViewHeight = window.getMeasuredHeight();
			
			if (isFullScreen) {
				if (decorViewHeight != outMetrics.heightPixels) {
					return true;
				}
			} else {
				// The context must be an Activity, or this cast throws ClassCastException.
				int statusBar = ViewUtils.getStatusBarHeight((Activity) getContext());
				if (decorViewHeight + statusBar != outMetrics.heightPixels) {
					return true;
				}
			}
        } else if (this.window instanceof ExploreWindow) {
        	return ((ExploreWindow) this.window).getExploreView().isInSelectionMode();
        } 
		return isKeyBoardShown;
	}
	
	private class LeftEdgeSlider extends EdgeSlider {

		@Override
		protected void onDragStart(float v) {
		}

		@Override
		protected void animateBack(float v) {
			// The animation duration scales with progress, so v = 0.5 animates back over 100 ms.
			leftSlider.start(v, 0, (int) (ANIM_DURATION * v));
			invalidate();
		}

		@Override
		protected void onDragProgress(float v) {
			leftSlider.setValue(v);
			invalidate();
		}

		@Override
		protected void onDragEnd(float v) {
		}

		@Override
		protected void onRelease() {
		}

		@Override
		protected void onReset() {
			// Jumps to 0 without animation and marks the slider finished, so no further frames are
			// requested.
			leftSlider.setValue(0);
			invalidate();
			leftSlider.setFinished(true);
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onCompleted() {
		}
		
	}

	private class RightEdgeSlider extends EdgeSlider {

		@Override
		protected void onDragStart(float v) {
		}

		@Override
		protected void animateBack(float v) {
			rightSlider.start(v, 0, (int) (ANIM_DURATION * v));
			
			invalidate();
		}

		@Override
		protected void onDragProgress(float v) {
			rightSlider.setValue(v);
			invalidate();
		}

		@Override
		protected void onDragEnd(float v) {
		}

		@Override
		protected void onRelease() {
		}

		@Override
		protected void onReset() {
			rightSlider.setValue(0);
			invalidate();
			rightSlider.setFinished(true);
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onCompleted() {
		}
		
	}
	
	/**
	 * Builds the content description, the context hash, then the overlay flag of each
	 * HomePagerView child, or "ContentChild null" when there are no children.
	 */
	public String toDebugString() {
		StringBuilder s = new StringBuilder();
		s.append(getContentDescription());
		s.append("-");
		s.append(getContext().hashCode());
		s.append("\n");
		if (getChildCount() == 0) {
			s.append("ContentChild null");
		} else {
			for (int i = 0; i < getChildCount(); i++) {
				View v  = getChildAt(i);
				if (v != null && v instanceof HomePagerView) {
					s.append(((HomePagerView) v).isOverlayShowing());
				}
			}
		}
		
		return s.toString();
	}
}
