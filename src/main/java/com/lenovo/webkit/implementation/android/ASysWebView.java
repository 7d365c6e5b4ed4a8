package com.lenovo.webkit.implementation.android;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * The system WebView of an AWebView; touches are shown to the AWebView first.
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
}
