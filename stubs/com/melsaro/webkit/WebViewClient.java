// Stand-in for the Mercury web engine (com.melsaro.webkit): WebViewClient, told of a WebView's
// loading events; every default does nothing.
package com.melsaro.webkit;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

import org.chromium.media.MediaPlayerProxy;

public class WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) { return false; }
    public void onPageStarted(WebView view, String url, Bitmap favicon) {}
    public void onPageFinished(WebView view, String url) {}
    public void onLoadResource(WebView view, String url) {}
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) { return null; }
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {}
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {}
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {}
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {}
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {}
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) { return false; }
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {}
    public void onScaleChanged(WebView view, float oldScale, float newScale) {}
    public void onReceivedLoginRequest(WebView view, String realm, String account, String arg) {}
    public void onTraffic(String url, int priType, int contentLength) {}
    public boolean promptUserToSavePassword(ValueCallback<Integer> callback) { return false; }
    public void onRequestShowVideoControls(int id, int hasAudio, float touchPosX, float touchPosY, float videoMinSize, float videoMaxSize) {}
    public void onRequestShiftVideoControls(float touchPosX, float touchPosY) {}
    public void onRequestRelocateVideoControls(int playerId, int hasAudio, float touchPosX, float touchPosY, float videoMinSize, float videoMaxSize) {}
    public void onRequestHideVideoControls(int playerId, int delaySec) {}
    public void onMediaPlayerOpen(int playerId, int type) {}
    public void onMediaPlayerPrepared(int playerId, int type) {}
    public void onMediaPlayerComplete(int playerId, int type) {}
    public void onMediaPlayerBufferingUpdate(int playerId, int type, int percent) {}
    public void onMediaPlayerSeekComplete(int playerId, int type) {}
    public void onMediaPlayerError(int playerId, int type, int extra) {}
    public void onEditableFocusedNodeChanged() {}
    public void setMediaPlayer(MediaPlayerProxy mediaPlayer) {}
    public void closeFloatVideoView(int id) {}
    public boolean isInFloatVideoViewMode(int playerId, int videoDisplayType, boolean isFloatWindowVideoActive) { return false; }
    public void setIsInFloatViewMode(int playerId, int videoDisplayType, boolean isFloatWindowVideoActive) {}
}
