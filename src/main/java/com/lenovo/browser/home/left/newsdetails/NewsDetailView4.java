/*
 * Shows a news detail page in full screen: a pooled web view below the status bar and a
 * NewsDetailToolBar under it. openFullScreen loads the URL and hands this view to the control
 * center, and closing the page releases the web view on the main thread, after which webView is
 * null. Page-driven refresh events from the JavaScript callbacker reload the page. The inner
 * listener deduplicates downloads, records load errors, routes full-screen video to a video
 * manager and consumes JavaScript prompts.
 */
package com.lenovo.browser.home.left.newsdetails;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.UrlUtils;
import com.lenovo.browser.explornic.ExploreSelectionHelper;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.video.LeVideoManager;
import com.lenovo.browser.video.LeVideoManagerLegacy;
import com.lenovo.webkit.LeIHook;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewPool;
import com.lenovo.webkit.basic.ModuleJudger;

import unnamed.ClickableOverlay;
import unnamed.PageTransition;
import unnamed.ViewUtils;

public class NewsDetailView4 extends ClickableOverlay {

    private static final int BACKGROUND_COLOR = 0xff212121;

    private LeWebView webView;
    private NewsDetailToolBar toolBar;
    private NewsDetailWebListener webViewListener;

    /**
     * Holds the handle returned by showFullWebView.
     */
    private SafeRunnable fullWebView;
    private int backgroundColor;
    /**
     * Stays 0 before KitKat, so the web view then starts at the top edge.
     */
    private int statusBarHeight = 0;

    public NewsDetailView4(Context context) {
        super(context);
        setWillNotDraw(false);
        initWebView();
        applyTheme();
        if (StatusBarUtil.isKitKatOrLater()) {
            statusBarHeight = LeThemeOldApi.getStatusBarHeight();
        }
    }

    private void initWebView() {
        // Takes a web view from the shared pool rather than creating one; releaseWebView gives it
        // back up.
        webView = LeWebViewPool.getInstance().getAvailableWebView(getContext());
        webView.setTag("explore_view");
        webView.setTopControlHeight(0);

        webViewListener = new NewsDetailWebListener(webView);

        webView.setUATem(LeExploreManager.getAndroidUA());

        webView.setListener(webViewListener);
        // Exposes the callbacker to page scripts under the name "greentea"; the same listener is
        // registered for both event types below.
        webView.addJSInterface(LeJsCallbacker.getInstance(), "greentea");
        LeJsCallbacker.WebpageEventListener listener = new LeJsCallbacker.WebpageEventListener() {
            @Override
            public String onWebpageEvent(LeWebView view, int type, String params) {
                // Only the refresh event acts, by reloading. The apps download event is registered
                // but falls through and returns an empty string.
                switch (type) {
                    case LeJsCallbacker.TYPE_EXPLORER_REFRESH:
                        reloadIfReady();
                        break;
                }
                return "";
            }
        };
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_DOWNLOAD_APPS_WITH_URL,
                listener);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_EXPLORER_REFRESH, listener);

        addView(webView);

        // Built without a news item, so the toolbar hides write and praise and sends share taps to
        // the listener below, which shares the current page title and URL.
        toolBar = new NewsDetailToolBar(getContext());
        toolBar.setShareButtonListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LeShareManager.getInstance().share(getWebView().getCurrTitle(), getWebView().getCurrUrl(), getWebView());
            }
        });
        addView(toolBar);
    }

    private void applyTheme() {
        backgroundColor = LeTheme.getColor("LeftScreenNewsDetailsView_BackgroundColor");
        LeTheme.setFeatureWallpaper(this);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    /**
     * Starts loading before the page is shown; exiting the page triggers onFullScreenClosed.
     */
    public void openFullScreen(String url, LeWebView parentView) {
        webView.loadUrl(url);
        fullWebView = LeControlCenter.getInstance().showFullWebView(
                new PageTransition.FeatureItem(this, getWebView()) {

                    @Override
                    public void onEnter() {
                        super.onEnter();
                    }

                    @Override
                    public void onExit() {
                        super.onExit();
                        NewsDetailView4.this.onFullScreenClosed();
                    }

                    @Override
                    public void onBackPressed() {
                        // Back first walks the web view's history; it leaves the page only when
                        // there is no history and the web view reports it is ready.
                        if (!NewsDetailView4.this.getWebView().goBack() && NewsDetailView4.this.webView.isReady()) {
                            super.onBackPressed();
                        }
                    }
                }, true);
    }

    /**
     * Assumes the web view has not been released yet; reloadIfReady checks for that.
     */
    public void reload() {
        webView.reload();
    }

    public void reloadIfReady() {
        if (webView != null) {
            webView.reload();
        }
    }

    public void onFullScreenClosed() {
        releaseWebView();
    }

    private void releaseWebView() {
        // Posting with zero delay runs the release on the main thread after the current exit
        // callback has returned, then clears the field so later reloads skip it.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                if (webView != null) {
                    webView.stopLoading();
                    webView.release();
                    webView = null;
                }
            }
        }, 0L);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Asks every ancestor chain not to intercept on each event, so scroll gestures reach the
        // web view.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);

        // For example, height 2000, status bar 60 and toolbar 150 give a web view 1790 tall at y =
        // 60 and the toolbar at y = 1850, ending at 2000.
        height -= statusBarHeight;
        ViewUtils.measureExactly(toolBar, width, toolBar.getToolBarHeight());
        ViewUtils.measureExactly(webView, width, height - toolBar.getToolBarHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout webView
        ViewUtils.layoutAt(webView, 0, statusBarHeight);

        ViewUtils.layoutAt(toolBar, 0, (webView.getMeasuredHeight() + statusBarHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
    }

    public LeWebView getWebView() {
        return webView;
    }


    public class NewsDetailWebListener extends ExploreSelectionHelper {
        NewsDetailWebListener(LeWebView webView) {
            super(webView);
        }

        /**
         * Last accepted download, passed to shouldDownload to decide whether a repeat should be
         * skipped; it starts as an empty URL at time zero.
         */
        private long lastDownloadTime;
        private String lastDownloadUrl = "";

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            String encodedUrl = UrlUtils.encodeSpaces(url);
            long current = System.currentTimeMillis();
            if (LeLeftScreenNewsDetailManager.getInstance().shouldDownload(NewsDetailView4.this.getContext(), lastDownloadUrl, url, lastDownloadTime,
                    current)) {
                // Only accepted downloads update these fields. The raw URL is remembered, while
                // the space-encoded URL is the one passed on.
                lastDownloadTime = current;
                lastDownloadUrl = url;
                LeLeftScreenNewsDetailManager.getInstance().onDownloadStart(encodedUrl, userAgent, contentDisposition, mimetype, contentLength);
            }
        }

        @Override
        public void onProgressChange(LeWebView view, int newProgress) {

        }

        @Override
        public void onReceivedTitle(LeWebView view, String title) {
            // postInvalidate lets this be called off the UI thread.
            NewsDetailView4.this.postInvalidate();
        }

        @Override
        public View onGetErrorPage(Context context, int errorCode) {
            NewsDetailView4.this.postInvalidate();

            // statistics for news load errors
            LeStatisticsManager.trackEvent("rss_error", "error", null, errorCode);

            // No custom error view is supplied.
            return null;
        }

        @Override
        public boolean onShowCustomView(View view, LeIHook<Object> callback) {
            // The video manager is chosen by the active web engine module; returning true reports
            // that the custom view was handled.
            if (ModuleJudger.getInstance().useMercury()) {
                LeVideoManager.getInstance().showFullscreenVideoPlayer(view, callback);
            } else {
                LeVideoManagerLegacy.getInstance().showFullscreenVideoPlayer(view, callback);
            }
            return true;
        }

        @Override
        public boolean onJsPrompt(LeWebView view, String url, String message, String defaultValue,
                                  LeJsPromptResult result) {

            final LeJsCallbacker.WebpageEventMessage msg = LeJsCallbacker.WebpageEventMessage.parse(message);
            // Only refresh messages are forwarded to the callbacker, and their result is not used.
            // Other prompts are cancelled, so no prompt dialog is shown.
            switch (msg.type) {
                case LeJsCallbacker.TYPE_EXPLORER_REFRESH:
                    if (dispatchWebpageEvent(view, message, result)) {

                    }
                    break;

                default:
                    result.cancel();
                    break;
            }
            // Returning true in every case means the prompt is always consumed here.
            return true;
        }

        boolean dispatchWebpageEvent(LeWebView view, String message, LeJsPromptResult result) {
            return LeJsCallbacker.getInstance().mapToWebpageEvent(view, message, result);
        }
    }
}
