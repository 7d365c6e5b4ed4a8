package com.lenovo.webkit.implementation.android;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Blank cover shown over a page while it starts loading; a touch on it runs the dismiss action.
 */
public class WaitPage extends View implements IPopable {
	private Runnable mDismissAction;

	public WaitPage(Context context, Runnable dismissAction) {
		super(context);
		mDismissAction = dismissAction;
		setBackgroundColor(0xffffffff);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && mDismissAction != null) {
			mDismissAction.run();
		}
		return true;
	}

	@Override
	public boolean autoDismissable() {
		return true;
	}

	@Override
	public void dismissCallback() {
	}
}
