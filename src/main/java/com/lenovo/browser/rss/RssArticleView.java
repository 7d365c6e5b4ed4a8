/*
 * Hosts an article page in a pooled web view and paints a waiting message over it until the page
 * shows content. The constructor takes a web view from LeWebViewPool, wires the inner
 * RssWebViewClient and a JS listener for go-back and refresh, and adds the web view as the only
 * child; loadItem then loads the item's URL. The client's callbacks set firstPaintDone and redraw,
 * which drops the overlay painted in dispatchDraw, and inject a night script while the dark theme
 * is on. recycle returns the web view to the pool one second later.
 */
package com.lenovo.browser.rss;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.core.utils.UrlUtils;
import com.lenovo.browser.explornic.ExploreSelectionHelper;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.explornic.LeJsInvoker;
import com.lenovo.browser.explornic.LeRabbitHoleApi;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.video.LeVideoManager;
import com.lenovo.browser.video.LeVideoManagerLegacy;
import com.lenovo.webkit.LeIHook;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewPool;
import com.lenovo.webkit.basic.ModuleJudger;

import java.io.ByteArrayOutputStream;

import unnamed.AssetLoader;
import unnamed.ViewUtils;

public class RssArticleView extends ViewGroup {
    /**
     * Fill color for the overlay in the dark theme; the light theme fills with white instead.
     */
    private static final int DARK_MASK_COLOR = 0xFA393B40;

    private LeWebView webView;
    private String waitingText;
    /**
     * Set to false by loadItem and to true by the first-paint, error-page and, on the Android
     * engine, page-finish or title callbacks; while it is false, dispatchDraw covers the web view.
     */
    private boolean firstPaintDone;
    private RssWebViewClient clientListener;

    public RssArticleView(Context context) {
        super(context);
        loadWaitingText();
        setWillNotDraw(false);
        setupWebView();
    }

    private void loadWaitingText() {
        waitingText = getContext().getResources().getString(R.string.rss_waiting_text);
    }

    private void setupWebView() {
        webView = LeWebViewPool.getInstance().getAvailableWebView(getContext());
        webView.setTopControlHeight(0);

        clientListener = new RssWebViewClient(webView);
        webView.setUATem(LeExploreManager.getAndroidUA());
        webView.setTag("explore_view");
        webView.setListener(clientListener);
        webView.addJSInterface(LeJsCallbacker.getInstance(), "greentea");
        // One listener serves both registered event types. Go-back asks the RSS bridger to leave
        // full screen, refresh asks the manager to refresh content, and every event type gets an
        // empty string as its result.
        LeJsCallbacker.WebpageEventListener listener = new LeJsCallbacker.WebpageEventListener() {
            @Override
            public String onWebpageEvent(LeWebView view, int type, String data) {
                switch (type) {
                    case LeJsCallbacker.TYPE_EXPLORER_GOBACK:
                        LeRssManager.getInstance().getBridger().backFullScreen2();
                        break;
                    case LeJsCallbacker.TYPE_EXPLORER_REFRESH:
                        LeRssManager.getInstance().refreshContent();
                        break;
                    default:
                        break;
                }
                return "";
            }
        };
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_EXPLORER_GOBACK, listener);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_EXPLORER_REFRESH, listener);

        addView(webView);
    }

    public void loadItem(LeRssItemModel item) {
        firstPaintDone = false;
        // firstPaintDone is already reset, so an item with no URL loads nothing and leaves the
        // waiting overlay up; the page-view count is recorded only when a URL is actually loaded.
        if (item == null || TextUtils.isEmpty(item.getUrl())) {
            return;
        }
        webView.loadUrl(item.getUrl());
        LeStatisticsManager.countRssPv();
    }

    public void reloadPage() {
        webView.reload();
    }

    /**
     * Unlike reloadPage, this tolerates the web view having been released by recycle, after which
     * the field is null.
     */
    public void reloadIfAttached() {
        if (webView != null) {
            webView.reload();
        }
    }

    public void recycle() {
        scheduleWebViewRelease();
    }

    // Returns the web view to the pool after a short delay.
    private void scheduleWebViewRelease() {
        // The Handler binds to the calling thread's looper. The null check inside means a second
        // recycle cannot return the same web view twice, because the first run clears the field;
        // stopLoading runs before the view goes back to the pool.
        new Handler().postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                if (webView != null) {
                    webView.stopLoading();
                    LeWebViewPool.getInstance().recycleWebView(webView);
                    webView = null;
                }
            }
        }, 1000);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever size the parent offers, whatever the measure-spec mode, and gives the web
        // view that same full size; onLayout then places it at the top-left corner.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        ViewUtils.measureView(webView, width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ViewUtils.layoutView(webView, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the overlay painted below lies on top of the web view.
        super.dispatchDraw(canvas);
        if (!firstPaintDone) {
            Paint textPaint = LeThemeOldApi.getTextPaint();
            textPaint.setColor(LeThemeOldApi.getSubTextColor());
            int x = TextMeasureUtils.getCenteredX(webView.getMeasuredWidth(), textPaint, waitingText);
            int y = TextMeasureUtils.getCenteredY(webView.getMeasuredHeight(), textPaint);
            if (LeThemeManager.getInstance().isDarkTheme()) {
                canvas.drawColor(DARK_MASK_COLOR);
            } else {
                canvas.drawColor(0xFFFFFFFF);
            }
            canvas.drawText(waitingText, x, y, textPaint);
        }
    }

    public LeWebView getWebView() {
        return webView;
    }

    public class RssWebViewClient extends ExploreSelectionHelper {
        String nightScript = null;

        RssWebViewClient(LeWebView webView) {
            super(webView);
        }

        @Override
        public void onDidFirstPaint(LeWebView view) {
            // Ends the waiting state and redraws so dispatchDraw stops painting the overlay.
            firstPaintDone = true;
            RssArticleView.this.invalidate();
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String
                contentDisposition, String mimetype, long contentLength) {
            // Downloads are not started here: the URL, with its spaces encoded, is opened in a new
            // browser window instead.
            url = UrlUtils.encodeSpaces(url);
            LeControlCenter.getInstance().goUrlInNewWindow(url);
        }

        @Override
        public void onPageFinish(LeWebView view, String url) {
            // Runs on every page finish: the zaker script is injected first, then night mode if
            // the theme is dark. A redraw is requested only for a non-empty URL that does not
            // start with javascript:.
            LeJsInvoker.injectJsFile(view, "js/zaker.js", true);
            injectNightScript(view);
            if (ModuleJudger.getInstance().useAndroid()) {
                firstPaintDone = true;
            }
            if (!TextUtils.isEmpty(url) && !url.startsWith("javascript:")) {
                RssArticleView.this.postInvalidate();
            }
        }

        @Override
        public void onProgressChange(LeWebView view, int newProgress) {
            // Reinjects night mode at each progress step, so it is applied repeatedly while a page
            // loads in the dark theme.
            injectNightScript(view);
        }

        @Override
        public void onReceivedTitle(LeWebView view, String title) {
            if (ModuleJudger.getInstance().useAndroid()) {
                firstPaintDone = true;
            }
            RssArticleView.this.postInvalidate();
            injectNightScript(view);
        }

        @Override
        public View onGetErrorPage(Context context, int errorCode) {
            // An error page also ends the waiting state so the overlay does not cover it, and the
            // error code is counted under rss_error.
            firstPaintDone = true;
            RssArticleView.this.postInvalidate();

            LeStatisticsManager.trackEvent("rss_error", "error", null, errorCode);
            return null;
        }

        private void injectNightScript(LeWebView view) {
            // Does nothing in the light theme; otherwise the night script is read from the assets
            // once, cached in nightScript, and run in the page as a javascript: URL.
            if (LeThemeManager.getInstance().isDarkTheme()) {
                if (nightScript == null) {
                    nightScript = AssetLoader.loadAsset(view.getContext(), "js/night.js");
                }
                view.loadUrl("javascript:" + nightScript);
            }
        }

        private void removeNightScript(LeWebView view) {
            view.loadUrl("javascript:" + AssetLoader.loadAsset(view.getContext(), "js/remove_night.js"));
        }

        @Override
        public boolean onShowCustomView(View view, LeIHook<Object> callback) {
            // Chooses the full-screen video player that matches the engine (LeVideoManager for
            // Mercury, LeVideoManagerLegacy otherwise) and returns that player's result.
            return ModuleJudger.getInstance().useMercury() ?
                    LeVideoManager.getInstance().showFullscreenVideoPlayer(view, callback)
                    : LeVideoManagerLegacy.getInstance().showFullscreenVideoPlayer(view, callback);
        }

        @Override
        public void onHideCustomView() {
            // Only the legacy player is exited here; with Mercury this callback does nothing.
            if (!ModuleJudger.getInstance().useMercury()) {
                LeVideoManagerLegacy.getInstance().exitFullscreenVideoPlayer();
            }
        }

        @Override
        public boolean onJsPrompt(LeWebView view, String url, String message,
                                  String defaultValue, LeJsPromptResult result) {
            // Every prompt is consumed and returns true. Go-back and refresh messages return early
            // only if LeJsCallbacker maps them. An image request is answered with an error image.
            // Every other case, including an unmapped go-back or refresh, cancels the prompt.
            LeJsCallbacker.WebpageEventMessage event = LeJsCallbacker.WebpageEventMessage.parse(message);
            if (event.type == LeJsCallbacker.TYPE_EXPLORER_GOBACK
                    || event.type == LeJsCallbacker.TYPE_EXPLORER_REFRESH) {
                if (dispatchJsEvent(view, message, result)) {
                    return true;
                }
            }
            // The page asks for an error image.
            if (event.type == LeJsCallbacker.TYPE_API_REQUEST_IMAGE_LOCAL) {
                showErrorPage(view);
            }
            result.cancel();
            return true;
        }

        // Sends a randomly chosen error image to the page as Base64 PNG data.
        private void showErrorPage(LeWebView webView) {
            int errorId;
            // Math.random() is below 1, so the index is 0 to 3, and 0 picks error_page_1 through
            // the default branch; for example, 0.6 gives (int) 2.4 = 2 and error_page_3.
            switch ((int) (Math.random() * 4) % 4) {
                case 1:
                    errorId = R.drawable.error_page_2;
                    break;
                case 2:
                    errorId = R.drawable.error_page_3;
                    break;
                case 3:
                    errorId = R.drawable.error_page_4;
                    break;
                default:
                    errorId = R.drawable.error_page_1;
                    break;
            }
            Bitmap errorBmp = BitmapFactory.decodeResource(LeMainActivity.instance.getResources(), errorId);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            errorBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] result = baos.toByteArray();
            try {
                // A failure to deliver the image is only logged; the caller still cancels the
                // prompt.
                LeRabbitHoleApi.onGetGreenteaEvent(webView, 122, null, Base64.encodeToString(result, Base64.NO_WRAP));
            } catch (Exception e) {
                Logger.debug(e.getMessage());
            }
        }

        boolean dispatchJsEvent(LeWebView view, String url,
                                       LeJsPromptResult result) {
            // The raw prompt message arrives here in the url parameter; LeJsCallbacker reports
            // whether it mapped that message to a page event.
            return LeJsCallbacker.getInstance().mapToWebpageEvent(view, url, result);
        }

    }
}
