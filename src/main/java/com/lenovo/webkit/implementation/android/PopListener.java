/*
 * Answers web view pop-up requests for an AndroidView. Long-pressing a picture or a link opens a
 * LeExplorePopmenu through the parent's showPopView, with a one-element or a two-element int
 * array. Each error page request gets a new ErrorPage built from the supplied context.
 */
package com.lenovo.webkit.implementation.android;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.lenovo.webkit.utils.SecurityState;

public class PopListener implements AWebViewPopupListener {

	private Context mContext;
	private AndroidView mParent;
	
	public PopListener(AndroidView parent) {
		this.mParent = parent;
		mContext = this.mParent.getContext();
	}
	
	@Override
	public boolean showPicItemLongCilckContextMenu(String urlOfPicture,
			Point point) {
		mParent.showPopView(new LeExplorePopmenu(mContext, new int[] {0}, null));
		// Returns false even though the menu has been shown.
		return false;
	}

	@Override
	public boolean showLinkItemLongClickContextMenu(String urlOfLink, Point point) {
		mParent.showPopView(new LeExplorePopmenu(mContext, new int[] {
				0,
				0
		} , null));
		return false;
	}

	@Override
	public boolean showBlankLongClickContextMenu() {
		return false;
	}

	@Override
	public void onSecurityStateChange(SecurityState secState) {

	}

	@Override
	public View onGetErrorPage(Context context, 
								ErrorPageClickListener listener,
								int errorCode) {
		ErrorPage errorpage = new ErrorPage(context);
		return errorpage;
	}

}
