/*
 * Routes WebView chrome events from the platform to the owning AWebView and to an array of
 * AWebChromeClientListener objects. Most callbacks first notify the explore view's test listener
 * when one is set, then update mWebView, then call each listener in registration order. JavaScript
 * dialogs are settled by combining the listeners' answers. A blockAllJsConfirm() switch makes
 * confirm, before-unload and timeout dialogs resolve without any UI. New windows, full-screen
 * custom views and file choosers are handed to listeners, which answer by returning a view or
 * later through hooks; clean() drops every listener, after which the listener loops are skipped.
 */
package com.lenovo.webkit.implementation.android;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.lenovo.webkit.basic.IHook;
import com.lenovo.webkit.basic.WebSettingManager;
import com.lenovo.webkit.utils.WVLog;

/**
 * Package-private; each instance is bound to one AWebView for its life, since mWebView is set only
 * in the constructor.
 */
class AWebChromeClient extends WebChromeClient {

	private AWebView mWebView;

	/**
	 * Set by blockAllJsConfirm() and never cleared here; once true, confirm dialogs are cancelled,
	 * before-unload dialogs confirmed and timeouts reported as handled.
	 */
	private boolean blockAllJsConfire = false;

	/**
	 * Grown by copying into a new array one slot longer on each add, so the order is registration
	 * order; null means no listeners, and every loop checks for it.
	 */
	private AWebChromeClientListener[] mChromeListeners;

	public AWebChromeClient(AWebView webView,
			AWebChromeClientListener listener) {
		mWebView = webView;
		setChromeListener(listener);
	}

	/**
	 * Despite the name this appends rather than replaces; a null listener is ignored.
	 */
	public void setChromeListener(AWebChromeClientListener listener) {
		addChromeListener(listener);
	}

	/**
	 * Listeners added after this start a fresh one-element array.
	 */
	public void clean() {
		mChromeListeners = null;
	}

	private void addChromeListener(AWebChromeClientListener listener) {
		if (listener != null) {
			if (mChromeListeners == null) {
				mChromeListeners = new AWebChromeClientListener[1];
				mChromeListeners[0] = listener;
			} else {
				int length = mChromeListeners.length;
				AWebChromeClientListener[] newListener = new AWebChromeClientListener[length + 1];
				System.arraycopy(mChromeListeners, 0, newListener, 0, length);
				newListener[length] = listener;
				mChromeListeners = newListener;
			}
		}
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (mWebView.asExploreView().mTestListener != null)
			mWebView.asExploreView().mTestListener.onProgressChanged(view,
					newProgress);
		// At 100 the cookies are synced to storage unless private browsing is on; the log line is
		// written either way.
		if (newProgress == 100) {
			if (!WebSettingManager.getInstance().getPrivateBrowsingEnable()) {
				CookieSyncManager.getInstance().sync();
			}
			WVLog.d("CSM sync");
		}
		// mWebView is told before any listener is called.
		mWebView.progressChange(newProgress);
		WVLog.d(WVLog.CHROMECLIENT_LOG, "onProgressChanged");
		if (mChromeListeners != null) {
			for (int i = 0; i < mChromeListeners.length; i++) {
				mChromeListeners[i].onProgressChange(
						mWebView.asExploreView(), newProgress);
			}
		}
	}

	/**
	 * Asks each listener in turn for a view to host the new window. On KitKat, when the hit test
	 * finds an anchor URL, the first listener gets isClickedLink true and the method returns false
	 * right after it, so the platform creates no window and later listeners are not asked.
	 * Otherwise the first listener returning a view wins: its WebView goes into the
	 * WebViewTransport carried by resultMsg, and sending the message completes the request. With
	 * no listeners or no view, the platform default runs.
	 */
	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog,
			boolean isUserGesture, Message resultMsg) {
		boolean isClickedLink = false;
		WVLog.d(WVLog.CHROMECLIENT_LOG, "onCreateWindow");
		if (mChromeListeners != null) {
			String clickedUrl = null;
			for (int i = 0; i < mChromeListeners.length; i++) {
				isClickedLink = false;
				clickedUrl = getClickedUrl(view);
				if (!TextUtils.isEmpty(clickedUrl)
						&& Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
					isClickedLink = true;
				}
				AndroidView createdView = mChromeListeners[i].onCreateWindow(
						isClickedLink, clickedUrl);
				if (isClickedLink)
					return false;
				if (createdView != null) {
					WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
					transport.setWebView(createdView.getWebView());
					resultMsg.sendToTarget();
					return true;
				}
			}
		}
		return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
	}

	/**
	 * Returns the link URL only when the hit test type is SRC_ANCHOR_TYPE; any other type, or a
	 * null result, gives null.
	 */
	private String getClickedUrl(WebView view) {
		String url = null;
		WebView.HitTestResult result = view.getHitTestResult();
		if (result != null) {
			int type = result.getType();
			if (WebView.HitTestResult.SRC_ANCHOR_TYPE == type) {
				url = result.getExtra();
				WVLog.d("WebView clicked URL: " + url);
			}
		}
		return url;
	}

	@Override
	public void onCloseWindow(WebView window) {
		super.onCloseWindow(window);
	}

	/**
	 * When blocking, cancel() answers the page's confirm() as false without a dialog, and
	 * returning true tells the platform the result was handled.
	 */
	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {
		if (blockAllJsConfire) {
			result.cancel();
			return true;
		} else {
			return super.onJsConfirm(view, url, message, result);
		}
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		// A test listener that claims the prompt wins before the regular listeners are consulted.
		if (mWebView.asExploreView().mTestListener != null)
			if (mWebView.asExploreView().mTestListener.onJsPrompt(view, url,
					message, defaultValue, result)) {
				result.cancel();
				return true;
			}
		// OR-combined: one listener returning true blocks the prompt, yet every listener is still
		// called because its call is evaluated before || blockAlert. With no listeners the flag
		// stays false and the platform default runs.
		boolean blockAlert = false;
		for (int i = 0; mChromeListeners != null && i < mChromeListeners.length; i++) {
			blockAlert = mChromeListeners[i].onJsPrompt(view, url, message,
					defaultValue, result)
					|| blockAlert;
		}
		if (blockAlert) {
			result.cancel();
		} else {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
		return true;
	}

	/**
	 * Blocking confirms before-unload, so leaving the page goes ahead with no dialog.
	 */
	@Override
	public boolean onJsBeforeUnload(WebView view, String url, String message,
			JsResult result) {
		if (blockAllJsConfire) {
			result.confirm();
			return true;
		} else {
			return super.onJsBeforeUnload(view, url, message, result);
		}
	}

	/**
	 * True when blocking; otherwise the platform default decides.
	 */
	@Override
	public boolean onJsTimeout() {
		return blockAllJsConfire 
				|| super.onJsTimeout();
	}

	@Override
	public void onConsoleMessage(String message, int lineNumber, String sourceId) {
		// TODO 暂不实现
		super.onConsoleMessage(message, lineNumber, sourceId);
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		// TODO 暂不实现
		return super.onConsoleMessage(consoleMessage);
	}

	@Override
	public Bitmap getDefaultVideoPoster() {
		// TODO 暂不实现
		return super.getDefaultVideoPoster();
	}

	@Override
	public View getVideoLoadingProgressView() {
		// TODO 暂不实现
		return super.getVideoLoadingProgressView();
	}

	@Override
	public void getVisitedHistory(ValueCallback<String[]> callback) {
		// TODO 暂不实现
		super.getVisitedHistory(callback);
	}

	@Override
	public void onExceededDatabaseQuota(String url, String databaseIdentifier,
			long quota, long estimatedDatabaseSize, long totalQuota,
			WebStorage.QuotaUpdater quotaUpdater) {
		super.onExceededDatabaseQuota(url, databaseIdentifier, quota,
				estimatedDatabaseSize, totalQuota, quotaUpdater);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		if (mWebView.asExploreView().mTestListener != null)
			if (mWebView.asExploreView().mTestListener.onJsAlert(view, url,
					message, result)) {
				result.cancel();
				return true;
			}
		// AND-combined and starting true: the default dialog runs only if some listener returns
		// false, and every listener is still called. With no listeners the flag stays true, so the
		// alert is cancelled.
		boolean blockAlert = true;
		for (int i = 0; mChromeListeners != null && i < mChromeListeners.length; i++) {
			blockAlert = mChromeListeners[i].onJsAlert(view, url, message,
					result)
					&& blockAlert;
		}
		if (blockAlert) {
			result.cancel();
		} else {
			return super.onJsAlert(view, url, message, result);
		}
		return true;
	}

	/**
	 * Each listener gets the same callback; with no listeners nothing answers the callback here
	 * and super is not called.
	 */
	@Override
	public void onGeolocationPermissionsShowPrompt(String origin,
			GeolocationPermissions.Callback callback) {
		if (mChromeListeners != null) {
			int length = mChromeListeners.length;
			for (int i = 0; i < length; ++i) {
				mChromeListeners[i].onGeolocationPermissionsShowPrompt(
						origin, callback);
			}
		}
	}

	@Override
	public void onGeolocationPermissionsHidePrompt() {
		// TODO 暂不实现
		super.onGeolocationPermissionsHidePrompt();
	}

	@Override
	public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
			WebStorage.QuotaUpdater quotaUpdater) {
		// TODO 暂不实现
		super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
	}

	/**
	 * Order is log, test listener, mWebView.receivedTitle(), then each listener, which receives
	 * the explore view in place of the platform WebView.
	 */
	@Override
	public void onReceivedTitle(WebView view, String title) {
		WVLog.d(WVLog.CHROMECLIENT_LOG, "onReceivedTitle: " + title);
		if (mWebView.asExploreView().mTestListener != null)
			mWebView.asExploreView().mTestListener
					.onReceivedTitle(view, title);
		mWebView.receivedTitle();
		if (mChromeListeners != null) {
			for (int i = 0; i < mChromeListeners.length; i++) {
				mChromeListeners[i].onReceivedTitle(mWebView.asExploreView(),
						title);
			}
		}
	}

	@Override
	public void onReceivedIcon(WebView view, Bitmap icon) {
		if (mWebView.asExploreView().mTestListener != null)
			mWebView.asExploreView().mTestListener.onReceivedIcon(view, icon);
		if (mChromeListeners != null) {
			for (int i = 0; i < mChromeListeners.length; i++) {
				mChromeListeners[i].onReceivedIcon(mWebView.asExploreView(),
						icon);
			}
		}
	}

	@Override
	public void onReceivedTouchIconUrl(WebView view, String url,
			boolean precomposed) {
		// TODO 暂不实现
		super.onReceivedTouchIconUrl(view, url, precomposed);
	}

	/**
	 * Wraps the platform callback in a hook so a listener ends the custom view by calling done(),
	 * which calls onCustomViewHidden(). Listeners are asked in order until one returns true; with
	 * no listeners the view is not shown and super is not called.
	 */
	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		if (mChromeListeners != null) {
			IHook<Object> hook = new IHook<Object>() {

				private CustomViewCallback mCallback;

				@Override
				public void done(Object result) {
					if (mCallback != null) {
						mCallback.onCustomViewHidden();
					}
				}

				// Binds the callback through a setter that returns this, so the anonymous hook is
				// built and bound in one expression.
				public IHook<Object> setCallback(CustomViewCallback callback) {
					this.mCallback = callback;
					return this;
				}
			}.setCallback(callback);

			for (AWebChromeClientListener listener : mChromeListeners) {
				if (listener.onShowCustomView(view, hook)) {
					return;
				}
			}
		}
	}

	/**
	 * Listeners are told first, then the explore view dismisses its top popped view.
	 */
	@Override
	public void onHideCustomView() {
		WVLog.d(WVLog.CHROMECLIENT_LOG, "onHideCustomView");
		for (int i = 0; mChromeListeners != null && i < mChromeListeners.length; i++) {
			mChromeListeners[i].onHideCustomView();
		}
		mWebView.asExploreView().dismissTopPopedView();
	}

	@Override
	public void onRequestFocus(WebView view) {
		// TODO 暂不实现
		super.onRequestFocus(view);
	}

	public void openFileChooser(ValueCallback<Uri> filePathCallback,
			String acceptType, String capture) {
		WVLog.d(WVLog.CHROMECLIENT_LOG, "openFileChooser");
		getUploadFilePath(filePathCallback);
	}

	public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
		WVLog.d(WVLog.CHROMECLIENT_LOG, "openFileChooser");
		getUploadFilePath(uploadFile);
	}

	/**
	 * The loop stops at the first listener returning a non-null Uri, and both callers ignore the
	 * return value. The page receives the file only through the hook's done(), and with no
	 * listeners uploadFile gets null at once.
	 */
	private Uri getUploadFilePath(final ValueCallback<Uri> uploadFile) {
		if (mChromeListeners != null) {
			IHook<Uri> callback = new IHook<Uri>() {

				@Override
				public void done(Uri result) {
					uploadFile.onReceiveValue(result);
				}
			};
			for (int i = 0; i < mChromeListeners.length; i++) {
				Uri filePath = mChromeListeners[i].onSelectLocalFile(callback);
				if (filePath != null) {
					return filePath;
				}
			}
		} else {
			uploadFile.onReceiveValue(null);
		}
		return null;
	}

	/**
	 * One-way: no method here clears the flag.
	 */
	public void blockAllJsConfirm() {
		this.blockAllJsConfire = true;
	}

}
