package com.lenovo.webkit.implementation.mercury;

import android.content.Context;
import android.view.MotionEvent;

import com.melsaro.webkit.WebView;

/**
 * The Mercury WebView of an AWebView; touches and scrolling are shown to the AWebView.
 */
public class ASysWebView extends WebView {
	private AWebView mOwner;

	public ASysWebView(Context context, AWebView owner) {
		super(context);
		mOwner = owner;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		mOwner.dispatchTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		mOwner.onScrollChanged(l, t, oldl, oldt);
	}
}
