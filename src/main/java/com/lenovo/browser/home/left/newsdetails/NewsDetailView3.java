/*
 * Shows one news article inside a pooled web view and runs the two-way bridge between that page
 * and the native app. loadNews starts a load and clears the paint, load and injection flags. The
 * web client's callbacks then set those flags, and onPageFinish pushes any JSON held by
 * setJsonData into the page through setData. Page scripts reach native code through the shared
 * callback registry, which sends share, open, comment and user requests to handlers here.
 * Event-center events 98 and 99 bound the stay timer. trackStayDuration reports the elapsed time
 * once and zeroes the timer, and destroy recycles the web view.
 */
package com.lenovo.browser.home.left.newsdetails;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.browser.LeSharedPrefManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.core.utils.UrlUtils;
import com.lenovo.browser.explornic.ExploreSelectionHelper;
import com.lenovo.browser.explornic.ExternalUrlHandler;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.explornic.LeJsInvoker;
import com.lenovo.browser.explornic.ScreenshotUtils;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.location.LeLocationManager;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.browser.video.LeVideoManager;
import com.lenovo.browser.video.LeVideoManagerLegacy;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.webkit.LeIHook;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewPool;
import com.lenovo.webkit.basic.ModuleJudger;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ClickableOverlay;
import unnamed.DeviceInfo;
import unnamed.NewsContracts;
import unnamed.VersionUtils;
import unnamed.ViewUtils;

/**
 * Hosts a single web view child and paints a loading caption over it until the page reports a
 * first paint or an error.
 */
public class NewsDetailView3 extends ClickableOverlay {

    /**
     * Called from onPageFinish for every finished URL, including blank and script URLs, whenever a
     * listener is set.
     */
    public interface NewsDetailListener {
        void onPageLoaded(LeWebView v, String url);
    }

    /**
     * Start of the current stay in milliseconds; zero means no stay is being timed, so the
     * duration is not reported again.
     */
    private long stayStartTime = 0;
    private String category = "";
    private String newsId = "";
    private String newsType = "";
    private String adType = "";

    private static final String WECHAT_MOMENTS_TYPE = "wechat_moments";
    private static final String WECHAT_FRIENDS_TYPE = "wechat_friends";
    private static final String QQ_TYPE = "QQ";
    private static final String WEIBO_TYPE = "weibo";

    private static final int WECHAT_MOMENTS_SCENE = 1; //朋友圈
    private static final int WECHAT_FRIENDS_SCENE = 0; //微信好友

    private static final String URL_KEY = "url";
    private static final String ID_KEY = "id";
    private static final String TYPE_KEY = "type";
    private static final String USER_NAME_KEY = "userName";
    private static final String COMMENT_ID_KEY = "commentId";
    private static final String TITLE_KEY = "title";

    private NewsDetailListener newsDetailListener;
    private LeWebView webView;
    private NewsWebViewClient webViewClient;

    /**
     * The URL as passed to loadNews, without the appended query. It is the base for showsNewsPage
     * and for the same-URL check in shouldOverrideUrlLoading.
     */
    private String currentUrl;
    private String loadingText;
    /**
     * Latest payload from setJsonData. It is kept so that it can be injected again after every
     * page finish or reload.
     */
    private String jsonData;

    /**
     * When false, dispatchDraw draws the loading caption over the web view.
     */
    private boolean pagePainted;
    private boolean pageLoaded;
    /**
     * Set by setData and cleared by loadNews, refresh, reloadPage and onPageFinish. This keeps one
     * injection per load of the page.
     */
    private boolean dataInjected;
    public boolean commentEnabled;
    /**
     * Fixed at construction. It decides whether the web view starts invisible, whether the URL
     * gets extra query parameters, and which background the loading overlay uses.
     */
    private boolean hiddenUntilPainted;

    private int backgroundColor;
    private static final int DARK_BACKGROUND_COLOR = 0xFF212121;
    private LeEventCenter.EventObserver eventObserver = new LeEventCenter.EventObserver() {
        @Override
        public void onEventRecieved(int eventId, Object bundle) {

            // Event 98 restarts the stay timer. Event 99 pauses page video and, if a stay is being
            // timed, reports it.
            switch (eventId) {
                case 98:
                    stayStartTime = System.currentTimeMillis();
                    break;
                case 99:
                    LeJsInvoker.injectJsContent(webView, "gtb.pauseVideo()", false);
                    if (stayStartTime > 0L)
                        trackStayDuration();
                    break;
                default:
                    break;
            }
        }
    };

    public NewsDetailView3(Context context, boolean isHiddenUntilPainted) {

        super(context);
        setWillNotDraw(false);

        // Comments start enabled only for views that are visible from the start; the page can
        // change this later through event 124.
        commentEnabled = !isHiddenUntilPainted;
        hiddenUntilPainted = isHiddenUntilPainted;

        // The caption must be loaded before the first dispatchDraw, which draws it until the page
        // paints.
        initLoadingText();
        initWebView();
        registerEventObservers();
        applyTheme();

        // Timing starts at construction, so a view destroyed before any event 98 still reports the
        // time since it was created.
        stayStartTime = System.currentTimeMillis();
    }

    private void initLoadingText() {
        loadingText = getContext().getResources().getString(R.string.fireworks_waiting_text);
    }

    private void initWebView() {
        // The web view comes from a shared pool and goes back to it in releaseWebView, so settings
        // made here persist on the pooled instance.
        webView = LeWebViewPool.getInstance().getAvailableWebView(getContext());
        webView.setTag("explore_view");
        webView.setTopControlHeight(0);
        webViewClient = new NewsWebViewClient(webView);
        webView.setUATem(LeExploreManager.getAndroidUA());
        webView.setListener(webViewClient);
        // Pages call native code through the object registered under this name; their messages
        // come back as numbered events to the listener below.
        webView.addJSInterface(LeJsCallbacker.getInstance(), "greentea");
        LeJsCallbacker.WebpageEventListener listener = new LeJsCallbacker.WebpageEventListener() {
            @Override
            public String onWebpageEvent(LeWebView webView, int evt, String json) {
                // One listener serves every type registered below. Types without a case here do
                // nothing, and the listener always returns an empty string to the page.
                switch (evt) {
                    case LeJsCallbacker.TYPE_EXPLORER_REFRESH:
                        reloadPage();
                        break;
                    case LeJsCallbacker.TYPE_API_SHOW_TOAST:
                        StringUtils2.showMessage(getContext(), json);
                        break;

                    case 124:
                        // Only the exact text "true" enables comments; any other payload,
                        // including null, disables them.
                        commentEnabled = "true".equals(json);
                        break;

                    case LeJsCallbacker.TYPE_API_USER_TOKEN:
                        // User token and info are sent only while the page is still on the news
                        // host, so a site reached through a link does not receive them.
                        if (showsNewsPage()) sendUserToken();
                        break;
                    case LeJsCallbacker.TYPE_API_SHARE_NEWS:
                        shareNews(json);
                        break;
                    case LeJsCallbacker.TYPE_API_USER_INFO:
                        if (showsNewsPage()) sendUserInfo();
                        break;
                    case LeJsCallbacker.TYPE_API_RECOMMEND_NEWS:
                        openNews(json);
                        break;
                    case LeJsCallbacker.TYPE_API_NEWS_COMMENT:
                        showComment(json);
                        break;
                    case LeJsCallbacker.TYPE_API_COMMENT_COUNT_SET:
                        setCommentCount(json);
                        break;
                    default:
                        break;
                }
                return "";
            }
        };
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_API_SHOW_TOAST, listener);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_API_SHOW_TITLEBAR, listener);
        LeJsCallbacker.getInstance().register(124, listener);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_DOWNLOAD_APPS_WITH_URL, listener);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_EXPLORER_REFRESH, listener);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_API_COMMENT_COUNT_SET, listener);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_API_SHARE_NEWS, listener);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_API_USER_INFO, listener);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_API_RECOMMEND_NEWS, listener);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_API_NEWS_COMMENT, listener);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_API_USER_TOKEN, listener);

        addView(webView);

        if (hiddenUntilPainted) {
            webView.setVisibility(INVISIBLE);
        } else {
            webView.setVisibility(VISIBLE);
        }
    }

    private void trackStayDuration() {
        ParamMap info = new ParamMap();
        // Example: with stayStartTime 1000 and a current time of 6000, the duration sent is
        // "5000".
        info.put(1, "duration", String.valueOf(System.currentTimeMillis() - stayStartTime));
        info.put(2, "category", category);
        info.put(4, "id", newsId);
        info.put(3, "type", newsType);
        // The source defaults to the stored news-source preference. Three specific ad-type labels
        // replace it with fixed ad tags, and any other ad type keeps the preference value.
        String source = LeSharedPrefManager.getFactory().getPreferences().getString(getContext(), "sp_news_source", "");
        if(adType.equals("跃盟广告")){
            source = "yuemeng_ad";
        } else if (adType.equals("广告")){
            source = "original_ad";
        } else if (adType.equals("头条广告")){
            source = "toutiao_ad";
        }
        info.putExtra("persver10", source);
        LeStatisticsManager.trackEvent("news_detail", "stay", null, 0, info);
        // Zeroing the start stops the guarded callers from reporting the same stay twice.
        stayStartTime = 0L;
    }

    private void registerEventObservers() {
        LeEventCenter.getInstance().registerObserver(eventObserver, 99);
        LeEventCenter.getInstance().registerObserver(eventObserver, 98);
    }

    private void shareNews(String json) {
        // Repeated taps within the fast-click window are dropped before any parsing.
        if (StringUtils2.isFastClick()) {
            return;
        }
        Log.d("news_debug", "shareNews" + json);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            // All three keys must be present; otherwise nothing is shared and no error is raised.
            if (jsonObject.has(TITLE_KEY) && jsonObject.has(URL_KEY) && jsonObject.has(TYPE_KEY)) {
                final String title = jsonObject.getString(TITLE_KEY);
                final String url = jsonObject.getString(URL_KEY);
                final String type = jsonObject.getString(TYPE_KEY);
                // The screenshot mode is switched on, the page is captured, and the mode is
                // switched off again before sharing.
                ScreenshotUtils.showScreenshotV2(webView, true, new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        Bitmap bitmap = LeBitmapUtil.getSnapBitmap(webView);
                        ScreenshotUtils.showScreenshotV2(webView, false, null);
                        if (bitmap != null) {
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            // Crops to a square from the top edge, centered horizontally. Example:
                            // 1920x1080 becomes 1080x1080 starting at x 420, and 1080x1920 becomes
                            // 1080x1080 starting at x 0.
                            width = Math.min(width, height);
                            height = Math.min(width, height);
                            if (width > 0) {
                                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, 0, width, height);
                            }
                        }
                        // The two messenger scenes share one call and differ only by scene code.
                        // The weibo branch sends no thumbnail, and any unknown type falls back to
                        // the general share with the web view.
                        switch (type) {
                            case WECHAT_FRIENDS_TYPE:
                                LeShareManager.getInstance().registerToWeChat();
                                LeShareManager.getInstance().shareWebpageToWeChat(title, url, bitmap, WECHAT_FRIENDS_SCENE);
                                break;
                            case WECHAT_MOMENTS_TYPE:
                                LeShareManager.getInstance().registerToWeChat();
                                LeShareManager.getInstance().shareWebpageToWeChat(title, url, bitmap, WECHAT_MOMENTS_SCENE);
                                break;
                            case QQ_TYPE:
                                LeShareManager.getInstance().registerToTencent();
                                LeShareManager.getInstance().shareToQQ(title, url, bitmap);
                                break;
                            case WEIBO_TYPE:
                                LeShareManager.getInstance().shareToWeiBo(title, url);
                                break;
                            default:
                                LeShareManager.getInstance().share(title, url, webView);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Whether the page shown is on the host of the news loaded here, not a site that a link led to. */
    private boolean showsNewsPage() {
        // Returns false when no news URL has been loaded yet or when either URL has no host. Hosts
        // are compared case-insensitively, so paths and schemes do not matter.
        String url = webView.getCurrUrl();
        String host = currentUrl == null ? null : Uri.parse(currentUrl).getHost();
        return host != null && url != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    private void sendUserInfo() {

        // The device info is spliced into the script as a literal, so it must already be valid
        // JSON text.
        String info = DeviceInfo.getInstance().toJsonWithCategory("");
        String js = "gtb.setUserInfo(" + info + ");";
        LeJsInvoker.injectJsContent(webView, js, false);
        Log.d("news_debug", "sendUserInfo " + info);
    }

    private void openNews(String json) {
        JSONObject jsonObject;
        Log.d("news_debug", "openNews " + json);
        try {
            jsonObject = new JSONObject(json);
            if (jsonObject.has(URL_KEY) && jsonObject.has(ID_KEY) && jsonObject.has(TYPE_KEY)) {
                String url = jsonObject.getString(URL_KEY);
                // The id arrives as a string; a non-numeric id throws NumberFormatException, which
                // is caught, so nothing opens.
                int id = Integer.valueOf(jsonObject.getString(ID_KEY));
                String type = jsonObject.getString(TYPE_KEY);

                // Opening is left to the news list presenter; if none is registered, the request
                // is dropped without notice.
                NewsContracts.NewsPresenter control = LeHomeManager.getInstance().getNewsListViewControlInterface();
                if (control != null) {
                    control.openNews(url, id, type, 0, null);
                }
            }

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void showComment(String json) {
        JSONObject jsonObject;
        Log.d("news_debug", "comment " + json);
        String userName = null;
        Integer commentId = null;
        try {
            jsonObject = new JSONObject(json);
            // If either key is missing, the editor still opens with null name and id, which is the
            // form for a new top-level comment.
            if (jsonObject.has(USER_NAME_KEY) && jsonObject.has(COMMENT_ID_KEY)) {
                userName = jsonObject.getString(USER_NAME_KEY);
                // A comment id that is not numeric skips the editor entirely, because the
                // exception is caught below.
                commentId = Integer.valueOf(jsonObject.getString(COMMENT_ID_KEY));
            }
            LeLeftScreenNewsDetailManager.getInstance().showEditCommentView(userName, commentId);

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void sendUserToken() {
        try {
            JSONObject jsonObject = new JSONObject();
            String info = LeUserCenterManager.getInstance().getUserInfoToken();
            // Without a signed-in token the page gets the device identifier instead. A null
            // identifier is sent as an empty string so the key is always present.
            if (info == null) {
                //没有用户token时传递imei
                String imei = DeviceUtils.getImei();
                jsonObject.put("type", "imei");
                jsonObject.put("imei", imei == null ? "" : imei);
            } else {
                jsonObject.put("type", "token");
                jsonObject.put("token", info);
            }
            String js = "gtb.setUser(" + jsonObject.toString() + ");";
            LeJsInvoker.injectJsContent(webView, js, false);
            Log.d("news_debug", "sendUserToken " + jsonObject.optString("type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void applyTheme() {
        backgroundColor = LeTheme.getColor("LeftScreenNewsDetailsView_BackgroundColor");
        // Only the color is cached here; dispatchDraw reads it for the next overlay, so a theme
        // change shows on the next loading phase.
        LeTheme.setFeatureWallpaper(this);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    public void loadNews(String url, String newsId) {
        // All three flags are reset before loading so that onPageFinish and setData treat this as
        // a new page.
        pagePainted = false;
        pageLoaded = false;
        dataInjected = false;
        this.newsId = newsId;

        // Hidden views load the URL unchanged. Visible views in non-ad mode get a user id and
        // channel, and a city when location is known.
        if (hiddenUntilPainted) {
            webView.loadUrl(url);
        } else {
            if (!LeLeftScreenNewsDetailManager.getInstance().isAdModel(null)) {
                if (LeLocationManager.getInstance().getLocationInfo() != null) {
                    // The city is URI-encoded because it may hold non-ASCII text; the user id and
                    // channel are added as they are.
                    webView.loadUrl(UrlUtils.joinQuery(url, getUniqueId()
                            + "&channel=" + VersionUtils.getShortVersion()
                            + "&city=" + Uri.encode(LeLocationManager.getInstance().getLocationInfo().getCity())));
                } else {
                    webView.loadUrl(UrlUtils.joinQuery(url, getUniqueId() + "&channel=" + VersionUtils.getShortVersion()));
                }
            } else {
                webView.loadUrl(url);

            }
        }
        // The base URL is stored after the load call, whichever query variant was actually loaded.
        currentUrl = url;
        // The comment button is enabled only once the screenshot helper reports the web view
        // ready, not right after loadUrl.
        ScreenshotUtils.waitUntilReady(webView, new ScreenshotUtils.ScreenshotCallback() {
            @Override
            public void onFinished() {
                LeLeftScreenNewsDetailManager.getInstance().enableCommentButton();
            }
        });
    }

    private String getUniqueId() {
        int userid = DeviceUtils.getUserId();
        // A user id of -1 is sent as uid=1; every other id is sent unchanged.
        if (userid == -1) {
            return "uid=1";
        } else {
            return "uid=" + userid;
        }

    }

    /**
     * A null payload is ignored and leaves the previous data in place. If the page has not loaded
     * yet, the data waits for onPageFinish to inject it.
     */
    public void setJsonData(final String json) {
        if (json != null) {
            jsonData = json;
            if (pageLoaded) {
                // Injection is posted to the UI thread because this setter may be called from
                // another thread; setData checks the flags again when the post runs.
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        setData(json);
                    }
                });
            }
        }
    }

    public void refresh() {
        // Only the injection flag is cleared, so the loading overlay is not shown again for this
        // reload; reloadPage clears all three flags.
        dataInjected = false;
        webView.reload();
    }

    public void reloadPage() {
        if (webView != null) {
            dataInjected = false;
            pagePainted = false;
            pageLoaded = false;
            webView.reload();
        }
    }

    public boolean isCommentEnabled() {
        return commentEnabled;
    }

    public void refreshCommentState() {
        // Restores the state from construction and drops whatever the page set through event 124.
        commentEnabled = !hiddenUntilPainted;
    }

    public void destroy() {
        releaseWebView();
    }

    private void releaseWebView() {
        // Observers are removed at once, so no later 98 or 99 event reaches a view that is being
        // destroyed.
        LeEventCenter.getInstance().unregisterObserver(eventObserver, 99);
        LeEventCenter.getInstance().unregisterObserver(eventObserver, 98);
        // Recycling is posted to the main looper, so it runs on the UI thread after the current
        // message.
        new Handler(Looper.getMainLooper()).postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                if (webView != null) {
                    webView.stopLoading();
                    LeWebViewPool.getInstance().recycleWebView(webView);
                    // Reports the final stay here if no event 99 already reported it.
                    if (stayStartTime > 0L)
                        trackStayDuration();
                }
            }
        }, 0);
    }

    private void setCommentCount(String json) {
        LeLeftScreenNewsDetailManager.getInstance().setCommentCount(json);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Stops every ancestor from intercepting the gesture, so the page gets all touch events,
        // including horizontal scrolls.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full size it is offered whatever the spec mode, and measures the web view to
        // exactly that size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        ViewUtils.measureExactly(webView, width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = 0;
        int left = 0;
        ViewUtils.layoutAt(webView, right, left);
    }

    @Override
    protected void onDraw(Canvas canvas) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the fill and caption below are painted on top of the web
        // view until the page has painted.
        super.dispatchDraw(canvas);
        if (!pagePainted) {
            Paint paint = LeThemeOldApi.getTextPaint();
            paint.setColor(LeThemeOldApi.getSubTextColor());
            // The caption is centered in the web view's measured size, not this view's size,
            // though the two match after onMeasure.
            int x = TextMeasureUtils.getCenteredX(webView.getMeasuredWidth(), paint, loadingText);
            int y = TextMeasureUtils.getCenteredY(webView.getMeasuredHeight(), paint);
            // Hidden views use a fixed dark fill to match their invisible phase; visible views use
            // the themed color.
            if (hiddenUntilPainted) {
                canvas.drawColor(DARK_BACKGROUND_COLOR);
            } else {
                canvas.drawColor(backgroundColor);
            }
            canvas.drawText(loadingText, x, y, paint);
        }
    }

    class NewsWebViewClient extends ExploreSelectionHelper {

        /**
         * The last accepted download URL and its time, passed to shouldDownload to filter repeat
         * download requests.
         */
        private String downloadReferer = "";
        private long lastDownloadTime;
        String pendingUrl = null;

        NewsWebViewClient(LeWebView v) {
            super(v);
        }

        @Override
        public void onProgressChange(LeWebView v, int newProgress) {
        }

        @Override
        public void onDidFirstPaint(LeWebView v) {
            // Hidden views wait 600 ms after the first paint before showing the web view and
            // removing the overlay, so the reveal comes after layout has settled.
            if (hiddenUntilPainted) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            webView.setVisibility(VISIBLE);
                        }
                        pagePainted = true;
                        invalidate();
                    }
                }, 600);

            } else {
                pagePainted = true;
                invalidate();
            }
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            String encodedUrl = UrlUtils.encodeSpaces(url);
            long timestamp = System.currentTimeMillis();
            // The state is updated only when a download is accepted. The raw URL is stored as
            // referer, while the space-encoded URL is passed on.
            if (LeLeftScreenNewsDetailManager.getInstance().shouldDownload(getContext(),
                    downloadReferer, url, lastDownloadTime, timestamp)) {
                lastDownloadTime = timestamp;
                downloadReferer = url;
                LeLeftScreenNewsDetailManager.getInstance().onDownloadStart(encodedUrl, userAgent, contentDisposition, mimeType,
                        contentLength);
            }
        }

        @Override
        public void onPageFinish(LeWebView v, String url) {
            // Clearing the flag lets the stored data be injected again into a page that finished
            // loading once more.
            if (jsonData != null && dataInjected) {
                dataInjected = false;
            }

            // On the platform engine, a finished load also counts as painted, which removes the
            // overlay.
            if (ModuleJudger.getInstance().useAndroid()) {
                pagePainted = true;
            }

            // Empty and script URLs neither trigger a redraw nor mark the page loaded. Blank pages
            // redraw but return before marking it loaded or notifying the listener.
            if (!TextUtils.isEmpty(url) && !url.startsWith("javascript:")) {
                postInvalidate();
                if (url.startsWith("about:blank")) {
                    return;
                }

                pageLoaded = true;

                // Injects data that arrived before the page was ready; setData itself checks
                // pageLoaded and dataInjected again.
                if (!dataInjected && jsonData != null) {
                    setData(jsonData);
                }
            }

            if (newsDetailListener != null) {
                newsDetailListener.onPageLoaded(v, url);
            }
        }

        @Override
        public View onGetErrorPage(Context context, int errorCode) {
            // An error page counts as painted, so the loading caption does not stay over it.
            pagePainted = true;
            postInvalidate();
            LeStatisticsManager.trackEvent("rss_error", "error", null, errorCode);
            return null;
        }

        @Override
        public void onReceivedTitle(LeWebView view, String result) {
            postInvalidate();
        }

        @Override
        public boolean onShowCustomView(View view, LeIHook<Object> iHook) {
            // Full-screen video goes to the manager that matches the active web engine; returning
            // true tells the engine the view has been taken.
            if (ModuleJudger.getInstance().useMercury()) {
                LeVideoManager.getInstance().showFullscreenVideoPlayer(view, iHook);
            } else {
                LeVideoManagerLegacy.getInstance().showFullscreenVideoPlayer(view, iHook);
            }
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(LeWebView view, String url) {

            boolean result = true;
            boolean isAdUrl = LeLeftScreenNewsDetailManager.getInstance().isAdModel(null);
            // A navigation to the loaded article, or any navigation in ad mode, goes to the base
            // helper unless the external handler takes an ad URL. Any other URL is loaded in this
            // same view, and the engine is told it was handled.
            if (currentUrl.equals(url) || isAdUrl) {
                if (isAdUrl && ExternalUrlHandler.handleUrl(getContext(), view, url)) {
                } else {
                    result = super.shouldOverrideUrlLoading(view, url);
                }

            } else {
                view.loadUrl(url);
                result = true;
            }
            return result;
        }

        @Override
        public boolean onJsPrompt(LeWebView webView, String url, String message, String defaultValue,
                                  LeJsPromptResult result) {
            // Every prompt is consumed and returns true, whatever the mapping result, so the
            // engine never shows a native prompt dialog.
            LeJsCallbacker.WebpageEventMessage.parse(message);
            if (handleJsPrompt(webView, message, result)) {
            }
            return true;
        }

        boolean handleJsPrompt(LeWebView webView, String type, LeJsPromptResult result) {
            return LeJsCallbacker.getInstance().mapToWebpageEvent(webView, type, result);
        }
    }

    public LeWebView getWebView() {
        return webView;
    }

    /**
     * Synchronized, and a no-op until the page has loaded or once data was already injected, so
     * the UI-thread post and onPageFinish inject at most once per load.
     */
    private synchronized void setData(String json) {
        if (!pageLoaded || dataInjected)
            return;

        dataInjected = true;
        // The JSON is spliced in raw as the argument to the page's setData function, so it must be
        // a valid script expression.
        String jsFormat = "setData(" + json + ");";
        LeJsInvoker.injectJsContent(webView, jsFormat, false);
    }

    public void setNewsDetailListener(NewsDetailListener newsDetailListener) {
        this.newsDetailListener = newsDetailListener;
    }

    /**
     * Category, news type and ad type are read only by trackStayDuration when the stay is
     * reported.
     */
    public void setCategory(String category) {
        this.category = category;
    }

    public void setType(String newsType) {
        this.newsType = newsType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }
}
