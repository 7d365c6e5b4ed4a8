/*
 * Hooks the web layer calls on its host: to get the error-page view, to show context menus for
 * blank areas, links and pictures, and to report security-state changes.
 */
package com.lenovo.webkit.implementation.android;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.lenovo.webkit.utils.SecurityState;

public interface AWebViewPopupListener {
	View onGetErrorPage(Context context, ErrorPageClickListener l,int errorType);

	boolean showBlankLongClickContextMenu();

	boolean showLinkItemLongClickContextMenu(String url, Point coords);

	boolean showPicItemLongCilckContextMenu(String url, Point coords);

	void onSecurityStateChange(SecurityState state);
	
	/**
	 * onClick receives one of the two constants below as its type.
	 */
	public static interface ErrorPageClickListener {
		int CLICK_RFERSH = 1;
		int CLICK_BACK = 2;

		public void onClick(int type);
	}
}
