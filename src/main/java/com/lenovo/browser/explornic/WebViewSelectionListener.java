/*
 * Routes a web view's text-selection menu events to the controller of a SelectionMenuListener.
 * When a menu listener and the web view are both set and the listener yields a controller, the
 * menu is shown or hidden through that controller. Otherwise the superclass handles the event.
 * After release both references are null, so every later event falls back to the superclass.
 */
package com.lenovo.browser.explornic;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewAndChromeClientAbstractListener;

public class WebViewSelectionListener extends LeWebViewAndChromeClientAbstractListener {

	protected LeWebView webView;

	public WebViewSelectionListener(LeWebView webView) {
		this.webView = webView;
	}

	@Override
	public void release() {
		contextMenu = null;
		webView = null;
	}
	
	private LeSelectionContextMenuController.SelectionMenuListener contextMenu;
	public void setContextMenu(LeSelectionContextMenuController.SelectionMenuListener menu) {
		contextMenu = menu;
	}
	

	/**
	 * Returns true once the controller has shown the menu using the web view's context. The
	 * content string is passed only to the superclass path.
	 */
	@Override
    public boolean onSelectionMenuShow(String content, Point handlePosition,
            Point contentSize, Rect padding, boolean isEditable, boolean isPassword) {
		if (contextMenu != null && webView != null) {
			LeSelectionContextMenuController controller = contextMenu.getController();
			if (controller != null) {
				Context context = webView.getContext();
				controller.showSelectionContextMenu(context, webView, handlePosition, contentSize, padding, isEditable, isPassword, contextMenu);
				return true;
			}
		}
		return super.onSelectionMenuShow(content, handlePosition, contentSize, padding, isEditable, isPassword);
	}
	
	/**
	 * Returns early once the controller has hidden the menu, so the superclass does not also
	 * handle the event.
	 */
	@Override
    public void onSelectionMenuHidden() {		
		if (contextMenu != null && webView != null) {
			LeSelectionContextMenuController ctrl = contextMenu.getController();
			if (ctrl != null) {
				ctrl.hideSelectionContextMenu(contextMenu);
				return;
			}
		}
		super.onSelectionMenuHidden();
	}
}
