package com.lenovo.webkit.basic;

import android.content.Context;
import android.view.View;

/**
 * The Android view side of an IWebView.
 */
public interface IUIComponent {
	public View getAndroidView(Context context);
	public void attach();
	public void detach();
	public View getRealView();
	public int getContentHeight();
	public float getScale();
}
