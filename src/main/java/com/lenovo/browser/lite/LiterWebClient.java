/*
 * A web client for the lite browser. It shows text-selection menus inside the current
 * LiterContentView, hands built-in URLs to LeExploreManager, asks the user before sharing
 * location, sends downloads to the main browser, and passes full-screen video to
 * LeLiterRealActivity. The web view's context is kept and used twice: dialogs and downloads go
 * ahead only while ActivityStateHelper reports it alive, and full-screen calls are forwarded only
 * when it is a LeLiterRealActivity.
 */
package com.lenovo.browser.lite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.GeolocationPermissions;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ActivityStateHelper;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.LeSelectionContextMenuController;
import com.lenovo.browser.explornic.RabbitHoleWebView;
import com.lenovo.browser.explornic.SelectionContextMenu;
import com.lenovo.browser.explornic.WebJsBridge;
import com.lenovo.webkit.LeIHook;
import com.lenovo.webkit.LeWebView;

public class LiterWebClient extends RabbitHoleWebView.RabbitHoleWebViewClient {

	private Context context;

	public LiterWebClient(LeWebView webView, WebJsBridge jsBridge) {
		super(webView, jsBridge);
		
		context = webView.getContext();

		// Selection menu setup: search is switched off, search and open-link actions do nothing,
		// and share sends the selected text with an empty URL and no anchor view.
		setContextMenu(new LeSelectionContextMenuController.SelectionMenuListener() {

			@Override
			public LeSelectionContextMenuController getController() {
				return LeLiterSelectionController.getInstance();
			}

			@Override
			public boolean onMenuShown(SelectionContextMenu menu) {
				// Reports the menu as shown even when it is null or there is no lite view to add
				// it to.
				if (menu != null) {
					LiterContentView contentView = LeLiterController.getInstance()
							.getLiterView();
					if (contentView != null) {
						contentView.addView(menu);
					}
				}
				return true;
			}

			@Override
			public void onMenuHidden(SelectionContextMenu menu) {
				LiterContentView contentView = LeLiterController.getInstance()
						.getLiterView();
				if (contentView != null) {
					contentView.removeView(menu);
				}
			}

			@Override
			public void onSearch(String keyword) {
			}

			@Override
			public void onAccess(String url) {

			}

			@Override
			public void onShare(String content) {
				LeLiterShareManager.getInstance().share(content, "", null);
			}

			@Override
			public boolean isSearchEnabled() {
				return false;
			}
		});
	}

	@Override
	public boolean shouldOverrideUrlLoading(LeWebView view, String url) {
		// Built-in URLs that LeExploreManager handles are consumed here; every other URL falls
		// through to the base client.
		return LeExploreManager.handleBuildInUrl(view, url) ? true : super
				.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public boolean onGeolocationPermissionsShowPrompt(String origin,
			GeolocationPermissions.Callback callback) {
		// ask the user before granting the request
		final String requestOrigin = origin;
		final GeolocationPermissions.Callback requestCallback = callback;

		// While the activity is alive, a toast and a dialog are shown. OK grants, and Cancel or a
		// back/outside dismissal denies, so the callback is answered exactly once. The false third
		// argument means the choice is not retained. Returning true marks the prompt as handled
		// asynchronously.
		if (ActivityStateHelper.isAlive(context)) {
			LeLiterController.getInstance().showToast(
					R.string.webview_request_location);
			new AlertDialog.Builder(context)
					.setMessage(R.string.webview_request_location)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							requestCallback.invoke(requestOrigin, true, false);
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							requestCallback.invoke(requestOrigin, false, false);
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							requestCallback.invoke(requestOrigin, false, false);
						}
					})
					.show();
			return true;
		}

		// A dead activity cannot show a dialog, so the request is denied at once.
		callback.invoke(origin, false, false);
		return false;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// Downloads are handed to the main browser only while the activity is alive; otherwise
		// they are silently dropped.
		if (ActivityStateHelper.isAlive(context)) {
			LeLiterController.getInstance().launchMainBrowser(url);
		}
	}
	
	@Override
	public boolean onShowCustomView(View view, LeIHook<Object> hook) {
		// Returning false tells the caller no custom view was shown, which happens whenever the
		// context is not a LeLiterRealActivity.
		if (context instanceof LeLiterRealActivity) {
			return ((LeLiterRealActivity)context).showFullscreenView(view, hook);
		}
		
		return false;
	}
	
	@Override
	public void onHideCustomView() {
		if (context instanceof LeLiterRealActivity) {
			((LeLiterRealActivity)context).resetFullscreen();
		}
	}
}
