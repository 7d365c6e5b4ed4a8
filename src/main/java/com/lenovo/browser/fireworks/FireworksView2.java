/*
 * Hosts a pooled web view that shows a fireworks page, and draws a centred waiting message over a
 * solid background until the page is ready. The constructor loads the message text, takes a web
 * view from the pool, attaches a listener and registers one JS callback for event codes 124, 125
 * and 27. Each load call clears pageReady. The listener sets it again on first paint or on an
 * error page, and dispatchDraw paints the overlay only while it is false. In preview mode the web
 * view stays invisible until 600 ms after first paint, and releaseWebView hands it back to the
 * pool through a main-thread post.
 */
package com.lenovo.browser.fireworks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.core.utils.UrlUtils;
import com.lenovo.browser.download.facade.LeDownloadManager;
import com.lenovo.browser.explornic.ExploreSelectionHelper;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.video.LeVideoManager;
import com.lenovo.browser.video.LeVideoManagerLegacy;
import com.lenovo.webkit.LeIHook;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewPool;
import com.lenovo.webkit.basic.ModuleJudger;

import unnamed.ClickableOverlay;
import unnamed.ViewUtils;

public class FireworksView2 extends ClickableOverlay {

    /**
     * Taken from LeWebViewPool in initWebView and handed back by releaseWebView; measure, layout
     * and draw all read its size.
     */
    private LeWebView webView;

    private String waitingText;
    /**
     * False after every loadItem or loadUrl call and true after first paint or an error page;
     * while false, dispatchDraw covers the web view with the waiting overlay.
     */
    private boolean pageReady;
    /**
     * Starts as !preview, is set by JS event 124 to whether its value equals "true", and is
     * restored by resetToolbarState.
     */
    public boolean toolbarShown;
    private boolean preview;
    private WebViewListener listener;

    /**
     * ARGB values; DARK_THEME_COLOR has alpha 0xfa, so the dark overlay is very slightly
     * translucent.
     */
    private static final int PREVIEW_COLOR = 0xff212121;
    private static final int DARK_THEME_COLOR = 0xfa393b40;

    public FireworksView2(Context context, boolean preview) {
        super(context);
        // Clears the skip-draw flag so this container runs its own drawing pass and not just its
        // children's.
        setWillNotDraw(false);
        toolbarShown = !preview;
        this.preview = preview;
        loadWaitingText();
        // initWebView reads preview to choose the starting visibility, so preview must be assigned
        // before this call.
        initWebView();
        onThemeChanged();
    }

    private void loadWaitingText() {
        waitingText = getContext().getResources().getString(R.string.fireworks_waiting_text);
    }

    private void initWebView() {
        webView = LeWebViewPool.getInstance().getAvailableWebView(getContext());
        webView.setTopControlHeight(0);
        listener = new WebViewListener(webView);
        webView.setUATem(LeExploreManager.getAndroidUA());

        webView.setListener(listener);

        // Exposes the shared LeJsCallbacker object to page scripts under the name "greentea".
        webView.addJSInterface(LeJsCallbacker.getInstance(), "greentea");

        LeJsCallbacker.WebpageEventListener callback = new LeJsCallbacker.WebpageEventListener() {
            @Override
            public String onWebpageEvent(LeWebView webView, int message, String value) {
                // The "true" comparisons are case-sensitive and give false for a null value;
                // unknown codes fall through, and every case returns an empty string.
                switch (message) {
                    // show bottom bar
                    case 124:
                        toolbarShown = "true".equals(value);
                        break;
                    // show mask view
                    case 125:
                        boolean show = "true".equals(value);
                        LeFireworksManager.getInstance().hideToolBarWithAnimation(show);
                        break;
                    // download image
                    case 27:
                        // The image URL is passed as both arguments.
                        LeDownloadManager.getInstance().downloadImage(value, value);
                        LeControlCenter.getInstance().toast("\u5f00\u59cb\u4e0b\u8f7d");
                        break;
                }
                return "";
            }
        };
        // These codes must match the filter in onJsPrompt, because prompts with any other type are
        // cancelled before they reach this callback.
        LeJsCallbacker.getInstance().register(125, callback);
        LeJsCallbacker.getInstance().register(124, callback);
        LeJsCallbacker.getInstance().register(27, callback);

        addView(webView);
        // A preview web view stays hidden until onDidFirstPaint reveals it.
        if (preview) {
            webView.setVisibility(View.INVISIBLE);
        } else {
            webView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onThemeChanged() {
        LeTheme.setFeatureWallpaper(this);
    }

    /**
     * Clearing pageReady brings the overlay back until the new page first paints.
     */
    public void loadItem(FireworksCard item) {
        pageReady = false;
        webView.loadUrl(item.getUrl());
    }

    public void loadUrl(String url) {
        pageReady = false;
        webView.loadUrl(url);
    }

    public void reloadPage() {
        webView.reload();
    }

    /**
     * Unlike reloadPage, does nothing when webView is null. Neither reload method clears
     * pageReady, so no overlay appears during a reload.
     */
    public void reloadSafely() {
        if (webView != null) {
            webView.reload();
        }
    }

    public boolean isToolbarShown() {
        return toolbarShown;
    }

    public void resetToolbarState() {
        toolbarShown = !preview;
    }

    public void releaseWebView() {
        recycleWebView2();
    }

    private void recycleWebView2() {
        // A zero-delay post on the main looper runs the stop and recycle on the main thread after
        // the current message, whichever thread calls releaseWebView.
        new Handler(Looper.getMainLooper()).postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                if (webView != null) {
                    webView.stopLoading();
                    LeWebViewPool.getInstance().recycleWebView(webView);
                }
            }
        }, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asks every ancestor not to intercept, on each event, so parents never take over gestures
        // that start in this view.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full size of both specs whatever their mode, and passes the same size to the
        // web view.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
        ViewUtils.measure(webView, widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Places the web view at this view's origin.
        ViewUtils.layout(webView, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so while the page is not ready the fill below covers the web view
        // entirely and the text sits on top.
        super.dispatchDraw(canvas);
        if (!pageReady) {
            Paint paint = LeThemeOldApi.getTextPaint();
            paint.setColor(LeThemeOldApi.getSubTextColor());
            // Centres against the web view's measured size, which onMeasure set equal to this
            // view's size.
            int x = TextMeasureUtils.getCenteredX(webView.getMeasuredWidth(), paint, waitingText);
            int y = TextMeasureUtils.getCenteredY(webView.getMeasuredHeight(), paint);
            if (preview) {
                canvas.drawColor(PREVIEW_COLOR);
            } else {
                if (LeThemeManager.getInstance().isDarkTheme()) {
                    canvas.drawColor(DARK_THEME_COLOR);
                } else {
                    canvas.drawColor(Color.WHITE);
                }
            }
            canvas.drawText(waitingText, x, y, paint);
        }
    }

    public class WebViewListener extends ExploreSelectionHelper {
        String pendingUrl = null;

        WebViewListener(LeWebView view) {
            super(view);
        }

        @Override
        public void onDidFirstPaint(LeWebView webView) {

            // In preview mode, visibility and readiness change together 600 ms after first paint,
            // via this view's postDelayed. Otherwise the overlay is dropped at once.
            if (preview) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (FireworksView2.this.webView != null) {
                            FireworksView2.this.webView.setVisibility(View.VISIBLE);
                        }

                        pageReady = true;
                        invalidate();
                    }
                }, 600);
            } else {
                pageReady = true;
                invalidate();
            }

        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            // The download is not handled here: the normalised URL opens in a new window.
            final String ef = UrlUtils.normalizeUrl(url);

            LeControlCenter.getInstance().goUrlInNewWindow(ef);
        }

        @Override
        public void onPageFinish(LeWebView view, String url) {
            // Empty URLs and javascript: URLs cause no redraw; any other finished URL schedules
            // one.
            if (!TextUtils.isEmpty(url)) {
                if (!url.startsWith("javascript:"))
                    postInvalidate();
            }
        }

        @Override
        public void onProgressChange(LeWebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(LeWebView view, String title) {
            postInvalidate();
        }

        @Override
        public View onGetErrorPage(Context context, int errorCode) {
            View view = null;

            // An error counts as ready, so the overlay is removed, and the error code is tracked
            // as an "rss_error" event. Returning null supplies no custom error view.
            pageReady = true;
            postInvalidate();
            LeStatisticsManager.trackEvent("rss_error", "error", null, errorCode);

            return view;
        }

        @Override
        public boolean onShowCustomView(View view, LeIHook<Object> callback) {
            // Chooses the video manager according to ModuleJudger and returns true, reporting the
            // fullscreen request as handled.
            if (ModuleJudger.getInstance().useMercury()) {
                LeVideoManager.getInstance().showFullscreenVideoPlayer(view, callback);
            } else {
                LeVideoManagerLegacy.getInstance().showFullscreenVideoPlayer(view, callback);
            }
            return true;
        }

        @Override
        public boolean onJsPrompt(LeWebView webView, String url, String message, String defaultValue,
                                  LeJsPromptResult result) {
            // Returns true on both branches, so the web view's default prompt dialog never shows.
            // Unmatched prompts are cancelled instead of being left pending.
            LeJsCallbacker.WebpageEventMessage msg = LeJsCallbacker.WebpageEventMessage.parse(message);
            // only the events registered by this view are dispatched
            if (msg.type == 125
                    || msg.type == 124
                    || msg.type == 27) {
                dispatchJsPrompt(webView, message, result);
            } else {
                result.cancel();
            }
            return true;
        }

        /**
         * onJsPrompt ignores the boolean that mapToWebpageEvent returns.
         */
        boolean dispatchJsPrompt(LeWebView webView, String message, LeJsPromptResult result) {
            return LeJsCallbacker.getInstance().mapToWebpageEvent(webView, message, result);
        }
    }

    /**
     * Returns the pooled instance, which the caller shares with this view.
     */
    public LeWebView getWebView() {
        return webView;
    }

}
