/*
 * Adapts the engine's WebViewClient callbacks to the browser layer. Most page, resource, error,
 * history, traffic and password events are logged, some are mirrored to the static AndroidView
 * test listener, and then they are fanned out to an array of AWebViewClientListener objects, with
 * mWebView.asExploreView() passed as the view. Media and video-control callbacks bypass the
 * listeners and go straight to the MeVideoManager singleton, together with the explore view and
 * the real web view. mCurrentUrl is refreshed in onPageStarted and onLoadResource, and its host is
 * what shouldInterceptRequest compares each request against. Listener rules there run only once
 * mCurrentUrl is non-empty. SSL and HTTP-auth challenges are answered here, through LeSslProcessor
 * and a credential dialog.
 */
package com.lenovo.webkit.implementation.mercury;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

import com.lenovo.webkit.utils.HttpAuthenticationDialog;
import com.lenovo.webkit.utils.WVLog;
import com.lenovo.webkit.video.MeVideoManager;
import com.melsaro.webkit.HttpAuthHandler;
import com.melsaro.webkit.SslErrorHandler;
import com.melsaro.webkit.WebBackForwardList;
import com.melsaro.webkit.WebHistoryItem;
import com.melsaro.webkit.WebResourceRequest;
import com.melsaro.webkit.WebResourceResponse;
import com.melsaro.webkit.WebView;
import com.melsaro.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.chromium.media.MediaPlayerProxy;

@SuppressLint("NewApi")
class AWebViewClient extends WebViewClient {

	/**
	 * Listeners in registration order. The array grows by one slot per add and is set to null by
	 * clean(), after which every dispatch loop below is skipped until another listener is added.
	 */
	private AWebViewClientListener[] mClientListeners;
	private AWebView mWebView;
	/**
	 * Page URL as the view reported it at the last page start or resource load. Its host is the
	 * main frame that shouldInterceptRequest compares request hosts against.
	 */
	String mCurrentUrl = null;
	private static final String CONTENT_TYPE_NAME = "Content-Type";

	public AWebViewClient(AWebView cerWebView, AWebViewClientListener client) {
		this.mWebView = cerWebView;
		this.setClientListener(client);

	}

	/**
	 * This appends rather than replaces: calling it twice leaves both listeners registered.
	 */
	public void setClientListener(AWebViewClientListener listener) {
		addClientListener(listener);
	}

	public void clean() {
		mClientListeners = null;
	}

	/**
	 * Copy-on-add: a new array one slot longer is built and swapped in. A null listener is
	 * ignored, and the same listener added twice is notified twice. For example, two existing
	 * listeners give count 2, a three-slot result, and the new listener at index 2.
	 */
	private void addClientListener(AWebViewClientListener listener) {
		if (listener != null) {
			if (mClientListeners == null) {
				mClientListeners = new AWebViewClientListener[1];
				mClientListeners[0] = listener;
			} else {
				int count = mClientListeners.length;
				AWebViewClientListener[] result = new AWebViewClientListener[count + 1];
				System.arraycopy(mClientListeners, 0, result, 0, count);
				result[count] = listener;
				mClientListeners = result;
			}
		}
	}

	/**
	 * Asks listeners in order and returns true as soon as one intercepts, so listeners after it
	 * are not called. With no listeners, or when all answer false, the result is false.
	 */
	public boolean onInterceptUrlLoading(WebView view, String url) {
		boolean retVal = false;
		boolean tmpRet = false;
		if (mClientListeners != null) {
			for (int i = 0; i < mClientListeners.length; i++) {
				tmpRet = mClientListeners[i].onInterceptUrlLoading(
						mWebView.asExploreView(), url);

				// The first listener that intercepts wins
				if (tmpRet) {
					break;
				}
			}
		}
		// retVal is still false here, so this yields the last listener answer, which is true only
		// when the loop broke.
		retVal = retVal | tmpRet;

		return retVal;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		WVLog.d(WVLog.WVCLIENT_LOG, "shouldOverrideUrlLoading " + url);
		boolean tmpRet = false;
		if (AndroidView.mTestListener != null) {
			AndroidView.mTestListener.shouldOverrideUrlLoading(view, url);
		}

		// While the error page is showing, a URL for which "about:blank".endsWith(url) holds is
		// reported as handled without asking listeners or super.
		if (mWebView.getState().isErrorPageShow() && "about:blank".endsWith(url)) {
			tmpRet = true;
			WVLog.e("about:blank after errorPageShow -> skip");
		}else {
			if (mClientListeners != null) {
				// Every listener is called, and one true is enough; super is consulted only when
				// every listener answered false.
				for (int i = 0; i < mClientListeners.length; i++) {
					if (mClientListeners[i].shouldOverrideUrlLoading(
							mWebView.asExploreView(), url)) {
						tmpRet = true;
					}
				}
			}

			if (tmpRet == false) {
				tmpRet |= super.shouldOverrideUrlLoading(view, url);
			}
		}

		return tmpRet;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Read from the view rather than the url argument; shouldInterceptRequest takes its
		// main-frame host from this value.
		mCurrentUrl = view.getUrl();
		if (AndroidView.mTestListener != null) {
			AndroidView.mTestListener.onPageStarted(view, url, favicon);
		}

		mWebView.probeSecurityState(url);// probe security state
		WVLog.d(WVLog.WVCLIENT_LOG, "onPageStarted CSM resetSync, startSync " + url);
		MeVideoManager.getInstance().onPageStarted(view);
		
		// Scroll-block fling state left from the previous page is cleared whenever a new page
		// starts.
		if (mWebView.asExploreView() != null) {
			if (mWebView.asExploreView().isScrollBlockFlingShow()) {
				mWebView.asExploreView().resetScrollBlockStatus();
			}
		}
		
		if (mClientListeners != null) {
			for (int i = 0; i < mClientListeners.length; i++) {
				mClientListeners[i].onPageStarted(url);
			}
		}

		// The test listener hears the start first, then the security probe and video manager run,
		// then the listeners, and super last.
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (AndroidView.mTestListener != null) {
			AndroidView.mTestListener.onPageFinished(view, url);
		}

		// This back/forward copy serves only the log line below.
		WebBackForwardList l = view.copyBackForwardList();
		WVLog.d(WVLog.WVCLIENT_LOG, "onPageFinished " + l.getCurrentIndex()+ " t: "+ l.getSize() + " " + url
				+ " curr-url: " + view.getUrl());

		if (mClientListeners != null) {
			for (int i = 0; i < mClientListeners.length; i++) {
				mClientListeners[i].onPageFinish(mWebView.asExploreView(), url);
			}
		}
		super.onPageFinished(view, url);
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		mCurrentUrl = view.getUrl();
		if (AndroidView.mTestListener != null) {
			AndroidView.mTestListener.onLoadResource(view, url);
		}
		
		mWebView.probeResourceContentSecurityState(url);
		
		if (mClientListeners != null) {
			for (int i = 0; i < mClientListeners.length; i++) {
				mClientListeners[i].onLoadResource(mWebView.asExploreView(),
						url);
			}
		}
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

		// Listener rules run only when listeners exist, the request URL has a host and a current
		// page URL is known. Otherwise the request goes straight to super.
		if(mClientListeners != null && request != null && request.getUrl() != null &&
				!TextUtils.isEmpty(request.getUrl().getHost())
				&& !TextUtils.isEmpty(mCurrentUrl)) {
			
			String url = request.getUrl().toString();
			String mainframe = Uri.parse(mCurrentUrl).getHost();
			// True whenever the request host differs from the current page host. For example, a
			// subresource served from another host than the page gives true, and one from the
			// page's own host gives false.
			boolean isXhr = !request.getUrl().getHost().equals(mainframe);
			Map<String, String> headerMaps = request.getRequestHeaders();
			// Stays -1 when the Content-Type header is absent, empty or not a plain integer. A
			// parse failure is logged and otherwise ignored.
			int contentType = -1;
			if(headerMaps != null && headerMaps.containsKey(CONTENT_TYPE_NAME)){
				String value = headerMaps.get(CONTENT_TYPE_NAME);
				if(!TextUtils.isEmpty(value)){
					try {
						contentType = Integer.parseInt(value);
					} catch (NumberFormatException e) {
						WVLog.e("Content Type Format Error!");
						e.printStackTrace();
					}
				}
			}

			// The first listener that returns true ends the loop, and the request is answered with
			// an empty response; later listeners are not asked.
			for (int i = 0; i < mClientListeners.length; i++) {
				boolean isBlock = mClientListeners[i].shouldInterceptRequest(url, mainframe, contentType,isXhr);
				
				if(isBlock){
					/*Block the request with an empty response*/
					return new WebResourceResponse(null, null, null);
				}
			}
			// No listener blocked the request, so the default handling applies.
			return super.shouldInterceptRequest(view, request);
		}
		
		return super.shouldInterceptRequest(view, request);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		if (AndroidView.mTestListener != null) {
			AndroidView.mTestListener.onReceivedError(view, errorCode,
					description, failingUrl);
		}
		WVLog.d(WVLog.WVCLIENT_LOG, "onReceivedError " + description + " " + errorCode
				+ " fail-url:" + failingUrl + " view.url:" + view.getUrl()
				+ " view.originalUrl:" + view.getOriginalUrl());

		// Only main-frame errors are shown; a missing failing url counts only for error -12
		if ((failingUrl == null || failingUrl.equals(view.getUrl())  || failingUrl.equals(view.getOriginalUrl()))
				&& (failingUrl != null || errorCode == -12)) {
			WVLog.d(WVLog.WVCLIENT_LOG, "onReceivedError show with: " + description + " " + errorCode
					+ "curr url: " + view.getUrl() + " orig: "
					+ view.getOriginalUrl() + " url: " + failingUrl);
			// mWebView handles the error before any listener is notified. Errors filtered out by
			// the condition above reach neither.
			mWebView.receivedError(view, errorCode, description, failingUrl);
			
			if (mClientListeners != null) {
				for (int i = 0; i < mClientListeners.length; i++)
					mClientListeners[i].onReceivedError(
							mWebView.asExploreView(), errorCode, description,
							failingUrl);
			}
		}
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend,
			Message resend) {
		super.onFormResubmission(view, dontResend, resend);
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		// Nothing is dispatched when view is null.
		if(view != null){
			// Snapshots the URL of every non-null history entry, in index order from 0, so
			// listeners get the whole stack as well as url. The list is empty when no copy is
			// available.
			WebBackForwardList historyBackForwardList = view.copyBackForwardList();
			List<String> mWebPageHistoryItemList = new ArrayList<String>();

			if (historyBackForwardList != null) {
				for(int i = 0; i < historyBackForwardList.getSize(); i++){
					WebHistoryItem item = historyBackForwardList.getItemAtIndex(i);
					if(item != null){
						mWebPageHistoryItemList.add(item.getUrl());
						Log.d("LeWebViewPool",  "item: " + item.getUrl() + ", title: " + item.getTitle() + ", " + item.getOriginalUrl());

					}
				}
			}

			if (mClientListeners != null) {
				for (int i = 0; i < mClientListeners.length; i++) {
					mClientListeners[i].doUpdateVisitedHistory(mWebView.asExploreView(), mWebPageHistoryItemList, url, isReload);
				}
			}

		}
		
	}

	@Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
	    WVLog.d(WVLog.WVCLIENT_LOG, "onReceiveSSLError ");
	    // LeSslProcessor decides how the handler is answered; mWebView is then given the error.
	    LeSslProcessor.handSSlError(view.getContext(), view,handler, error);
	    mWebView.sslError(error);
    }

	@Override
    public void onReceivedHttpAuthRequest(final WebView view,
            final HttpAuthHandler handler, final String host,
            final String realm) {

        String username = null;
        String password = null;

        // Stored credentials are used only when the handler allows reuse, the view is non-null and
        // the lookup returns exactly two entries. Otherwise the user is asked.
        boolean reuseHttpAuthUsernamePassword = handler
                .useHttpAuthUsernamePassword();

        if (reuseHttpAuthUsernamePassword && view != null) {
            String[] credentials = view.getHttpAuthUsernamePassword(host,
                    realm);
            if (credentials != null && credentials.length == 2) {
                username = credentials[0];
                password = credentials[1];
            }
        }

        if (username != null && password != null) {
            // Answering directly skips the dialog, so the saved pair is retried without user
            // input.
            handler.proceed(username, password);
        } else {
            HttpAuthenticationDialog dialog = new HttpAuthenticationDialog(
                    view.getContext(), host, realm);
            // On OK the entered pair is stored for this host and realm before proceeding, so a
            // later challenge with reuse allowed can be answered from storage.
            dialog.setOkListener(new HttpAuthenticationDialog.OkListener() {
                @Override
                public void onOk(String host, String realm, String username,
                        String password) {
                    setHttpAuthUsernamePassword(view, host, realm,
                            username, password);
                    handler.proceed(username, password);
                }
            });
            dialog.setCancelListener(new HttpAuthenticationDialog.CancelListener() {
                @Override
                public void onCancel() {
                    // Cancelling still answers the handler, so the challenge is resolved either
                    // way.
                    handler.cancel();
                }
            });
            dialog.show();
        }
    }

    /**
     * Does nothing for a null view.
     */
    public void setHttpAuthUsernamePassword(WebView view, String host,
            String realm, String username, String password) {
        if (view != null) {
                view.setHttpAuthUsernamePassword(host, realm, username,
                        password);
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
			String account, String arg) {
		super.onReceivedLoginRequest(view, realm, account, arg);
	}

	@Override
	public void onTraffic(String url, int priType, int contentLength) {
		// Traffic reports go to every listener; nothing is accumulated here.
		if (mClientListeners != null) {
			for (int i = 0; i < mClientListeners.length; i++) {
				mClientListeners[i].onTraffic(url, priType, contentLength);
			}
		}
	}

	@Override
	public boolean promptUserToSavePassword(ValueCallback<Integer> callback) {
		if (mClientListeners != null) {
			// The first listener that returns true takes the prompt and stops the loop. A false
			// result means no listener took it.
			for (AWebViewClientListener cl : mClientListeners) {
				if (cl.onPromptUserToSavePassword(callback)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onRequestShowVideoControls(final int id, int hasAudio,
			float touchPosX, float touchPosY, float videoMinSize,
			float videoMaxSize) {
		// Forwarded straight to the MeVideoManager singleton with both the explore view and the
		// real web view; the listener array is not involved.
		MeVideoManager.getInstance().onRequestShowVideoControls(
				mWebView.asExploreView(), mWebView.getRealWebView(), id,
				hasAudio, touchPosX, touchPosY, videoMinSize, videoMaxSize);
	}

	@Override
	public void onRequestShiftVideoControls(float touchPosX, float touchPosY) {
		MeVideoManager
				.getInstance()
				.onRequestShiftVideoControls(mWebView.asExploreView(),
						mWebView.getRealWebView(), touchPosX, touchPosY);
	}

	@Override
	public void onRequestRelocateVideoControls(int playerId, int hasAudio,
			float touchPosX, float touchPosY, float videoMinSize,
			float videoMaxSize) {
		MeVideoManager.getInstance().onRequestRelocateVideoControls(
				mWebView.asExploreView(), mWebView.getRealWebView(),
				playerId, hasAudio, touchPosX, touchPosY, videoMinSize,
				videoMaxSize);
	}

	@Override
	public void onRequestHideVideoControls(int playerId, int delaySec) {
		MeVideoManager
				.getInstance()
				.onRequestHideVideoControls(mWebView.asExploreView(),
						mWebView.getRealWebView(), playerId, delaySec);
	}

	@Override
	public void onMediaPlayerOpen(int playerId, int type) {
		MeVideoManager
				.getInstance()
				.onMediaPlayerOpen(mWebView.asExploreView(),
						mWebView.getRealWebView(), playerId, type);
	}

	@Override
	public void onMediaPlayerPrepared(int playerId, int type) {
		MeVideoManager
				.getInstance()
				.onMediaPlayerPrepared(mWebView.asExploreView(),
						mWebView.getRealWebView(), playerId, type);
	}

	@Override
	public void onMediaPlayerComplete(int playerId, int type) {
		MeVideoManager
				.getInstance()
				.onMediaPlayerComplete(mWebView.asExploreView(),
						mWebView.getRealWebView(), playerId, type);
	}

	@Override
	public void onMediaPlayerBufferingUpdate(int playerId, int type,
			int percent) {
		MeVideoManager
				.getInstance()
				.onMediaPlayerBufferingUpdate(mWebView.asExploreView(),
						mWebView.getRealWebView(), playerId, type, percent);
	}

	@Override
	public void onMediaPlayerSeekComplete(int playerId, int type) {
		MeVideoManager
				.getInstance()
				.onMediaPlayerSeekComplete(mWebView.asExploreView(),
						mWebView.getRealWebView(), playerId, type);
	}

	@Override
	public void onMediaPlayerError(int playerId, int type, int extra) {
		MeVideoManager
				.getInstance()
				.onMediaPlayerError(mWebView.asExploreView(),
						mWebView.getRealWebView(), playerId, type, extra);
	}

	@Override
	public void onEditableFocusedNodeChanged() {
		if (mClientListeners != null) {
			for (AWebViewClientListener l : mClientListeners) {
				// Stops at the first listener that reports it handled the focus change.
				if (l.onEditableFocusedNodeChanged())
					break;
			}
		}
	}

	@Override
	public void setMediaPlayer(MediaPlayerProxy mediaPlayer) {
		// The proxy is stored in the shared MeVideoManager instance, not in this client.
		MeVideoManager.getInstance().setMediaPlayer(mediaPlayer);

	}

	@Override
	public void closeFloatVideoView(int id) {
		Log.e("AWebViewClient.java", "call MeVideoManager.getInstance().closeFloatVideoView");
		MeVideoManager.getInstance().closeFloatVideoView(id);
	}

	@Override
	public boolean isInFloatVideoViewMode(int playerId, int videoDisplayType,
			boolean isFloatWindowVideoActive) {
		// With the float window active, the global float state is returned; otherwise the state
		// for this player id is returned.
		if (isFloatWindowVideoActive)
			return MeVideoManager.getInstance().isInFloatViewMode();
		else
			return MeVideoManager.getInstance().isInFloatViewMode(playerId);
	}

	@Override
	public void setIsInFloatViewMode(int playerId, int videoDisplayType,
			boolean isFloatWindowVideoActive) {
		MeVideoManager.getInstance().setIsInFloatViewMode(playerId,
				isFloatWindowVideoActive);
	}
	

}
