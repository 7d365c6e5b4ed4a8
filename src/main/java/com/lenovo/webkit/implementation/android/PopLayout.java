/*
 * Holds pop-up views stacked over a host, with the last child in order treated as the topmost one.
 * Each child is measured with the same width and height the layout takes for itself, and is placed
 * by UIUtils.layoutChildAbsoluteCenter. A touch-down outside the top child closes that child. Each
 * removal this class makes goes through protectedRemoveView, which detaches the view and then
 * calls dismissCallback on IPopable children.
 */
package com.lenovo.webkit.implementation.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.webkit.utils.UIUtils;

public class PopLayout extends ViewGroup {
	
	private final static boolean DEBUG = false;
	
	private Rect mTopViewRect;

	public PopLayout(Context context, ViewGroup parent) {
		super(context);
		// Marks the group as drawing nothing of its own, so the framework can skip onDraw and the
		// tinted fill there normally does not appear.
		setWillNotDraw(true);
		mTopViewRect = new Rect();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		for (int i=0;i<getChildCount();i++) {
			UIUtils.layoutChildAbsoluteCenter(this, getChildAt(i), width, height);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xAA770000);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){

		int widthSize = UIUtils.getMeasureSize(widthMeasureSpec);
		int heightSize =UIUtils.getMeasureSize(heightMeasureSpec);
		
		for (int i=0;i<getChildCount();i++) {
			getChildAt(i).measure(UIUtils.makeExactlySize(widthSize), UIUtils.makeExactlySize(heightSize));
		}
		setMeasuredDimension(widthSize, heightSize);
	}
	
	public void showPopView(View view) {
		addView(view);
	}
	
	public void removeAllPoped() {
		// walk backwards so removing a child does not skip the next one
		for (int i=getChildCount()-1;i>=0;i--) {
			dismissView(getChildAt(i));
		}
	}
	
	public boolean dismissView(View view) {
		boolean ret = false;
		if (view != null && indexOfChild(view) != -1) {
			protectedRemoveView(view);
			ret = true;
		}
		return ret;
	}
	
	public boolean sthPoped() {
		return getChildCount() != 0;
	}
	
	public boolean dismissTopPopedView() {
		boolean ret = false;
		int topIdx = getChildCount();
		if (topIdx == 0) {
			ret = false;
		} 
		else {
			// The top child is removed unless it implements IPopable and its autoDismissable()
			// returns true; in that case nothing changes and false is returned.
			if (!((getChildAt(topIdx-1) instanceof IPopable) 
				&& ((IPopable)getChildAt(topIdx-1)).autoDismissable())) {
				protectedRemoveView(getChildAt(topIdx-1));
				ret = true;
			}
			else {
				ret = false;
			}
		}
		return ret;
	}
	
	private View protectedRemoveView(View view) {
		removeView(view);
		if (view instanceof IPopable) {
			((IPopable)view).dismissCallback();
		}
		return view;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		/**
		 * 检测上层view是否捕获了事件，否则删除本层元素。
		 * */
		if (ev.getAction() == MotionEvent.ACTION_DOWN && getChildCount() != 0) {
			View topChild = getChildAt(getChildCount()-1);
			mTopViewRect.set(topChild.getLeft(), topChild.getTop(), topChild.getRight(), topChild.getBottom());
			// Both rectangles are in this layout's coordinates. Example: the top child spans
			// (100,200)-(500,600) and a down event lands at (50,300); the child is removed and the
			// gesture is consumed. A down at (300,400) falls through to normal dispatch. Only one
			// pop-up closes per tap.
			if (!mTopViewRect.contains((int)ev.getX(), (int)ev.getY())) {
				protectedRemoveView(topChild);
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
		
	}
}
