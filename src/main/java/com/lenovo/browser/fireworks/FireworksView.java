/*
 * Hosts a full-screen page made of a praise/title bar stacked above a web view, which loads a
 * card's URL and overlays a centered waiting message until the page reports finish, title or
 * error. Construction builds both children and registers one listener for several page event types
 * with the shared LeJsCallbacker singleton. PageListener turns web callbacks into changes of
 * pageReady, night-script injection and redraws. The transition callback attaches and detaches the
 * web view, and on close releases it after a delay, after which webView is null. For this reason
 * every later use of webView checks it first.
 */
package com.lenovo.browser.fireworks;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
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
import com.lenovo.browser.explornic.LeJsInvoker;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.video.LeVideoManager;
import com.lenovo.browser.video.LeVideoManagerLegacy;
import com.lenovo.webkit.LeIHook;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.basic.ModuleJudger;

import unnamed.AssetLoader;
import unnamed.BaseFrameView;
import unnamed.PageTransition;
import unnamed.ViewUtils;

public class FireworksView extends BaseFrameView {

    private PageListener pageListener = null;
    private LeWebView webView = null;
    private FireworksPraiseView titleBar = null;
    private boolean hideStatusBar;
    private String waitingText;
    /**
     * False after construction and after each loadUrl or loadFromParams call. The finish, title
     * and error callbacks set it to true. While it is false, dispatchDraw paints waitingText.
     */
    private boolean pageReady = false;
    /**
     * Holds the last can-go-back value reported by the page, and onBeforeExit returns it. Only the
     * exact string "true" gives true, so a null or other value gives false.
     */
    private boolean jsFlag = false;
    /**
     * Makes onBeforeExit send event 21 at most once for each view.
     */
    private boolean needsGreenTeaInit = true;
    public boolean controlsVisible = true;
    private FireworksCard params;

    public FireworksView(Context context, FireworksCard param) {
        this(context, param, false);
    }

    /**
     * Order matters here: waitingText is loaded before initViews, and onThemeChanged runs last
     * because it forwards to titleBar, which initViews creates.
     */
    public FireworksView(Context context, FireworksCard param, boolean hideStatusBar) {
        super(context);
        // Clears the view group's will-not-draw flag so the framework draws this view, whose
        // dispatchDraw paints the waiting text.
        this.setWillNotDraw(false);
        this.params = param;
        this.hideStatusBar = hideStatusBar;
        loadWaitingText();
        initViews();
        if (this.hideStatusBar) {
            LeControlCenter.getInstance().hideStatusBar();
        }
        onThemeChanged();

    }

    private void loadWaitingText() {
        Context ctx = getContext();
        Resources res = ctx.getResources();
        waitingText = res.getString(R.string.fireworks_waiting_text);
    }

    private void initViews() {
        titleBar = new FireworksPraiseView(getContext(), "", params);
        if (hideStatusBar) {
            LeControlCenter.getInstance().hideStatusBar();
            titleBar.setVisibility(View.GONE);
        }
        titleBar.setOnPraiseListener(new FireworksPraiseView.PraiseListener() {
            @Override
            public void onPraise() {
                LeControlCenter.getInstance().backFullScreen();
            }
        });
        webView = new LeWebView(getContext());
        pageListener = new PageListener(webView);
        webView.setUATem(LeExploreManager.getAndroidUA());
        webView.setTag("explore_view");
        webView.setListener(pageListener);
        webView.addJSInterface(LeJsCallbacker.getInstance(), "greentea");
        // One listener instance is registered for five event types and returns "" for every type.
        // The go-back type is registered but falls through to default, so it does nothing here.
        LeJsCallbacker.WebpageEventListener listener = new LeJsCallbacker.WebpageEventListener() {
            @Override
            public String onWebpageEvent(LeWebView view, int type, String data) {
                switch (type) {
                    case LeJsCallbacker.TYPE_EXPLORER_REFRESH:
                        FireworksView.this.reloadPage();
                        break;
                    case 27:
                        // The same data string is passed as both arguments to downloadImage, and a
                        // toast then reports that the download started.
                        LeDownloadManager.getInstance().downloadImage(data, data);
                        LeControlCenter.getInstance().toast("开始下载");
                        break;
                    case LeJsCallbacker.TYPE_API_CAN_GO_BACK:
                        FireworksView.this.jsFlag = "true".equals(data);
                        break;
                    case 125:
                        boolean showNav = "true".equals(data);
                        // This lets the page show or hide the status bar and title bar; any value
                        // other than "true" hides them.
                        FireworksView.this.setControlsVisible(showNav);
                        break;
                    default:
                        break;
                }
                return "";
            }
        };
        LeJsCallbacker.getInstance()
                .register(LeJsCallbacker.TYPE_EXPLORER_GOBACK, listener);
        LeJsCallbacker.getInstance()
                .register(LeJsCallbacker.TYPE_EXPLORER_REFRESH, listener);
        LeJsCallbacker.getInstance()
                .register(125, listener);
        LeJsCallbacker.getInstance()
                .register(LeJsCallbacker.TYPE_API_CAN_GO_BACK, listener);
        LeJsCallbacker.getInstance()
                .register(27, listener);
        // Children are added title bar first, so the web view is drawn after it.
        addView(titleBar);
        addView(webView);

    }

    public void loadUrl(String url) {
        // Resetting pageReady brings back the waiting text for the new page, but no redraw is
        // requested here.
        this.pageReady = false;
        webView.loadUrl(url);
    }

    public void loadFromParams(FireworksCard params) {
        this.pageReady = false;
        String url = params.getUrl();
        // A null or empty URL loads nothing and still leaves pageReady false, so the waiting text
        // stays until some other callback sets it.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public void reloadPage() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * A true value shows both the status bar and the title bar, and false hides both. Only this
     * method changes them after construction.
     */
    public void setControlsVisible(boolean visible) {
        controlsVisible = visible;
        if (!visible) {
            LeControlCenter.getInstance().hideStatusBar();
            titleBar.setVisibility(View.GONE);
        } else {
            LeControlCenter.getInstance().showStatusBar();
            titleBar.setVisibility(View.VISIBLE);
        }
        // The title bar's visibility changes its measured size, so a new layout pass is requested.
        requestLayout();
    }


    private void releaseWebView() {
        // The release runs 1000 ms later on a Handler bound to the calling thread's looper. Both
        // destroyView and onClose schedule one; a second run finds webView null and does nothing.
        new Handler().postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                if (webView != null) {
                    webView.stopLoading();
                    webView.release();
                    webView = null;
                }
            }
        }, 1000);
    }


    public void destroyView() {
        // The status bar is restored only when it was hidden at construction.
        if (hideStatusBar) {
            LeControlCenter.getInstance().showStatusBar();
        }
        releaseWebView();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (titleBar != null) {
            titleBar.onThemeChanged();
        }
        LeTheme.setFeatureWallpaper(this);
    }

    public class PageListener extends ExploreSelectionHelper {
        String nightScript = null;

        PageListener(LeWebView view) {
            super(view);
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            // A download request is not downloaded; the normalized URL is opened in a new window
            // instead.
            String target = UrlUtils.normalizeUrl(url);
            LeControlCenter.getInstance().goUrlInNewWindow(target);
        }

        @Override
        public void onPageFinish(LeWebView wv, String url) {
            // The injected script goes first, then the night script. The invalidate is skipped for
            // "javascript:" URLs, which applyNightMode itself loads.
            LeJsInvoker.injectJsFile(wv, "js/zaker.js", true);
            applyNightMode(wv);
            pageReady = true;
            if (!TextUtils.isEmpty(url) && !url.startsWith("javascript:")) {
                postInvalidate();
            }
        }

        @Override
        public void onProgressChange(LeWebView wv, int n) {
            // This runs on every progress change, so in dark theme the night script is loaded
            // again many times while a page loads.
            applyNightMode(wv);
        }

        @Override
        public void onReceivedTitle(LeWebView wv, String u) {
            pageReady = true;
            postInvalidate();
            applyNightMode(wv);
        }

        @Override
        public View onGetErrorPage(Context ctx, int errCode) {
            pageReady = true;
            postInvalidate();
            LeStatisticsManager.trackEvent("rss_error", "error", null, errCode);
            return null;
        }

        private void applyNightMode(LeWebView wv) {
            if (LeThemeManager.getInstance().isDarkTheme()) {
                // The script text is read from assets once for each PageListener and then reused.
                if (nightScript == null) {
                    nightScript = AssetLoader.readAssetText(wv.getContext(), "js/night.js");
                }
                wv.loadUrl("javascript:" + nightScript);
            }
        }

        @Override
        public boolean onShowCustomView(View view, LeIHook<Object> leIHook) {
            // One of two video managers is chosen for the full-screen player, and the method
            // always reports the custom view as handled.
            if (ModuleJudger.getInstance().useMercury()) {
                LeVideoManager.getInstance().showFullscreenVideoPlayer(view, leIHook);
            } else {
                LeVideoManagerLegacy.getInstance().showFullscreenVideoPlayer(view, leIHook);
            }
            return true;
        }

        @Override
        public boolean onJsPrompt(LeWebView view, String url, String message,
                                  String defaultValue, LeJsPromptResult result) {
            LeJsCallbacker.WebpageEventMessage event = LeJsCallbacker.WebpageEventMessage.parse(message);
            // Only events 3 and 6 are forwarded to the page event dispatcher
            if (event.type == LeJsCallbacker.TYPE_EXPLORER_GOBACK
                    || event.type == LeJsCallbacker.TYPE_EXPLORER_REFRESH) {

                // The prompt counts as handled only when the singleton maps it to a page event;
                // otherwise the code falls through to cancel.
                if (dispatchJsEvent(view, message, result)) { return true; }
            }

            // Every prompt returns true; one that was not dispatched is cancelled.
            result.cancel();
            return true;
        }

        boolean dispatchJsEvent(LeWebView view, String data, LeJsPromptResult result) {
            return LeJsCallbacker.getInstance().mapToWebpageEvent(view, data, result);
        }
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        ViewUtils.measureView(titleBar, width, 0);
        // The web view takes whatever height is left below the title bar. For example, a height of
        // 1920 with a 144-pixel title bar gives 1776, while with hideStatusBar it gets all 1920.
        int webHeight = hideStatusBar ? height : (height - titleBar.getMeasuredHeight());
        ViewUtils.measureView(webView, width, webHeight);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        ViewUtils.layoutView(titleBar, 0, 0);
        // The vertical offset must match onMeasure so the web view's bottom edge lands on the
        // frame's bottom edge.
        int webTop = hideStatusBar ? 0 : titleBar.getMeasuredHeight();
        ViewUtils.layoutView(webView, 0, webTop);
    }

    /**
     * Left empty without a call to super, so the base class draws nothing of its own here.
     */
    @Override
    protected void onDraw(Canvas canvas) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the waiting text is painted on top of the web view.
        super.dispatchDraw(canvas);
        // Waiting text is shown until the page reports progress
        if (!pageReady) {
            Paint paint = LeThemeOldApi.getTextPaint();
            paint.setColor(LeThemeOldApi.getSubTextColor());
            // The text is centered within the web view's size and then shifted down past the title
            // bar. For example, with a 144-pixel title bar, a centered y of 888 is drawn at 1032.
            int waitingX = TextMeasureUtils.getCenteredX(webView.getMeasuredWidth(), paint, waitingText);
            int textHeight = TextMeasureUtils.getCenteredY(webView.getMeasuredHeight(), paint);
            int waitingY = (hideStatusBar ? 0 : titleBar.getMeasuredHeight()) + textHeight;
            canvas.drawText(waitingText, waitingX, waitingY, paint);
        }
    }

    public PageTransition.TransitionCallback createFullScreenCallback() {
        return new PageTransition.TransitionCallback() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public void onResume() {
                // Reattachment is posted to the UI thread with a 100 ms delay, and the null check
                // covers a web view already released by onClose.
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        if (webView != null) {
                            webView.attach();
                        }
                    }
                }, 100);
            }

            @Override
            public void onPause() {
                if (webView != null) {
                    webView.dettach();
                }
            }

            @Override
            public void onClose(View self) {
                if (hideStatusBar) {
                    LeControlCenter.getInstance().showStatusBar();
                }
                releaseWebView();
            }

            @Override
            public boolean onBeforeExit(boolean closed) {
                // Event 21 is sent to the page only on the first exit attempt. The returned jsFlag
                // tells the caller whether the page reported that it can go back.
                if (needsGreenTeaInit) {
                    LeJsInvoker.invokeGreenTeaEvent(webView,
                            21, "", false);
                    needsGreenTeaInit = false;
                }
                return jsFlag;
            }
        };
    }

    /**
     * Returns null once the delayed release has run.
     */
    public LeWebView getWebView() {
        return webView;
    }
}
