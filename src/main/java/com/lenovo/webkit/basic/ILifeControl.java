package com.lenovo.webkit.basic;

import android.os.Bundle;

/**
 * Lifecycle of one IWebView.
 */
public interface ILifeControl {
	public int myToken();
	public void switchBackground();
	public void switchForeground();
	public void release();
	public void saveState(Bundle outState);
	public void restoreState(Bundle inState);
}
