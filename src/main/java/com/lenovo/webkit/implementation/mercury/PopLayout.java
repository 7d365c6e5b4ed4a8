/*
 * Hosts a stack of popup views over the page, with the last child as the one on top. Every child
 * is measured to this layout's full size and placed through UIUtils. Popups are added by
 * showPopView and removed through protectedRemoveView, which also runs the IPopable dismiss
 * callback. A touch-down outside the top child removes that child and consumes the event.
 */
package com.lenovo.webkit.implementation.mercury;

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

		// With DEBUG false the view is marked as not drawing, so the translucent fill in onDraw is
		// skipped.
		this.setWillNotDraw(!DEBUG);

		mTopViewRect = new Rect();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();

		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			UIUtils.layoutChildAbsoluteCenter(this, child, w, h);
		}
	}

	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xaa770000);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthSize = UIUtils.getMeasureSize(widthMeasureSpec);
		final int heightSize = UIUtils.getMeasureSize(heightMeasureSpec);

		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			child.measure(UIUtils.makeExactlySize(widthSize),
					UIUtils.makeExactlySize(heightSize));
		}

		setMeasuredDimension(widthSize, heightSize);

	}

	public void showPopView(View child) {
		addView(child);
	}

	/**
	 * 移除所有弹出框
	 */
	public void removeAllPoped() {
		// 倒序遍历，移除时不会跳过子view
		for (int i = this.getChildCount() - 1; i >= 0; i--) {
			dismissView(getChildAt(i));
		}
	}

	/**
	 * remove 一个子view，这个不区分是否autodismisable，同时调用dismiss comback
	 * 
	 * @param pop
	 * @return
	 */
	public boolean dismissView(View pop) {
		if (pop == null || indexOfChild(pop) == -1) {
			return false;
		}

		protectedRemoveView(pop);

		return true;
	}

	/**
	 * 是否还有弹出框
	 * 
	 * @return
	 */
	public boolean sthPoped() {
		return this.getChildCount() != 0;
	}

	/**
	 * 
	 * 移除最顶层的弹出框，autoDismissable的不移除
	 * 
	 * @return
	 */
	public boolean dismissTopPopedView() {
		final int count = getChildCount();
		if (count == 0) {
			return false;
		}

		final View top = getChildAt(count - 1);
		// An IPopable top child whose autoDismissable returns true is kept here and false is
		// returned, but a touch outside it in dispatchTouchEvent still removes it.
		if (top instanceof IPopable && ((IPopable) top).autoDismissable()) {
			return false;
		}

		protectedRemoveView(getChildAt(count - 1));

		return true;
	}

	/**
	 * 删除一个childview，会沾调用它的comback
	 * 
	 * @param childView
	 * @return
	 */
	private View protectedRemoveView(View childView) {
		// The view is removed before its callback runs, so the callback sees it already gone from
		// this layout's children.
		removeView(childView);

		if (childView instanceof IPopable) {
			((IPopable) childView).dismissCallback();
		}

		return childView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN
				&& this.getChildCount() != 0) {
			// 点击了非弹出框的部分
			View top = getChildAt(getChildCount() - 1);
			// The child's bounds are in this layout's coordinates, the same frame as ev.getX and
			// getY, so the two compare directly. Only ACTION_DOWN is tested, and all other events
			// go to super.
			mTopViewRect.set(top.getLeft(), top.getTop(), top.getRight(),
					top.getBottom());
			if (!mTopViewRect.contains((int) ev.getX(), (int) ev.getY())) {
				protectedRemoveView(top);
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
