/*
 * Shows a single RSS article full screen in a web view borrowed from a pool, with a waiting label
 * until the page is ready and a bottom toolbar for back, share and refresh. The page transition
 * callback attaches the web view when the page is shown and detaches it when hidden. When the page
 * is removed, the callback stops loading and hands the web view back to the pool a second later.
 * loadUrl loads at once after a layout pass, otherwise after a 200 ms delay. The web client
 * reveals the page on finish, title or progress above 90, and then injects a night-mode script
 * under a dark theme. Measurement stacks the web view below the status bar and above the toolbar.
 */
package com.lenovo.browser.rss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.explornic.ExploreSelectionHelper;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.explornic.LeJsCallbacker.WebpageEventListener;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.video.LeVideoManager;
import com.lenovo.browser.video.LeVideoManagerLegacy;
import com.lenovo.webkit.LeIHook;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewPool;
import com.lenovo.webkit.basic.ModuleJudger;

import unnamed.AssetLoader;
import unnamed.BaseFrameView;
import unnamed.PageTransition;
import unnamed.ViewUtils;

public class RssContentView extends BaseFrameView {

    private ContentToolbar toolbar;
    /**
     * Borrowed from LeWebViewPool and set to null once it has been recycled in onRemoved, which is
     * why later uses check for null first.
     */
    private LeWebView webView;
    private ContentWebClient webClient;
    /**
     * Starts INVISIBLE, is faded in 400 ms after attaching if still invisible, and is set GONE by
     * showContent.
     */
    private TextView waitingView;
    private String waitingText;
    private String url;
    /**
     * Top inset for the web view and waiting label; zero before KitKat.
     */
    private int statusBarHeight;

    /**
     * True after onLayout and false again after detaching; loadUrl uses it to choose between
     * loading now and loading after a delay.
     */
    private boolean laidOut = false;

    public RssContentView(Context context) {
        super(context);

        // initViews runs before the theme pass so that pass reaches the newly built toolbar.
        initViews();
        this.onThemeChanged();

        // Main-looper handler used by loadUrl and onRemoved to post delayed work on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    private void initViews() {
        toolbar = new ContentToolbar(getContext());

        // The view comes from a shared pool and is handed back with recycleWebView in onRemoved.
        webView = LeWebViewPool.getInstance().getAvailableWebView(getContext());
        webView.setTopControlHeight(0);
        webView.setTag("explore_view");
        webView.setListener(webClient = new ContentWebClient(webView));
        webView.setUATem(LeExploreManager.getAndroidUA());
        // Kept hidden until showContent reveals it, so the waiting label shows instead of a
        // half-loaded page.
        webView.setVisibility(GONE);

        // Exposes the shared callbacker to page scripts; go-back and refresh events raised through
        // it reach the listener below.
        webView.addJSInterface(LeJsCallbacker.getInstance(), "greentea");

        // One listener serves both registered event types and tells them apart by type; it replies
        // to the page with an empty string for every event.
        WebpageEventListener webListener = new WebpageEventListener() {
            @Override
            public String onWebpageEvent(LeWebView webview, int type, String obj) {
                switch (type) {
                    case LeJsCallbacker.TYPE_EXPLORER_GOBACK:
                        LeRssManager.getInstance().getBridger().backFullScreen2();
                        break;
                    case LeJsCallbacker.TYPE_EXPLORER_REFRESH:
                        // The web view may already have been recycled and nulled.
                        if (webView!=null){
                            webView.reload();
                        }
                        break;
                    default:
                        break;
                }
                return "";
            }
        };

        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_EXPLORER_GOBACK, webListener);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_EXPLORER_REFRESH, webListener);

        waitingText = getContext().getString(R.string.rss_waiting_text);
        waitingView = new TextView(getContext());
        waitingView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        waitingView.setTextColor(LeThemeOldApi.getSubTextColor());
        waitingView.setText(R.string.rss_waiting_text);
        waitingView.setGravity(Gravity.CENTER);
        waitingView.setVisibility(INVISIBLE);
        waitingView.setText(waitingText);

        if (StatusBarUtil.isKitKatOrLater()){
            statusBarHeight = ViewUtils.getStatusBarHeight(LeMainActivity.instance);
        }else{
            statusBarHeight = 0;
        }

        // Children draw in the order added, so the waiting label is drawn above the web view and
        // the toolbar.
        addView(webView);
        addView(toolbar);
        addView(waitingView);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

        if (toolbar != null) {
            toolbar.onThemeChanged();
        }

        LeTheme.setFeatureWallpaper(this);
    }

    /**
     * Ties the web view's lifetime to the page: attach on show, detach on hide, stop and recycle
     * on removal; the page always reports itself as full screen.
     */
    public PageTransition.Callback createCallback() {
        return new PageTransition.Callback() {

            @Override
            public void onShown() {
                // The attach is posted to the UI thread with a 50 ms delay; the null check covers
                // a web view recycled in the meantime.
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {

                    @Override
                    public void runSafely() {
                        if (webView != null) {
                            webView.attach();
                        }
                    }
                }, 50);
            }

            @Override
            public void onHidden() {
                if (webView != null) {
                    webView.dettach();
                }
            }

            @Override
            public void onRemoved(View pageView) {
                if (webView != null) {
                    // Loading stops at once; the recycle runs 1000 ms later, and webView is nulled
                    // only if recycleWebView does not throw.
                    webView.stopLoading();
                }

                // 延迟RecycleWebView
                if (handler != null) {
                    handler.postDelayed(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            if (webView != null) {
                                try {
                                    LeWebViewPool.getInstance()
                                            .recycleWebView(webView);
                                    webView = null;
                                } catch (Exception e) {
                                    Logger.e("releaseExploreView error in LeRssSingleContentView");
                                }

                            }
                        }
                    }, 1000);
                }

            }

            @Override
            public int getBottomBarOffset(boolean pageAbsoluteOffsetY, int bottomBarOffsetY) {
                // With an absolute offset the bottom bar moves up by the toolbar height, e.g. 1800
                // with a 150-pixel toolbar gives 1650; otherwise the Callback default applies.
                if (pageAbsoluteOffsetY && toolbar!=null) {
                    return bottomBarOffsetY - toolbar.getMeasuredHeight();
                }

                return super.getBottomBarOffset(pageAbsoluteOffsetY, bottomBarOffsetY);
            }

            @Override
            public boolean isFullScreen() {
                return true;
            }
        };
    }

    /**
     * Acts only while the web view is missing or not yet VISIBLE, so the repeated calls from
     * progress, title and finish events cause one fade. The label fades out over 200 ms and
     * becomes GONE, which also stops the delayed fade-in in onAttachedToWindow, since that acts
     * only on INVISIBLE. The page then fades in over 300 ms.
     */
    private void showContent() {
        if (webView == null || webView.getVisibility() != VISIBLE) {

            if (waitingView != null){
                final AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                fadeOut.setDuration(200);
                fadeOut.setInterpolator(new DecelerateInterpolator());
                waitingView.startAnimation(fadeOut);

                waitingView.setVisibility(GONE);
            }

            if (webView != null){
                webView.setVisibility(VISIBLE);
                final AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                fadeIn.setDuration(300);
                fadeIn.setInterpolator(new DecelerateInterpolator());
                webView.startAnimation(fadeIn);
            }
        }
    }

    /**
     * Builds a 200 ms fade from transparent to opaque. The label is switched to VISIBLE only when
     * the fade ends, and only if showContent has not meanwhile set it GONE.
     */
    private Animation createFadeInAnimation() {
        final AlphaAnimation va = new AlphaAnimation(0.0f, 1.0f);
        va.setDuration(200);
        va.setInterpolator(new DecelerateInterpolator());
        va.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (waitingView != null
                        && waitingView.getVisibility() == INVISIBLE) {
                    waitingView.setVisibility(VISIBLE);
                }

            }
        });

        return va;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // 400 ms after attaching, the label fades in only if it is still INVISIBLE, so pages that
        // show content sooner never display it.
        new Handler().postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                if (waitingView != null
                        && waitingView.getVisibility() == INVISIBLE) {
                    waitingView.startAnimation(createFadeInAnimation());
                }
            }
        }, 400);

        // Once set, this flag is never cleared; the web client ignores page events until it is
        // true.
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cleared so that a loadUrl after re-attaching takes the delayed path until the next
        // layout.
        laidOut = false;
    }

    private Handler handler;
    private boolean attached = false;

    /**
     * Stores the url, then loads it only if the web view still has a parent. Before the first
     * layout the load is posted 200 ms later without rechecking laidOut. The delayed task reads
     * the field, so the latest url wins when called twice in quick succession.
     */
    public void loadUrl(String title, String url) {
        this.url = url;

        if (laidOut) {
            if (webView != null) {
                if (webView.getParent() != null) {
                    webView.loadUrl(this.url);
                }

            }
        } else {
            handler.postDelayed(new SafeRunnable() {
                @Override
                public void runSafely() {
                    if (webView != null) {
                        if (webView.getParent() != null) {
                            webView.loadUrl(RssContentView.this.url);
                        }
                    }
                }
            }, 200);
        }
    }

    /**
     * The load callbacks can fire several times per page: showContent guards itself against
     * repeats, while the night script is injected again on every call under a dark theme.
     */
    class ContentWebClient extends ExploreSelectionHelper {
        /**
         * Asset text read on the first dark-theme injection and reused afterwards.
         */
        String cachedNightJs = null;

        ContentWebClient(LeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinish(LeWebView v, String url) {
            super.onPageFinish(v, url);

            if (attached) {
                showContent();
                injectNightMode(v);
            }
        }

        @Override
        public void onProgressChange(LeWebView v, int progress) {
            if (attached) {
                // Show the page once it is mostly loaded
                if (progress > 90) {

                    showContent();
                    injectNightMode(v);
                }

            }
        }

        @Override
        public void onReceivedTitle(LeWebView view, String title) {
            if (attached) {

                showContent();
                injectNightMode(view);

            }
        }

        private void injectNightMode(LeWebView v) {
            if (LeThemeManager.getInstance().isDarkTheme()) {
                if (cachedNightJs == null) {
                    cachedNightJs = AssetLoader
                            .readAsset(v.getContext(), "js/night.js");
                }

                // A javascript: URL runs the script in the current page instead of navigating
                // away.
                v.loadUrl("javascript:" + cachedNightJs);
            }
        }

        /**
         * Full-screen video goes to the video manager that matches the active web engine; only the
         * legacy manager is told to exit on hide.
         */
        @Override
        public boolean onShowCustomView(View view, LeIHook<Object> callback) {
            if (ModuleJudger.getInstance().useMercury()) {
                return LeVideoManager.getInstance().showFullscreenVideoPlayer(view, callback);
            } else {
                return LeVideoManagerLegacy.getInstance().showFullscreenVideoPlayer(view, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            if (!ModuleJudger.getInstance().useMercury()) {
                LeVideoManagerLegacy.getInstance().exitFullscreenVideoPlayer();
            }
        }
        /**
         * Only go-back and refresh prompts are passed to the callbacker, which fills in the
         * result; any other prompt is cancelled. Every prompt is reported as handled by returning
         * true.
         */
        @Override
        public boolean onJsPrompt(LeWebView view, String url, String message,
                                  String defaultValue, LeJsPromptResult result) {
            final LeJsCallbacker.WebpageEventMessage msg = LeJsCallbacker.WebpageEventMessage.parse(message);
            if (msg.type == LeJsCallbacker.TYPE_EXPLORER_GOBACK || msg.type == LeJsCallbacker.TYPE_EXPLORER_REFRESH) {
                dispatchPrompt(view,message,result);
            } else {
                result.cancel();
            }

            return true;
        }

        boolean dispatchPrompt(LeWebView view, String message,
                               LeJsPromptResult result) {
            return LeJsCallbacker.getInstance()
                    .mapToWebpageEvent(view, message, result);
        }
    }

    /**
     * Reuses the RSS toolbar with five columns: back at 0, share at 2, refresh at 4, and the image
     * toggle hidden. Its own onClick sends back through the control center and reloads this web
     * view on refresh.
     */
    class ContentToolbar extends RssToolbar implements View.OnClickListener {
        public ContentToolbar(Context context) {
            super(context);

            setColNum(5);

            backButton.setOnClickListener(this);
            backButton.setPos(0);
            shareButton.setOnClickListener(this);
            shareButton.setPos(2);
            refreshButton.setOnClickListener(this);
            refreshButton.setPos(4);
            noPicButton.setVisibility(GONE);
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
        }

        @Override
        public void onClick(View v) {
            if (v.equals(backButton)) {
                LeControlCenter.getInstance().backFullScreen();
            } else if (v.equals(refreshButton)) {
                if (webView != null) {
                    webView.reload();
                }
            } else if (v.equals(shareButton)) {
                // isFastClick drops repeated quick taps on share.
                if (!StringUtils2.isFastClick()) {
                    String title = webView.getCurrTitle();
                    String url = webView.getCurrUrl();
                    LeShareManager.getInstance().share(title, url, webView);
                }
            }
        }
    }

    /**
     * Takes the full offered size. The toolbar is measured first so the web view gets what remains
     * below the status bar, e.g. 1920 high with a 150 toolbar and a 60 status bar gives 1710. The
     * label's height is not reduced by the status bar.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(w, h);

        ViewUtils.measureExactly(toolbar, w, h);
        h = h - toolbar.getMeasuredHeight() - statusBarHeight;
        ViewUtils.measureExactly(webView, w, h);

        ViewUtils.measureExactly(waitingView, w, getMeasuredHeight()
                - toolbar.getMeasuredHeight());
    }

    /**
     * The web view and label start just below the status bar and the toolbar sits flush with the
     * bottom. Setting laidOut lets later loadUrl calls load at once.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getMeasuredHeight() - toolbar.getMeasuredHeight() ;
        ViewUtils.layoutAt(webView, 0, (0 + statusBarHeight));
        ViewUtils.layoutAt(waitingView, 0, (0 + statusBarHeight));

        ViewUtils.layoutAt(toolbar, 0, top);

        laidOut = true;
    }
}
