/*
 * A pop-up overlay that fills the PopLayout, either with a supplied child view or with a
 * translucent colour when there is none. handShow attaches it, and handleDismiss schedules its
 * removal 500 ms later. A counter guards against stale removals: each handShow increments
 * mShowToken, each dismiss message carries the value at request time, and it acts only if the
 * value is unchanged. For example, handleDismiss at token 1 followed by handShow within 500 ms
 * raises the token to 2, so the pending message carrying 1 is ignored.
 */
package com.lenovo.webkit.implementation.android;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.webkit.utils.UIUtils;
import com.lenovo.webkit.utils.WVLog;

public class ErrorPage extends ViewGroup implements IPopable {

	private static final int MSG_REMOVE = 0;

	private View mChild;
	private int mShowToken;
	/**
	 * The handler also checks the message type, so only removal messages are acted on.
	 */
	private Handler mDismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_REMOVE && msg.arg1 == mShowToken) {
				((PopLayout) msg.obj).dismissView(ErrorPage.this);
			}
		}
	};

	public ErrorPage(Context context) {
		this(context, null);
	}

	public ErrorPage(Context context, View child) {
		super(context);
		if (child != null) {
			mChild = child;
			addView(mChild);
			// With a child, the child paints the page and this view's own onDraw is skipped.
			// Without one, onDraw fills the translucent colour.
			setWillNotDraw(true);
		} else {
			setWillNotDraw(false);
		}
		mShowToken = 0;
	}

	private void makeToken() {
		mShowToken++;
	}

	public void handShow(PopLayout popLayout) {
		makeToken();
		// Attaches only when not already a child of this layout, but the token is bumped either
		// way, which voids any pending dismissal.
		if (getParent() != popLayout) {
			popLayout.showPopView(this);
		}
	}

	public void handleDismiss(PopLayout popLayout) {
		Message msg = Message.obtain(mDismissHandler, MSG_REMOVE, mShowToken,
				0, popLayout);
		mDismissHandler.sendMessageDelayed(msg, 500);
	}

	@Override
	public boolean autoDismissable() {
		return true;
	}

	@Override
	public void dismissCallback() {
		WVLog.e("ErrorPage dismissCallback");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int sw = UIUtils.getMeasureSize(widthMeasureSpec);
		int sh = UIUtils.getMeasureSize(heightMeasureSpec);
		if (mChild != null) {
			mChild.measure(UIUtils.makeExactlySize(sw),
					UIUtils.makeExactlySize(sh));
		}
		setMeasuredDimension(sw, sh);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mChild != null) {
			mChild.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xaa00aa00);
	}
}
