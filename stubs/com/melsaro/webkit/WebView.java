// Stand-in for the Mercury web engine (com.melsaro.webkit): WebView. There is no renderer: a load
// keeps the back/forward list and walks the clients through started, progress, title and finished,
// then reports the bytes the page's address answered with (onTraffic); saving a page fetches its
// address again into an MHTML archive.
package com.melsaro.webkit;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.melsaro.webview.chromium.ContentSettingsAdapter;
import com.melsaro.webview.chromium.SearchGroup;

import org.chromium.android_webview.AwSettings;
import org.chromium.base.CommandLine;
import org.chromium.media.MediaPlayerProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WebView extends FrameLayout implements SearchGroup {

    private static final String KEY_HISTORY = "mercury.history";
    private static final String KEY_INDEX = "mercury.index";

    /**
     * What a long press hit on the page.
     */
    public static class HitTestResult {
        public static final int UNKNOWN_TYPE = 0;
        public static final int IMAGE_TYPE = 5;
        public static final int SRC_ANCHOR_TYPE = 7;
        public static final int SRC_IMAGE_ANCHOR_TYPE = 8;

        private int mType = UNKNOWN_TYPE;
        private String mExtra;

        public int getType() {
            return mType;
        }

        public String getExtra() {
            return mExtra;
        }
    }

    /**
     * Carries the WebView that a new window opens in back to the page that asked for it.
     */
    public class WebViewTransport {
        private WebView mWebview;

        public synchronized void setWebView(WebView webview) {
            mWebview = webview;
        }

        public synchronized WebView getWebView() {
            return mWebview;
        }
    }

    /**
     * Gives the engine the device location when a page asks for it.
     */
    public interface LocationProviderWebView {
        void start(boolean highAccuracy);

        void stop();

        boolean isRunning();
    }

    private static LocationProviderWebView sLocationProvider;
    private static Location sLastLocation;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final WebSettings mSettings;
    private final WebBackForwardList mHistory = new WebBackForwardList();
    private final Map<String, Object> mJsInterfaces = new HashMap<String, Object>();
    private final Map<String, String[]> mHttpAuth = new HashMap<String, String[]>();
    private WebViewClient mClient = new WebViewClient();
    private WebChromeClient mChromeClient = new WebChromeClient();
    private DownloadListener mDownloadListener;
    private int mProgress = 100;
    private int mTopControlHeight;
    private boolean mDestroyed;
    private Runnable mPendingLoad;

    public WebView(Context context) {
        super(context);
        mSettings = new ContentSettingsAdapter(new AwSettings(), this);
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
    }

    public static void setLocationProvider(LocationProviderWebView provider) {
        sLocationProvider = provider;
    }

    public static void updateNewLocation(Location location) {
        sLastLocation = location;
    }

    public static void setEnableMultiProcess(boolean enable) {
    }

    public static void appendCommandLineSwitch(String name, String value) {
        CommandLine.getInstance().appendSwitchWithValue(name, value);
    }

    public WebSettings getSettings() {
        return mSettings;
    }

    public void setWebViewClient(WebViewClient client) {
        mClient = client == null ? new WebViewClient() : client;
    }

    public void setWebChromeClient(WebChromeClient client) {
        mChromeClient = client == null ? new WebChromeClient() : client;
    }

    public void setDownloadListener(DownloadListener listener) {
        mDownloadListener = listener;
    }

    public void loadUrl(String url) {
        if (mDestroyed || url == null || url.startsWith("javascript:")) {
            // Scripts need the renderer, which this stand-in does not have.
            return;
        }
        mHistory.push(url, url);
        load(url, false);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
            String historyUrl) {
        String url = historyUrl != null ? historyUrl : (baseUrl != null ? baseUrl : "about:blank");
        mHistory.push(url, url);
        load(url, false);
    }

    public void reload() {
        if (mHistory.getCurrentItem() != null) {
            load(mHistory.getCurrentItem().getUrl(), true);
        }
    }

    public boolean canGoBackOrForward(int steps) {
        int index = mHistory.getCurrentIndex() + steps;
        return index >= 0 && index < mHistory.getSize();
    }

    public void goBackOrForward(int steps) {
        if (canGoBackOrForward(steps)) {
            mHistory.setCurrentIndex(mHistory.getCurrentIndex() + steps);
            load(mHistory.getCurrentItem().getUrl(), false);
        }
    }

    public void stopLoading() {
        if (mPendingLoad != null) {
            mHandler.removeCallbacks(mPendingLoad);
            mPendingLoad = null;
            mProgress = 100;
        }
    }

    public void clearHistory() {
        mHistory.clearAllButCurrent();
    }

    /**
     * The page loads on the next turn of the main looper, as an engine answers: progress 0 starts
     * the load, the first paint brings it to 100. Its address is fetched off the main looper, and
     * the bytes it took are reported to the client on the main looper once the page has finished.
     */
    private void load(final String url, final boolean isReload) {
        stopLoading();
        mProgress = 0;
        mPendingLoad = new Runnable() {
            @Override
            public void run() {
                mPendingLoad = null;
                mClient.onPageStarted(WebView.this, url, null);
                fetchTraffic(url);
                mChromeClient.onProgressChanged(WebView.this, mProgress);
                mClient.doUpdateVisitedHistory(WebView.this, url, isReload);
                mChromeClient.onReceivedTitle(WebView.this, getTitle());
                mProgress = 100;
                mChromeClient.onDidFirstPaint(WebView.this);
                mClient.onPageFinished(WebView.this, url);
            }
        };
        mHandler.post(mPendingLoad);
    }

    /**
     * Fetches the page's address and reports the bytes it answered with; a local page, or one that
     * can't be had, took none.
     */
    private void fetchTraffic(final String url) {
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int received = 0;
                try (InputStream in = new URL(url).openConnection().getInputStream()) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        received += n;
                    }
                } catch (IOException e) {
                    return;
                }
                final int bytes = received;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mDestroyed) {
                            mClient.onTraffic(url, bytes, 0);
                        }
                    }
                });
            }
        }).start();
    }

    public String getUrl() {
        WebHistoryItem item = mHistory.getCurrentItem();
        return item == null ? null : item.getUrl();
    }

    public String getOriginalUrl() {
        WebHistoryItem item = mHistory.getCurrentItem();
        return item == null ? null : item.getOriginalUrl();
    }

    public String getTitle() {
        WebHistoryItem item = mHistory.getCurrentItem();
        return item == null ? null : item.getTitle();
    }

    public int getProgress() {
        return mProgress;
    }

    public WebBackForwardList copyBackForwardList() {
        return mHistory.copy();
    }

    public void saveState(Bundle outState) {
        ArrayList<String> urls = new ArrayList<String>();
        for (int i = 0; i < mHistory.getSize(); i++) {
            urls.add(mHistory.getItemAtIndex(i).getUrl());
        }
        outState.putStringArrayList(KEY_HISTORY, urls);
        outState.putInt(KEY_INDEX, mHistory.getCurrentIndex());
    }

    public void restoreState(Bundle inState) {
        ArrayList<String> urls = inState.getStringArrayList(KEY_HISTORY);
        if (urls == null || urls.isEmpty()) {
            return;
        }
        for (String url : urls) {
            mHistory.push(url, url);
        }
        mHistory.setCurrentIndex(inState.getInt(KEY_INDEX, urls.size() - 1));
        load(getUrl(), false);
    }

    public void addJavascriptInterface(Object object, String name) {
        mJsInterfaces.put(name, object);
    }

    public void removeJavascriptInterface(String name) {
        mJsInterfaces.remove(name);
    }

    /**
     * Without a script engine there is no result; the callback gets null.
     */
    public void evaluateJavascript(String script, final ValueCallback<String> resultCallback) {
        if (resultCallback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    resultCallback.onReceiveValue(null);
                }
            });
        }
    }

    public void evaluateJavascriptInIsolatedWorld(String script, ValueCallback<String> resultCallback,
            int worldId) {
        evaluateJavascript(script, resultCallback);
    }

    /**
     * Fetches the page's address again and writes what it answers to the file named, as a one-part
     * MHTML archive; the callback gets the file's path on the main looper, or null when the page
     * can't be had or the file written.
     */
    public void saveWebArchive(final String basename, boolean autoname, final ValueCallback<String> callback) {
        final String url = getUrl();
        final String title = getTitle();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String saved = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(basename)) {
                        String boundary = "----MultipartBoundary--" + System.currentTimeMillis();
                        out.write(("Snapshot-Content-Location: " + url + "\r\nSubject: " + title
                                + "\r\nMIME-Version: 1.0\r\nContent-Type: multipart/related; type=\"text/html\"; boundary=\""
                                + boundary + "\"\r\n\r\n--" + boundary + "\r\nContent-Type: " + conn.getContentType()
                                + "\r\nContent-Transfer-Encoding: binary\r\nContent-Location: " + url + "\r\n\r\n")
                                .getBytes("UTF-8"));
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                        }
                        out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
                    }
                    saved = basename;
                } catch (IOException e) {
                    new File(basename).delete();
                }
                final String path = saved;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReceiveValue(path);
                    }
                });
            }
        }).start();
    }

    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        mHttpAuth.put(host + "/" + realm, new String[] {username, password});
    }

    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        return mHttpAuth.get(host + "/" + realm);
    }

    public void clearPasswords() {
        mHttpAuth.clear();
    }

    public void clearCache(boolean includeDiskFiles) {
    }

    public HitTestResult getHitTestResult() {
        return new HitTestResult();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void pauseTimers() {
    }

    public void resumeTimers() {
    }

    public void destroy() {
        stopLoading();
        mDestroyed = true;
    }

    public int getContentHeight() {
        return getHeight();
    }

    public float getScale() {
        return 1.0f;
    }

    public boolean pageUp(boolean top) {
        return false;
    }

    public boolean pageDown(boolean bottom) {
        return false;
    }

    public int getPageScrollY() {
        return getScrollY();
    }

    public int getViewScrollYRange() {
        return getHeight();
    }

    public int getContentOffsetYPix() {
        return 0;
    }

    public void setCanHaveScrollbars(boolean can) {
        setVerticalScrollBarEnabled(can);
    }

    public void setTopControlHeight(int height) {
        mTopControlHeight = height;
    }

    public int getTopControlHeight() {
        return mTopControlHeight;
    }

    public void setEnableAutoHideTopControl(boolean enable) {
    }

    public void updateTopControlsState(boolean enable, boolean show, boolean animate) {
    }

    public void updateTopControlSnapBitmap(Object bitmap) {
    }

    public boolean isReadyToShow() {
        return true;
    }

    public void isShowScreenshot(boolean show, Runnable callback) {
        if (callback != null) {
            callback.run();
        }
    }

    public void showScreenShot(boolean show, Runnable callback) {
        if (callback != null) {
            callback.run();
        }
    }

    public boolean isTouchMoveConsumed() {
        return false;
    }

    public boolean isMobilePage() {
        return true;
    }

    public boolean isInSelectionMode() {
        return false;
    }

    public String getSelectionText() {
        return null;
    }

    public void exitSelectionMode() {
    }

    public void selectExpandOnLastTouchPos() {
    }

    public void selectExpandOnCurrentHandle() {
    }

    public void performSelectionAction(int action) {
    }

    public void canAdvanceEditableFocus(ValueCallback<Boolean> callback) {
        callback.onReceiveValue(false);
    }

    public void canBackEditableFocus(ValueCallback<Boolean> callback) {
        callback.onReceiveValue(false);
    }

    public void advanceEditableFocus() {
    }

    public void backEditableFocus() {
    }

    public Map<String, long[]> getAndResetNetworkStatData(long[] sent) {
        return new HashMap<String, long[]>();
    }

    // Media of the page: this stand-in plays none.

    public MediaPlayerProxy getMediaPlayerProxy(int routingId, int playerId) {
        return null;
    }

    public void mediaPlayerStart(int routingId, int playerId) {
    }

    public void mediaPlayerPause(int routingId, int playerId) {
    }

    public void mediaPlayerSeekTo(int routingId, int playerId, int msec) {
    }

    public void mediaPlayerEnterFullscreen(int routingId, int playerId) {
    }

    public void mediaPlayerDownloadVideo(int routingId, int playerId) {
    }

    public int mediaPlayerGetPosition(int routingId, int playerId) {
        return 0;
    }

    public int mediaPlayerGetDuration(int routingId, int playerId) {
        return 0;
    }

    public String mediaPlayerGetUrl(int routingId, int playerId) {
        return null;
    }

    public boolean mediaPlayerIsPrepared(int routingId, int playerId) {
        return false;
    }

    public boolean mediaPlayerIsPlaying(int routingId, int playerId) {
        return false;
    }

    public boolean mediaPlayerIsComplete(int routingId, int playerId) {
        return false;
    }

    public void mediaPlayerRequestScaleOrMoveBy(int routingId, int playerId, float factor, float dx,
            float dy) {
    }

    public void mediaPlayerRelocate() {
    }

    public void mediaPlayerDismiss() {
    }

    public void recoverVideoSurface(int routingId, int playerId) {
    }

    @Override
    public void setSelectionDelegateEnabled(boolean enabled) {
    }

    @Override
    public void setOverrideBackgroundColor(int color) {
        if (color != -1) {
            setBackgroundColor(color);
        }
    }
}
