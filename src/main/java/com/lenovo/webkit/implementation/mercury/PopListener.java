/*
 * Handles the web view's popup callbacks for an AndroidView. Long presses on an image or a link
 * build a LeExplorePopmenu and push it onto the parent through showPopView, while the blank long
 * press and the security change callbacks do nothing.
 */
package com.lenovo.webkit.implementation.mercury;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.lenovo.webkit.utils.SecurityState;

public class PopListener implements AWebViewPopupListener {
	private AndroidView mParent;

	private Context mContext;

	public PopListener(AndroidView parent) {
		mParent = parent;
		mContext = mParent.getContext();
	}

	@Override
	public boolean showPicItemLongCilckContextMenu(String imgurl, Point point) {
		// 图片item被长按
		LeExplorePopmenu menu =new LeExplorePopmenu(mContext, new int[]{0} , null);
		// Returns false even though a menu was shown.
		mParent.showPopView(menu);
		return false;
	}

	@Override
	public boolean showLinkItemLongClickContextMenu(String linkurl, Point point) {
		// 链接item被长按
		LeExplorePopmenu menu =new LeExplorePopmenu(mContext, new int[]{0 , 0} , null);
		mParent.showPopView(menu);
		return false;
	}

	@Override
	public boolean showBlankLongClickContextMenu() {
		// 空白长按，
		return false;
	}

	@Override
	public void onSecurityStateChange(SecurityState securityState) {
	}

	@Override
	public View onGetErrorPage(Context context, ErrorPageClickListener listener, int state) {
		// A new ErrorPage is built on every call.
		return new ErrorPage(context);
	}


}
