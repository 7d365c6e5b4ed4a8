package com.lenovo.webkit.basic;

import android.graphics.Bitmap;

/**
 * Engine features of one IWebView.
 */
public interface IFeatureControl {
	public void saveWebArchive(String fileName, IHook<String> callback);
	public void setSupportMultiWindow(boolean value);
	public Bitmap getSnapBitmap();
	public void setCacheMode(int mode);
	public boolean pageDown(boolean bottom);
	public boolean pageUp(boolean top);
	public void setUATem(String template);
	public int getHitTestResult();
}
