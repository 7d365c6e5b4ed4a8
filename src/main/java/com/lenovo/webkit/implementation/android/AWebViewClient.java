/*
 * Adapts the platform WebView callbacks for one AWebView and passes them on to listeners. Most
 * overridden callbacks first forward the raw arguments to the static AndroidView.mTestListener
 * when it is set. They then update the owning AWebView (page start, page finish, security probing,
 * errors) and then notify each registered listener in the order it was added, passing
 * mWebView.asExploreView() instead of the platform WebView. Once clean() runs, callbacks still
 * update the AWebView, but no listener hears them until another is added.
 */
package com.lenovo.webkit.implementation.android;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lenovo.webkit.basic.WebSettingManager;
import com.lenovo.webkit.utils.HttpAuthenticationDialog;
import com.lenovo.webkit.utils.WVLog;

@SuppressLint("NewApi")
class AWebViewClient extends WebViewClient {

	/**
	 * Grows by one slot on each add. A null array means no listeners, which is why every dispatch
	 * loop checks for null first.
	 */
	private AWebViewClientListener[] mClientListeners;
	private AWebView mWebView;

	public AWebViewClient(AWebView webView, AWebViewClientListener listener) {
		mWebView = webView;
		setClientListener(listener);
	}

	public void setClientListener(AWebViewClientListener l) {
		addClientListener(l);
	}

	public void clean() {
		mClientListeners = null;
	}

	/**
	 * A null listener is ignored. Order and duplicates are kept: adding A, then B, then A gives
	 * [A, B, A], and A is then notified twice per callback.
	 */
	private void addClientListener(AWebViewClientListener l) {
		if (l == null) {
			return;
		}
		if (mClientListeners == null) {
			mClientListeners = new AWebViewClientListener[1];
			mClientListeners[0] = l;
		} else {
			int oldSize = mClientListeners.length;
			AWebViewClientListener[] nls = new AWebViewClientListener[oldSize + 1];
			System.arraycopy(mClientListeners, 0, nls, 0, oldSize);
			nls[nls.length - 1] = l;
			mClientListeners = nls;
		}
	}

	/**
	 * Stops at the first listener that returns true, whereas shouldOverrideUrlLoading asks every
	 * listener. With no listeners it returns false.
	 */
	public boolean onInterceptUrlLoading(WebView view, String url) {
		boolean result = false;
		if (mClientListeners != null) {
			for (int i = 0; i < mClientListeners.length; i++) {
				result = mClientListeners[i].onInterceptUrlLoading(
						mWebView.asExploreView(), url);
				if (result) {
					break;
				}
			}
		}
		return result ? result : false;
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		WVLog.d(WVLog.WVCLIENT_LOG, "shouldOverrideUrlLoading " + url);
		mWebView.asExploreView();
		if (AndroidView.mTestListener != null) {
			mWebView.asExploreView();
			AndroidView.mTestListener.shouldOverrideUrlLoading(view, url);
		}
		boolean result = false;
		// This tests whether url is a suffix of "about:blank", for example the exact string. While
		// an error page is showing, returning true consumes that load, so the blank load does not
		// replace the error page.
		if (mWebView.getState().isErrorPageShow()
				&& "about:blank".endsWith(url)) {
			WVLog.e("about:blank after errorPageShow -> skip");
			result = true;
		} else {
			// The AWebView is told about the override before any listener sees the URL.
			mWebView.shouldOverrideUrl();
			if (mClientListeners != null) {
				// Every listener is asked even after one has returned true, so all of them see the
				// URL. If any returns true the load is consumed; only when none does is the
				// platform default used.
				for (int i = 0; i < mClientListeners.length; i++) {
					if (mClientListeners[i].shouldOverrideUrlLoading(
							mWebView.asExploreView(), url)) {
						result = true;
					}
				}
			}
			result = result ? result : super.shouldOverrideUrlLoading(view, url);
		}
		return result;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		mWebView.asExploreView();
		if (AndroidView.mTestListener != null) {
			mWebView.asExploreView();
			AndroidView.mTestListener.onPageStarted(view, url, favicon);
		}
		// Security state is probed for the new URL before pageStart and before the listeners run,
		// so they see state that already matches this URL.
		mWebView.probeSecurityState(url);
		mWebView.pageStart();
		// Cookie syncing is restarted only when private browsing is off.
		if (!WebSettingManager.getInstance().getPrivateBrowsingEnable()) {
			CookieSyncManager.getInstance().resetSync();
			CookieSyncManager.getInstance().startSync();
		}
		WVLog.d(WVLog.WVCLIENT_LOG, "onPageStarted CSM resetSync, startSync " + url);
		if (mClientListeners != null) {
			for (int i = 0; i < mClientListeners.length; i++) {
				mClientListeners[i].onPageStarted(url);
			}
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		mWebView.asExploreView();
		if (AndroidView.mTestListener != null) {
			mWebView.asExploreView();
			AndroidView.mTestListener.onPageFinished(view, url);
		}
		mWebView.pageFinished();
		// The back-forward list is copied here only to log the current index and the list size.
		WebBackForwardList wbfl = view.copyBackForwardList();
		int size = wbfl.getSize();
		int currentIndex = wbfl.getCurrentIndex();
		WVLog.d(WVLog.WVCLIENT_LOG, "onPageFinished " + currentIndex + " t: " + size + " " + url
				+ " curr-url: " + view.getUrl());
		if (mClientListeners != null) {
			for (int i = 0; i < mClientListeners.length; i++) {
				mClientListeners[i].onPageFinish(mWebView.asExploreView(), url);
			}
		}
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		mWebView.asExploreView();
		if (AndroidView.mTestListener != null) {
			mWebView.asExploreView();
			AndroidView.mTestListener.onLoadResource(view, url);
		}
		mWebView.onLoadResource();
		mWebView.probeResourceContentSecurityState(url);
		if (mClientListeners != null) {
			for (int i = 0; i < mClientListeners.length; i++) {
				mClientListeners[i].onLoadResource(mWebView.asExploreView(), url);
			}
		}
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		return super.shouldInterceptRequest(view, url);
	}

	@Override
	public void onTooManyRedirects(WebView view, Message cancelMsg,
			Message continueMsg) {
		super.onTooManyRedirects(view, cancelMsg, continueMsg);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		mWebView.asExploreView();
		if (AndroidView.mTestListener != null) {
			mWebView.asExploreView();
			AndroidView.mTestListener.onReceivedError(view, errorCode,
					description, failingUrl);
		}
		WVLog.d(WVLog.WVCLIENT_LOG, "onReceivedError " + description + " " + errorCode
				+ " fail-url:" + failingUrl + " view.url:" + view.getUrl()
				+ " view.originalUrl:" + view.getOriginalUrl());
		// A failure whose URL differs from both the current URL and the original URL is ignored,
		// so sub-resources do not trigger the error page. For example, on page a.com a failed
		// b.com/x.png returns here.
		if (failingUrl != null && !failingUrl.equals(view.getUrl())
				&& !failingUrl.equals(view.getOriginalUrl())) {
			return;
		}
		// A null failing URL is acted on only when the code is ERROR_BAD_URL.
		if (failingUrl == null && errorCode != ERROR_BAD_URL) {
			return;
		}

		WVLog.d(WVLog.WVCLIENT_LOG, "onReceivedError show with: " + description + " " + errorCode
				+ "curr url: " + view.getUrl() + " orig: "
				+ view.getOriginalUrl() + " url: " + failingUrl);

		mWebView.receivedError(view, errorCode, description, failingUrl);
		if (mClientListeners != null) {
			for (int i = 0; i < mClientListeners.length; i++) {
				mClientListeners[i].onReceivedError(mWebView.asExploreView(),
						errorCode, description, failingUrl);
			}
		}
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend,
			Message resend) {
		super.onFormResubmission(view, dontResend, resend);
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url,
			boolean isReload) {
		super.doUpdateVisitedHistory(view, url, isReload);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		WVLog.d(WVLog.WVCLIENT_LOG, "onReceiveSSLError ");
		// LeSslProcessor decides how the SSL handler is answered; the AWebView then records the
		// error.
		LeSslProcessor.handSSlError(view.getContext(), view, handler, error);
		mWebView.sslError(error);
	}

	@Override
	public void onReceivedHttpAuthRequest(final WebView view,
			final HttpAuthHandler handler, String host, String realm) {
		String username = null;
		String password = null;

		// Stored credentials are used only when the handler allows it and the view returns exactly
		// two entries. Otherwise, or when either entry is null, the dialog is shown.
		if (handler.useHttpAuthUsernamePassword() && view != null) {
			String[] haup = view.getHttpAuthUsernamePassword(host, realm);
			if (haup != null && haup.length == 2) {
				username = haup[0];
				password = haup[1];
			}
		}

		if (username != null && password != null) {
			handler.proceed(username, password);
		} else {
			final HttpAuthenticationDialog dialog = new HttpAuthenticationDialog(
					view.getContext(), host, realm);
			dialog.setOkListener(new HttpAuthenticationDialog.OkListener() {
				@Override
				public void onOk(String host, String realm, String username,
						String password) {
					// The entered credentials are stored on the view for this host and realm
					// before proceeding, so a later request to the same realm can find them at the
					// lookup above without showing the dialog.
					setHttpAuthUsernamePassword(view, host, realm, username,
							password);
					handler.proceed(username, password);
				}
			});
			dialog.setCancelListener(new HttpAuthenticationDialog.CancelListener() {
				@Override
				public void onCancel() {
					// Cancelling the dialog cancels the authentication request.
					handler.cancel();
				}
			});

			dialog.show();
		}
	}

	public void setHttpAuthUsernamePassword(WebView view, String host,
			String realm, String username, String password) {
		if (view != null) {
			view.setHttpAuthUsernamePassword(host, realm, username, password);
		}
	}

	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		return super.shouldOverrideKeyEvent(view, event);
	}

	@Override
	public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
		super.onUnhandledKeyEvent(view, event);
	}

	@Override
	public void onScaleChanged(WebView view, float oldScale, float newScale) {
		super.onScaleChanged(view, oldScale, newScale);
	}

	@Override
	public void onReceivedLoginRequest(WebView view, String realm,
			String account, String args) {
		super.onReceivedLoginRequest(view, realm, account, args);
	}

}
