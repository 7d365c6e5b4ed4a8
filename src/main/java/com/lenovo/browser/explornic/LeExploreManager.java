/*
 * Manages one browser tab's web view: loading URLs, back and forward navigation, progress
 * reporting and page-side scripts, plus static hooks for the web engine's settings and activity
 * lifecycle. Static lists of loading tasks and JS-interface URL prefixes are filled by the first
 * instance's init and shared by all instances until releaseStatic empties them. A load posts
 * onStart, which resets every task and, 1.5 s later, runs them by force; onCallback runs them
 * again near the end of the page. Navigation results reach the title bar through postSwitchWebView
 * after a 150 ms delay, and belongToMe ensures only the current tab updates shared UI. The static
 * onActivity* methods pass each activity lifecycle step on to the web engine.
 */
package com.lenovo.browser.explornic;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.GeolocationPermissions;

import com.lenovo.browser.AppConfig;
import com.lenovo.browser.R;
import com.lenovo.browser.adblock.LeAdBlockManager;
import com.lenovo.browser.appstore.LeAppManager;
import com.lenovo.browser.appstore.LeStoreManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.DeviceInfo;
import com.lenovo.browser.core.utils.StringUtils;
import com.lenovo.browser.core.utils.UrlUtils;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.download.facade.DownloadFileUtils;
import com.lenovo.browser.download.facade.LeDownloadManager;
import com.lenovo.browser.download.facade.LePathProcessor;
import com.lenovo.browser.home.right.main.LeMainPageManager;
import com.lenovo.browser.nextagent.LeNextAgentManager;
import com.lenovo.browser.settinglite.LeSettingManager;
import com.lenovo.browser.settinglite.LeTrafficCenterManager;
import com.lenovo.browser.settinglite.WebviewThemeView;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.version.LeVersion;
import com.lenovo.browser.window.LeWindowWrapper;
import com.lenovo.browser.window.MultiWindowView;
import com.lenovo.browser.window.SwipeContentView;
import com.lenovo.browser.window.WindowParams;
import com.lenovo.browser.window.WindowView;
import com.lenovo.webkit.LeCookieManager;
import com.lenovo.webkit.LeSaveWebArchiveCallback;
import com.lenovo.webkit.LeSecurityState;
import com.lenovo.webkit.LeWebViewController;
import com.lenovo.webkit.LeWebViewController.ModuleType;
import com.lenovo.webkit.LeWebViewPool;
import com.lenovo.webkit.basic.ModuleJudger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityLifecycleHelper;
import unnamed.ApiConfig;
import unnamed.AppState;
import unnamed.AssetLoader;
import unnamed.BooleanSetting;
import unnamed.LabeledCheckBox;
import unnamed.MessageCheckBoxListView;
import unnamed.OverlayDialog;
import unnamed.UrlOverrider;

/**
 * Wraps one ExploreWindow and receives progress callbacks from its own ProgressController; most of
 * its UI updates go through LeControlCenter singletons.
 */
public class LeExploreManager extends LeWindowWrapper implements ProgressController.ProgressListener{
    public static boolean DEBUG=false;
    /**
     * Persisted integer read by checkModule to pick the web core; DEBUG_MERCURY_SERVER_SP holds
     * the server type written by setMercuryServer and read at activity creation.
     */
    public static BooleanSetting DEBUG_MODULE_SELECTED_SP = new BooleanSetting(DataType.INTEGER, "debug_modele_selected", 0);
    public static BooleanSetting DEBUG_MERCURY_SERVER_SP = new BooleanSetting(DataType.INTEGER, "debug_mercury_server", 0);
    /**
     * Values stored in DEBUG_MODULE_SELECTED_SP; DEBUG_MODULE_SELECTED and DEBUG_MODULE_MERCURY
     * share 0, which checkModule maps to the Mercury module.
     */
    public static final int DEBUG_MODULE_SELECTED = 0;
    public static final int DEBUG_MODULE_MERCURY = 0;
    public static final int DEBUG_MODULE_MULTIVIEW = 1;
    public static final int DEBUG_MODULE_ANDROID = 2;
    public static final int DEBUG_MODULE_UNDECIDED = 3;
    /**
     * Callbacks to an outside observer: onRefresh comes from refresh, onExploreSwitched from
     * switchToHome, onUiProcessChanged from onUIProcessChanged. release clears the listener.
     */
    public interface ExplornicListener{
        void onRefresh();
        void onExploreSwitched(LeExploreManager explorer);
        void onUiProcessChanged(com.lenovo.webkit.LeWebView view, int progress);
    }
    private ExplornicListener mExplornicListener;

    public void setExplornicListener(ExplornicListener listener) {
        mExplornicListener = listener;
    }
    /**
     * Static, so one set of tasks is shared by every explorer instance; null means not yet built
     * or released by releaseStatic.
     */
    private static List<LoadingTask> sTaskList;
    public LeExploreManager(com.lenovo.browser.window.WindowView window, com.lenovo.browser.window.WindowParams params) {
        super(window, params);
        init();
    }

    /**
     * The null checks make the static task and URL lists build only once per process, or again
     * after releaseStatic; the JS interface and progress controller are set up for every instance.
     */
    private void init() {
        if (sTaskList == null) {
            sTaskList = new ArrayList<LoadingTask>();
            // Building the task also registers the JS injectors, so they are registered only when
            // the task list is created.
            registerLoadingTasks();
        }
        if (sJsInterfaceList == null) {
            sJsInterfaceList = new ArrayList<String>();
            registerJSInterfaceUrls();
        }
        registerJsInterface(mWindow.getContentView(),getExploreView());
        initProcessBarControl();
    }
    /**
     * finishProgress runs before the listener is attached, so a new tab starts with its progress
     * finished and no callback is fired for that first step.
     */
    private void initProcessBarControl(){
        mProcessBarControl = ProgressController.create();
        mProcessBarControl.finishProgress();
        mProcessBarControl.setListener(this);
    }
    @Override
    public void release() {
        super.release();
        if (mProcessBarControl != null) {
            mProcessBarControl.setListener(null);
            mProcessBarControl = null;
        }
        mExplornicListener=null;
    }

    /**
     * Static state shared by all tabs; the overrider map is cleared but kept, so registerOverrider
     * still works afterwards, while the lists and app settings are set to null and rebuilt by the
     * next init or onActivityCreate.
     */
    public static void releaseStatic() {
        if (sTaskList != null) {
            sTaskList.clear();
            sTaskList = null;
        }
        if(sOverriderMap!=null){
            sOverriderMap.clear();
        }
        if (sJsInterfaceList != null) {
            sJsInterfaceList.clear();
            sJsInterfaceList = null;
        }
        if(sAppSettings!=null){
            sAppSettings=null;
        }
    }

    /**
     * Runs the loading tasks right away without forcing, so any task already executed since its
     * last reset is skipped.
     */
    public void test(com.lenovo.webkit.LeWebView view, String url) {
        exeLaterLoading(view, url, false);
    }

    private void registerLoadingTasks() {
        registerLoadingTask(createJsTask());
    }

    /**
     * The explorer.js injector is added only on SDK above 18 when the Mercury core is not in use,
     * and injects only while setting item 7 is true. The second injector depends on the
     * advertisement setting; the third injects a fixed script into pages whose URL matches the
     * pattern.
     */
    public void registerJsInjectors() {
        if (kikatWebview()) {
            if (!com.lenovo.webkit.basic.ModuleJudger.getInstance().useMercury()) {
                LeJsInvoker.registerJsInjector(new LeJsInvoker.JsInjector(null, "js/explorer.js", null, new LeJsInvoker.InjectCondition() {

                    @Override
                    public boolean isSatisfied() {
                        return (Boolean) com.lenovo.browser.settinglite.LeSettingManager.getInstance().getItem(7).getValue();
                    }
                }, false));
            }
        }

        LeJsInvoker.registerJsInjector(new LeJsInvoker.JsInjector(null, null, null, new LeJsInvoker.InjectCondition() {

            @Override
            public boolean isSatisfied() {
                return (Boolean) com.lenovo.browser.settinglite.LeSettingManager.getInstance().getItem(com.lenovo.browser.settinglite.LeSettingManager.SETTING_ADVERTISEMENT_ID).getValue();
            }
        }, true));
        LeJsInvoker.registerJsInjector(new LeJsInvoker.JsInjector(".*app.ticketsite.example/12306.*", "js/removeFeedbackOfTrain.js", null, null, false));
    }

    /**
     * On SDK 18 and later the "greentea" interface is added to every page here; on older SDKs
     * handleJSInterface adds or removes it for each load instead.
     */
    private void registerJsInterface(com.lenovo.browser.window.SwipeContentView view, com.lenovo.webkit.LeWebView exploreView) {
        if (couldInjectJsInterfaceSafely()) {
            exploreView.addJSInterface(LeJsCallbacker.getInstance(), "greentea");
        }

        // One listener handles every page event type registered below and returns a string to the
        // page; types without a case return the empty string.
        LeJsCallbacker.WebpageEventListener listener = new LeJsCallbacker.WebpageEventListener() {
            @Override
            public String onWebpageEvent(com.lenovo.webkit.LeWebView view, int type, String content) {

                String response = "";
                switch (type) {
                    case LeJsCallbacker.TYPE_JS_CALLBACK_TEST:
                        response = "js callback test:" + content;
                        LeControlCenter.getInstance().toast(response);
                        Logger.info(response);
                        break;
                    case LeJsCallbacker.TYPE_EXPLORER_GOBACK:
                        // Back and forward are posted to the UI thread and act on whichever
                        // explorer is current when the runnable runs, which need not be this
                        // instance.
                        LeControlCenter.getInstance().postToUiThread(new SafeRunnable(){
                            @Override
                            public void runSafely() {
                                LeExploreManager explorer = LeControlCenter.getInstance().getCurrentExploreWrapper();
                                if (explorer != null) {
                                    explorer.goBack(false, com.lenovo.browser.window.WindowView.enabled);
                                }

                            }

                        });

                        break;
                    case LeJsCallbacker.TYPE_EXPLORER_GOFORWARD:
                        LeControlCenter.getInstance().postToUiThread(new SafeRunnable(){

                            @Override
                            public void runSafely() {
                                LeExploreManager explorer = LeControlCenter.getInstance().getCurrentExploreWrapper();
                                if (explorer != null) {
                                    explorer.goForward(com.lenovo.browser.window.WindowView.enabled);
                                }
                            }
                        });
                        break;
                    // Refresh runs on the calling thread rather than being posted, unlike back and
                    // forward.
                    case LeJsCallbacker.TYPE_EXPLORER_REFRESH:
                        LeExploreManager explorer = LeControlCenter.getInstance().getCurrentExploreWrapper();
                        if (explorer != null) {
                            explorer.refresh();
                        }
                        break;

                }
                return response;
            }

        };
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_JS_CALLBACK_TEST, listener);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_EXPLORER_GOBACK, listener);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_EXPLORER_GOFORWARD, listener);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_EXPLORER_GO, listener);
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_EXPLORER_REFRESH, listener);

        // Registers the app, store and other page callbacks as well, which ties them to each
        // explorer's creation.
        LeAppManager.registerAppCallback();
        LeStoreManager.getInstance().registerJsCallback();
        LeRabbitHoleApi.getInstance().registerCallback();
    }

    @Override
    public boolean onBackPressed() {
        // Non-swipe back; goBack returns true whenever a web view exists, so the back key counts
        // as handled even when it leads home or closes the window.
        return goBack(false, false);
    }

    //when switch back to explorer page
    @Override
    public LeWindowWrapper resume() {
        // When the model has not been loaded yet, its title is used as the URL to load and the
        // model is marked dirty, so the deferred load happens only on the first resume.
        LeWindowWrapper wrapper = super.resume();
        postSwitchWebView(getExploreView(), false);
        if (mModel != null && !mModel.isDirty()) {
            loadUrl(mModel.getTitle());
            mModel.setDirty(true);
        }
        if (mModel != null && !mModel.isDirty()) {
            loadUrl(mModel.getTitle());
            mModel.setDirty(true);
        }
        return wrapper;
    }

    public void enterNightMode(com.lenovo.webkit.LeWebView webView) {
        // Injects the night script only when a web view exists, the Mercury core is off and the
        // dark theme is on; it is called on page start, finish and UI progress, so one page can
        // get it several times.
        if (webView != null && !com.lenovo.webkit.basic.ModuleJudger.getInstance().useMercury() && LeThemeManager.getInstance().isDarkTheme()) {
            LeJsInvoker.injectJsFile(webView, "js/night.js", true);
        }
    }

    public void loadUrl(String url) {
        loadUrl(url, true);
    }

    /**
     * Empty or null URLs are ignored. The URL is normalized before loading; the JS interface
     * decision uses the raw URL, as does the page-view count.
     */
    public void loadUrl(final String url, boolean showTitle) {
        if (!TextUtils.isEmpty(url)) {
            String u = validateUrl(url);
            com.lenovo.webkit.LeWebView webView = getExploreView();
            handleJSInterface(webView, url);
            // Marking the model dirty stops resume and getCurrentTitle from treating this tab as
            // an unloaded placeholder.
            getModel().setDirty(true);
            webView.loadUrl(u);
            // Posted 20 ms later with POSTLOADURL; onStart resets all loading tasks and schedules
            // a forced run 1.5 s later. The mWindow check skips this when the tab has been
            // released in the meantime.
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    if (mWindow != null) {
                        onStart(getExploreView(), u, LoadEvent.POSTLOADURL);
                    }

                }
            }, 20);
            if (showTitle) {
                LeControlCenter.getInstance().getTitlebarView().showUrl(u);
            }
            // mOriginalUrl holds the normalized URL, which getCurrentUrl and getCurrentTitle fall
            // back on while the web view has none.
            mOriginalUrl = u;
            LeStatisticsManager.countPv(url, false);

        }
    }

    /**
     * Unlike loadUrl, this does not mark the model dirty, update mOriginalUrl, show the title or
     * schedule the loading tasks.
     */
    public void loadDataWithBaseUrl(String baseUrl, String data,
            String mimeType, String encoding, String historyUrl) {
        com.lenovo.webkit.LeWebView webView = getExploreView();
        handleJSInterface(webView, baseUrl);
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding,
                historyUrl);
        LeStatisticsManager.countPv(baseUrl, false);
    }

    @Override
    public LeExploreManager fetchNewForegroundExplorer(boolean newWindow) {
        if (newWindow) {
            return sWindowManager.openNewExploreWindow();
        }
        return this;
    }

    public void stopLoading() {
        com.lenovo.webkit.LeWebView webView = getExploreView();
        if (webView != null) {
            String url = getCurrentUrl();
            if (!TextUtils.isEmpty(url)
                    && !url.toLowerCase().startsWith("file:")) {
                webView.stopLoading();
            }
        }
        progressChangedWhilePageStop();
    }

    @Override
    public void refresh() {
        com.lenovo.webkit.LeWebView webView = getExploreView();
        if (webView != null) {
            webView.reload();
        }
        if(mExplornicListener!=null){
            mExplornicListener.onRefresh();
        }
        progressChangedWhilePageRefresh();
    }
    /**
     * Raw progress from the web view is handed to the ProgressController, which calls back through
     * the ProgressListener methods.
     */
    public void onProgressChanged(com.lenovo.webkit.LeWebView view, int progress) {
        progressChangedWhilePageLoading(view,progress);
    }

    /**
     * Only the current tab updates the title bar, the control view title at this tab's index, and
     * the multi-window selection.
     */
    public void onReceivedTitle(com.lenovo.webkit.LeWebView view, String title) {
        if(belongToMe()){
            if (LeControlCenter.getInstance().getTitlebarView() != null) {
                LeControlCenter.getInstance().getTitlebarView().onReceivedTitle(view, title);
            }

            if (LeControlCenter.getInstance().getControlView() != null) {
                LeControlCenter
                        .getInstance()
                        .getControlView()
                        .updateTitle(title,
                                LeControlCenter.getInstance().getWindowManager()
                                        .getIndex(this));
            }
            notifyMultiWindow();
        }

    }

    /**
     * Night mode is applied before the ownership check, so background tabs still get the script.
     */
    public void onPageStarted(String url) {
        enterNightMode(getExploreView());
        if (belongToMe()) {
            if (LeControlCenter.getInstance().getTitlebarView() != null) {
                LeControlCenter.getInstance().getTitlebarView().onPageStarted(url);
            }
        }

    }

    public void onPageFinish(com.lenovo.webkit.LeWebView view, String url) {
        enterNightMode(getExploreView());
        if(!belongToMe())return;

    }

    public void onSecurityStateChange(LeSecurityState securityState) {
        if (belongToMe() && LeControlCenter.getInstance().getTitlebarView() != null) {
            LeControlCenter.getInstance().getTitlebarView()
                    .setSecurityState(securityState);
        }
    }

    /**
     * Selects this tab's bar only when a MultiWindowView is the popup currently showing.
     */
    private void notifyMultiWindow() {
        MultiWindowView multiWindowView = getShowingMultiWindow();
        if (multiWindowView != null) {
            multiWindowView.selectBar(LeControlCenter.getInstance()
                    .getWindowManager().getIndex(this));
        }
    }

    public MultiWindowView getShowingMultiWindow() {
        View view = LeControlCenter.getInstance().getShowingPopup();
        if (view != null && view instanceof MultiWindowView) {
            MultiWindowView multiWindowView = (MultiWindowView) view;
            return multiWindowView;
        }
        return null;
    }

    /**
     * Reports the web view's own history, while canGoBack always answers true because going back
     * from the first page still leads home or closes the window.
     */
    public boolean canExploreGoBack() {
        return getExploreView().canGoBack();
    }

    @Override
    public boolean canGoBack() {
        return true;
    }

    @Override
    public boolean canGoForward() {
        return getExploreView().canGoForward();
    }

    /**
     * Empty hook kept as a public method; it does nothing here.
     */
    public void beforeGoBack() {

    }

    /**
     * Returns true whenever a window and web view exist, whether the page went back or
     * cannotGoback took over; false only when there is no web view. userAction is not read here.
     */
    @Override
    public boolean goBack(Boolean userAction, final boolean swipeMode,
                          boolean skipThirdParty) {
        ExploreWindow window = getExploreWindow();
        if (window != null) {
            final com.lenovo.webkit.LeWebView webView = window.getExploreView();
            if (webView != null) {
                // In swipe mode the back animation runs first and the web view navigates in its
                // end runnable; otherwise the navigation happens at once. Both then post the title
                // bar refresh.
                if (swipeMode) {
                    if (webView.canGoBack()) {
                        window.animateGoBack(webView, new SafeRunnable() {
                            @Override
                            public void runSafely() {
                                webView.goBack();
                                LeExploreManager.this.postSwitchWebView(webView,true);
                            }

                        });
                    } else {
                        cannotGoback(skipThirdParty);
                    }
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        postSwitchWebView(webView, true);
                    } else {
                        cannotGoback(skipThirdParty);
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * With skipThirdParty the forward move is animated and the result is canGoForward from before
     * the animation; otherwise the result is what webView.goForward returns.
     */
    @Override
    public boolean goForward(boolean skipThirdParty) {

        boolean canForward = false;
        ExploreWindow window = getExploreWindow();
        if (window == null) {
            canForward = false;
        } else {
            final com.lenovo.webkit.LeWebView webView = window.getExploreView();
            if (webView == null) {
                canForward = false;
            } else if (skipThirdParty) {
                canForward = webView.canGoForward();
                if (canForward && window != null) {

                    window.animateGoForward(webView, new SafeRunnable() {

                        @Override
                        public void runSafely() {
                            if (webView != null) {
                                webView.goForward();
                                LeExploreManager.this.postSwitchWebView(webView,false);
                            }

                        }
                    });
                }
            } else {
                canForward = webView.goForward();
                if (canForward) {
                    postSwitchWebView(webView, false);
                }
            }
        }
        return canForward;
    }

    /**
     * For a normal launch, or when skipThirdParty is set, an exit-on-back tab closes its window
     * and any other tab swipes to home. For a tab opened by another app, the main activity is
     * hidden and the third-party flag cleared, so the next back acts normally.
     */
    private void cannotGoback(boolean skipThirdParty) {
        if (skipThirdParty || !LeControlCenter.getInstance().get3rdInvokeFlag()) {

            if (mModel.isExitOnBack()) {
                LeControlCenter.getInstance().getWindowManager()
                        .closeCurrentWindow(null);
            } else {
                switchToHome(true);
            }
        } else {
            LeControlCenter.getInstance().hideMainActivity();
            LeControlCenter.getInstance().set3rdInvokeFlag(false);
        }
    }

    @Override
    public boolean closeWindow() {
        switchToHome(false);
        return true;
    }

    /**
     * Hides the title bar before the switch to home. Exit-on-back is cleared on the wrapper the
     * window manager returns, and when that wrapper's window is an ExploreWindow this tab's
     * loading is stopped.
     */
    public void switchToHome(boolean swipeMode) {
        LeControlCenter.getInstance().getTitlebarView()
                .setVisibility(View.GONE);
        LeWindowWrapper wrapper = LeControlCenter.getInstance().getWindowManager()
                .changeModeToHome(swipeMode);
        if (wrapper != null) {
            if (wrapper.getModel().isExitOnBack()) {
                wrapper.getModel().setExitOnBack(false);
            }
            WindowView window = wrapper.getWindow();
            if (window != null && window instanceof ExploreWindow) {
                        stopLoading();
            }
        }
        if (mExplornicListener != null) {
            mExplornicListener.onExploreSwitched(this);
        }
    }

    /**
     * The 150 ms delay on the main looper lets back or forward navigation update the current URL
     * and title before they are read; canGoBack is not used inside.
     */
    private void postSwitchWebView(final com.lenovo.webkit.LeWebView webView,boolean canGoBack) {
        new android.os.Handler(Looper.getMainLooper()).postDelayed(new SafeRunnable() {

            @Override
            public void runSafely() {
                LeExploreManager.this.onSwitchWebView(webView, webView.getCurrUrl(),webView.getCurrTitle());

            }

        }, 150);
    }

    //on go forback url related
    public void onSwitchWebView(com.lenovo.webkit.LeWebView webView, String url, String title) {
        // Background tabs skip the URL and title update so they do not overwrite what the current
        // tab shows.
        if(belongToMe()){
            notifyUrlRealted(webView,url,title);
        }

    }

    public void notifyUrlRealted(com.lenovo.webkit.LeWebView webView,String url,String title){
        // An empty URL leaves mOriginalUrl, the title bar and the toolbar as they were.
        if (!StringUtils.isEmpty(url)) {
            mOriginalUrl = url;
            LeControlCenter.getInstance().getTitlebarView()
                    .updateUrlAndTitle(webView,url, title);

            LeControlCenter.getInstance().getToolbarView()
                    .updateState(webView);
        }
    }


    // -------------------- for BuildInUrlLoader ------------

    private static List<String> sJsInterfaceList;
    private String mOriginalUrl;

    /**
     * True from SDK 18 on; at or below 17 the interface is only added for URLs matched by
     * containsJSInterfaceUrl.
     */
    public static boolean couldInjectJsInterfaceSafely() {
        return Build.VERSION.SDK_INT > 17;
    }

    private void registerJSInterfaceUrls() {
        registerJSInterfaceUrl(LeStoreManager.MAIN_URL);
        registerJSInterfaceUrl("http://lc.partner.example");
        registerJSInterfaceUrl(ApiConfig.getInstance().getLiteappUrl());
        registerJSInterfaceUrl("file:///data/data/com.lenovo.browser/files/data/weblite/mb.store.example/liteapp");
        registerJSInterfaceUrl("file:///android_asset/weblite/liteapp_domain/liteapp");
    }

    /**
     * Needs the static list to exist, that is after the first explorer's init and before
     * releaseStatic, otherwise the add throws NullPointerException.
     */
    public static void registerJSInterfaceUrl(String url) {
        sJsInterfaceList.add(url);
    }

    /**
     * Does nothing on SDK 18 and later and returns false; below that it adds the interface for
     * registered URLs and returns true, or removes it for any other URL.
     */
    private boolean handleJSInterface(com.lenovo.webkit.LeWebView webView, String url) {
        if (!couldInjectJsInterfaceSafely()) {
            if (containsJSInterfaceUrl(url)) {
                webView.addJSInterface(LeJsCallbacker
                        .getInstance(),
                        "greentea");
                return true;
            }
            webView.removeJSInterface("greentea");
        }
        return false;
    }

    private boolean containsJSInterfaceUrl(String url) {
        if (sJsInterfaceList == null)
            return false;
        for (int i = 0; i < sJsInterfaceList.size(); i++) {
            String tmpUrl = sJsInterfaceList.get(i);
            if (url != null && tmpUrl != null && url.startsWith(tmpUrl)
                    && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(tmpUrl).getHost())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when this instance is the wrapper the control center treats as current.
     */
    private boolean belongToMe() {
            LeWindowWrapper wrapper = LeControlCenter.getInstance()
                    .getCurrentWrapper();
            return wrapper != null && wrapper.equals(this);
    }

    /**
     * When the page title is empty or "about:blank", a tab not yet loaded shows mUnLoadedTitle;
     * otherwise the host of mOriginalUrl is used, or the whole URL when it has no host. Returns ""
     * when there is no web view.
     */
    @Override
    public String getCurrentTitle() {
        String title = "";
        if (getExploreView() != null) {
            title = getExploreView().getCurrTitle();
            if (StringUtils.isEmpty(title)
                    || title.equalsIgnoreCase("about:blank")) {
                if (mModel != null && !mModel.isDirty()) {
                    title = mUnLoadedTitle;
                } else {
                    title = UrlUtils.getHost(mOriginalUrl);
                    if (StringUtils.isEmpty(title)) {
                        title = mOriginalUrl;
                    }
                }
            }
        }
        return title;
    }

    /**
     * The model title is used as the URL only when nothing was loaded: mOriginalUrl empty, the
     * view URL empty or "about:blank", and a model title present. Otherwise an empty view URL
     * falls back to mOriginalUrl; "about:blank" with mOriginalUrl set is returned as it is.
     */
    @Override
    public String getCurrentUrl() {
        String url = mOriginalUrl;
        
        String currentUrl = getExploreView().getCurrUrl();
        if(TextUtils.isEmpty(mOriginalUrl) && (TextUtils.isEmpty(currentUrl) || "about:blank".equalsIgnoreCase(currentUrl)) && getModel() != null && !TextUtils.isEmpty(getModel().getTitle())) {
            currentUrl = getModel().getTitle();
        } else if (StringUtils.isEmpty(currentUrl)) {
            currentUrl = url;
        }
        
        return currentUrl;
    }

    @Override
    public void getAyncWebViewData(final TitleAndUrlCallback callback) {
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_WEBVIEW_DATA, new LeJsCallbacker.WebpageEventListener() {

            @Override
            public String onWebpageEvent(com.lenovo.webkit.LeWebView view, int type, String content) {
                String result = "";
                if (type == LeJsCallbacker.TYPE_WEBVIEW_DATA) {
                    PageTitleUrl titleUrl = PageTitleUrl.fromJson(content);
                    if (callback != null) {
                        callback.onTitleAndUrlResult(titleUrl);
                        LeJsCallbacker.getInstance().unregister(LeJsCallbacker.TYPE_WEBVIEW_DATA);
                    }

                }
                return result;
            }
        });
        LeNextAgentManager.getInstance().injectJSToGetTitleAndUrl(getExploreView());
    }

    /**
     * Normalization is left to StringUtils; loadUrl loads its result and stores it as
     * mOriginalUrl.
     */
    private String validateUrl(String url) {
        return StringUtils.normalizeUrl(url);
    }

    @Override
    public void onSettingTextSizeChanged(int value) {
        // Applied through the static setter with persist true.
        setTextSizeSafely(value, true);
    }

    /**
     * Registering the injectors here ties them to building the shared task list, so they are
     * registered once per list.
     */
    private LoadingTask createJsTask() {
        this.registerJsInjectors();
        return LeJsInvoker.createJsTask();
    }

    private void registerLoadingTask(LoadingTask task) {
        sTaskList.add(task);
    }

    /**
     * Clears every task's executed flag and the ad-block flag, so the next page runs both again;
     * nothing is reset before the task list exists.
     */
    private void resetStates() {
        if (sTaskList != null) {
            mAdBlockExcuted = false;
            for (LoadingTask tmpTask : sTaskList) {
                tmpTask.reset();
            }
        }
    }

    /**
     * Keyed by class, so each class can hold only one overrider; HashMap order decides which is
     * asked first.
     */
    private static Map<Class, UrlOverrider> sOverriderMap = new HashMap<Class, UrlOverrider>();

    /**
     * The external handler is asked first; after that the first overrider whose shouldOverrideUrl
     * returns true stops the search. False means the web view should load the URL itself.
     */
    public static boolean handleBuildInUrl(com.lenovo.webkit.LeWebView webView, String url) {
        boolean handler = ExternalUrlHandler.handleUrl(webView.getContext(), webView, url);
        if (handler) {
            return true;
        }
        if (sOverriderMap != null) {
            Iterator<Map.Entry<Class, UrlOverrider>> iterator = sOverriderMap
                    .entrySet().iterator();
            while (iterator.hasNext()) {
                UrlOverrider overrider = iterator.next().getValue();
                if (overrider != null && overrider.shouldOverrideUrl(url)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Refuses a null overrider or a class already present, returning false; unregisterOverrider
     * must run before the same class can register a new one.
     */
    public static boolean registerOverrider(Class clazz,
            UrlOverrider overrider) {
        if (overrider != null && !sOverriderMap.containsKey(clazz)) {
            sOverriderMap.put(clazz, overrider);
            return true;
        }
        return false;
    }

    public static void unregisterOverrider(Class clazz) {
        sOverriderMap.remove(clazz);
    }

    /**
     * Called from loadUrl with POSTLOADURL; the load event is not used here.
     */
    public void onStart(com.lenovo.webkit.LeWebView view, String url, LoadEvent loadEvent) {
        resetStates();
        postExecute(view, url);
    }

    private void postExecute(final com.lenovo.webkit.LeWebView webView,
            final String url) {
        if (webView != null) {
            // Runs on the web view's queue 1.5 s later and forces the tasks, so they run once per
            // load even if no late progress event arrives.
            webView.postDelayed(new SafeRunnable() {

                @Override
                public void runSafely() {
                    exeLaterLoading(webView, url, true);
                }
            }, 1500);
        }
    }

    /**
     * Tasks run on page finish or once progress is above ALMOSTFINISH (70): 75 triggers a run, 70
     * does not. Each task runs only once between resets.
     */
    public void onCallback(com.lenovo.webkit.LeWebView view, String url, int progress,
            LoadEvent loadEvent) {
        if (loadEvent == LoadEvent.ONPAGEFINISH
                || (loadEvent == LoadEvent.ONPROGRESSCHANGED && progress > ProgressStage.ALMOSTFINISH.percent)) {
            exeLaterLoading(view, url, false);
        }
        // The ad-block script goes in only on page finish with progress above 70, the
        // advertisement setting on, and not yet done since the last reset.
        if (loadEvent == LoadEvent.ONPAGEFINISH
                && (Boolean) LeSettingManager.getInstance()
                .getItem(LeSettingManager.SETTING_ADVERTISEMENT_ID)
                .getValue() && !mAdBlockExcuted&&progress> ProgressStage.ALMOSTFINISH.percent) {
            mAdBlockExcuted = true;
            LeAdBlockManager.getInstance().injectAdBlockJs(view, url, false);
        }
        exeWhileLoading(view, url);
    }

    private void exeWhileLoading(com.lenovo.webkit.LeWebView view, String url) {

    }



    /**
     * A recycled tab runs nothing; null tasks are skipped. Each task decides from its own flag and
     * forceExecute whether it acts.
     */
    private void exeLaterLoading(com.lenovo.webkit.LeWebView view, String url, boolean forceExecute) {
                                                                  
        if (!this.mRecycled && sTaskList != null) {
            for (LoadingTask tmpTask : sTaskList) {
                if (tmpTask != null) {
                    tmpTask.execute(view, url, forceExecute);
                }
            }
        }

    }

    /**
     * Title and URL reported by the page through the TYPE_WEBVIEW_DATA event.
     */
    public static class PageTitleUrl {
        private static final String TITLE_KEY = "title";
        private static final String URL_KEY = "url";
        public String title;
        public String url;

        public PageTitleUrl(String title, String url) {
            this.title = title;
            this.url = url;
        }

        /**
         * Returns null for null input, malformed JSON or a missing key, since getString throws
         * JSONException when a key is absent and the exception is swallowed.
         */
        public static PageTitleUrl fromJson(String json) {
            PageTitleUrl pageTitleUrl = null;
            JSONObject jsonObject;
            try {
                if (json != null) {
                    jsonObject = new JSONObject(json);
                    String title = jsonObject.getString(TITLE_KEY);
                    String url = jsonObject.getString(URL_KEY);
                    pageTitleUrl = new PageTitleUrl(title, url);
                }

            } catch (JSONException e) {
            }

            return pageTitleUrl;
        }

        /**
         * Builds the page event string the page would send, using fixed test values; on a JSON
         * error it returns the empty string.
         */
        public static String buildTestPayload() {
            JSONObject jsonObject = new JSONObject();
            String title = "test_title";
            String url = "test_url";
            String jsString = "";
            try {
                jsonObject.put(TITLE_KEY, title);
                jsonObject.put(URL_KEY, url);
                String payload = jsonObject.toString();
                jsString = LeJsCallbacker.WebpageEventMessage.toWebpageEventString( String
                        .valueOf(121), payload);
            } catch (JSONException e) {
            }
            return jsString;
        }
    }

    public interface TitleAndUrlCallback {
        void onTitleAndUrlResult(PageTitleUrl pageTitleUrl);
    }

    private boolean mAdBlockExcuted = false;

    /**
     * Base task whose execute succeeds once: the first call sets executed and returns true, later
     * calls return false until reset. The base version does not read forceExecute.
     */
    public static class LoadingTask {

        boolean executed;

        public LoadingTask() {
        }

        public void reset() {
            executed = false;
        }

        public boolean execute(com.lenovo.webkit.LeWebView view, String url, boolean forceExecute) {
            if (executed) {
                return false;
            }
            executed = true;
            return true;
        }

    }

    public enum LoadEvent {
        POSTLOADURL, SHOULDOVERRIDELOADING, ONRECIEVETITLE, ONPAGESTART, ONPAGEFINISH, ONPROGRESSCHANGED
    }

    /**
     * Progress thresholds in percent; onCallback compares against ALMOSTFINISH's 70.
     */
    public enum ProgressStage{
        START(0),
        AFTERSTART(10),
        ALMOSTFINISH(70),
        FINISH(100);
        int percent;

        private ProgressStage(int percent) {
            this.percent = percent;
        }
    }

    private static LeWebViewController.LeAppSettings sAppSettings;

    /**
     * Reads the module choice fresh each time; onActivityCreate keeps the first result in
     * sAppSettings until releaseStatic clears it.
     */
    public static LeWebViewController.LeAppSettings genAppSettings() {
        ModuleType module = checkModule();
        Logger.info("dev web core is seletced to " + module.name());
        return new LeWebViewController.LeAppSettings(AppConfig.CID, LeVersion.getInstance().getOuterVersion(), module);
    }

    /**
     * A device that cannot load Mercury always gets the Android module. Otherwise the stored value
     * 0 gives Mercury, 1 multiview, 2 Android, 3 undecided, and any other value keeps the Mercury
     * default.
     */
    private static ModuleType checkModule() {
        if (!shouldLoadMercury()) {
            return ModuleType.MODULE_ANDROID;
        }else{
            int module = DEBUG_MODULE_SELECTED_SP.getInt();
            ModuleType sm = ModuleType.MODULE_MERCURY;
            switch (module) {
                case DEBUG_MODULE_SELECTED:
                    sm = ModuleType.MODULE_MERCURY;
                    break;
                case DEBUG_MODULE_MULTIVIEW:
                    sm = ModuleType.MODULE_MULTIVIEW;
                    break;
                case DEBUG_MODULE_ANDROID:
                    sm = ModuleType.MODULE_ANDROID;
                    break;
                case DEBUG_MODULE_UNDECIDED:
                    sm = ModuleType.MODULE_UNDECIDED;
                    break;
            }
            Logger.error("dev selected =" + sm);
            return sm;
        }
    }
    /**
     * False below SDK 14, when DeviceInfo marks Mercury unsupported, or when the AppState device
     * check returns false.
     */
    public static boolean shouldLoadMercury() {
        if (DeviceInfo.getSdkVersion() < 14 || DeviceInfo.isMercuryUnsupported() || !AppState.isNotGalaxyS3Device()) {
            return false;
        }
        return true;
    }

    /**
     * Reapplies the persisted server type to ModuleJudger; setMercuryServer writes that value back
     * to the same setting.
     */
    private static void genCloudServer() {
        int serverType = DEBUG_MERCURY_SERVER_SP.getInt();
        setMercuryServer(serverType);
    }

    /**
     * Recomputes the module each call, so a changed stored choice shows here before the engine is
     * restarted.
     */
    public static boolean isMercury() {
        return checkModule()==ModuleType.MODULE_MERCURY;
    }

    public static String getWebCoeVersion(){
        return com.lenovo.webkit.LeWebView.getVersion();
    }
    public static void setMercuryServer(int serverType) {
        DEBUG_MERCURY_SERVER_SP.setValue(serverType);
        ModuleJudger.getInstance().setServerType(serverType);
    }

    public static int getMercuryServer() {
        return DEBUG_MERCURY_SERVER_SP.getInt();
    }

    /**
     * The cached settings are built only when null, so a second create reuses the same module
     * choice. The engine is initialized with them before the top control height, traffic status,
     * cloud server and web view theme are applied.
     */
    public static void onActivityCreate(Activity activity) {
        if (sAppSettings == null) {
            sAppSettings = genAppSettings();
        }
        LeWebViewController.initlizationModule(activity, sAppSettings);
        setMercuryTopControlHeightOnStartup();
        LeTrafficCenterManager.getInstance().updateStatusByNetwork();
        genCloudServer();
        WebviewThemeView.applyWebViewTheme();
        com.lenovo.browser.core.Logger.infoWithTag("CW", "webview init");
    }

    /**
     * The engine's top control height is the title bar height rounded to whole pixels, so a height
     * of 48.6 becomes 49.
     */
    private static void setMercuryTopControlHeightOnStartup() {
        int topHeight = Math.round(ThemeTextSizes.getTitlebarHeight());
        LeWebViewController.setTopControlHeight(topHeight);
    }

    /**
     * Per-tab version of the startup height; backFullScreen calls it to restore the offset that
     * enterFullScreen set to 0.
     */
    public void setWebViewTopControlHeightToTitlebarHeight(){
        int topHeight = Math.round(ThemeTextSizes.getTitlebarHeight());
        if(getExploreView()!=null){
            getExploreView().setTopControlHeight(topHeight);
        }
    }

    /**
     * After the engine resumes, the status bar is hidden again only when the current window is an
     * explore window and the fullscreen preference is on.
     */
    public static void onActivityResume(Activity activity) {
        com.lenovo.webkit.LeWebView.onActivityResume(activity);
        if(LeControlCenter.getInstance().isCurrentExploreWindow() && ExploreWindow.fullscreenPref.getBoolean()){
            LeControlCenter.getInstance().hideStatusBar();
        }
        com.lenovo.browser.core.Logger.infoWithTag("CW", "webview resume");

    }

    public static void onJustStarted(Activity activity) {
        LeWebViewController.onJustStarted(activity);
        ActivityLifecycleHelper.getInstance().onActivityStarted(activity);
        com.lenovo.browser.core.Logger.infoWithTag("CW", "webview juststart");

    }

    public static void onActivityStart(Activity activity, com.lenovo.webkit.LeWebView webView) {
        com.lenovo.webkit.LeWebView.onActivityStart(activity, webView);
        com.lenovo.browser.core.Logger.infoWithTag("CW", "webview start");
    }

    public static void onActivityStop(Activity activity, com.lenovo.webkit.LeWebView webView) {
        com.lenovo.webkit.LeWebView.onActivityStop(activity, webView);
        com.lenovo.browser.core.Logger.infoWithTag("CW", "webview stop");
    }

    public static void onActivityPause(Activity activity) {
        com.lenovo.webkit.LeWebView.onActivityPause(activity);
        com.lenovo.browser.core.Logger.infoWithTag("CW", "webview pause");
    }

    /**
     * Static lists are released in every case; the engine's destroy step is skipped when
     * isClearAndExit is true.
     */
    public static void onActivityDestory(Activity activity,boolean isClearAndExit) {
        releaseStatic();
        if(!isClearAndExit){
        	com.lenovo.webkit.LeWebView.onActivityDestroy(activity);
            com.lenovo.browser.core.Logger.infoWithTag("CW", "webview release");
        }
    }

    /**
     * Unregisters custom JS callbacks before giving the web view back to the pool.
     */
    public static void releaseExplorer(com.lenovo.webkit.LeWebView webView) {
        if (webView != null) {
            LeCustomManager.getInstance().unregisterJsCallback(webView);
            LeWebViewPool.getInstance().recycleWebView(webView);
        }
    }

    public static String getCookie(String url) {
        return LeCookieManager.getCookie(url);
    }

    public static void clearPasswordsSafely() {
        LeWebViewController.clearPasswords();
    }

    public static void clearCookie(Context context) {
        LeCookieManager.removeCookie(context);
    }

    public static void clearCacheSafely() {
        LeWebViewController.clearCache();
    }

    public static String getUASafely() {
        return LeWebViewController.getUAString();
    }

    public static String getAndroidUA() {
        return LeWebViewController.getAndroidUA();
    }

    public static void setUASafely(LeWebViewController.UserAgents uas, boolean persist) {
        LeWebViewController.setUA(uas, persist);
    }


    /**
     * The file name comes from the current time through the date pattern, so saves in different
     * seconds get different names, and two in the same second share one. The directory is created
     * first if needed.
     */
    public static void saveWebpage(final LeExploreManager manager) {
        final Context context = manager.getWindow().getContext();
        final com.lenovo.webkit.LeWebView webView = manager.getExploreView();
        final Date date = new Date();
        String strDateFormat = "网页_yyyy年MM月dd日_HH点mm分ss秒";
        SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
        String fileName = sdf.format(date);

        final String dir = LePathProcessor.getFullPathWithoutCategory();
        DownloadFileUtils.ensureDirectory(dir);
        String path = dir + File.separator + fileName;
        webView.saveWebArchive(path, new LeSaveWebArchiveCallback() {
            @Override
            public void done(String path) {
                if (path != null) {
                    path = AssetLoader.resolvePath(path);
                    Logger.debug(path);
                    File file = new File(path);
                    String fileName = webView.getCurrTitle();
                    if (StringUtils.isEmpty(fileName)) {
                        fileName = webView.getCurrUrl();
                    }
                    LeDownloadManager.getInstance().addCompletedDownload(fileName, path, file.length());
                    StringUtils.showToast(context, R.string.save_web_success);
                } else {
                    StringUtils.showToast(context, R.string.save_web_fail);
                }
            }
        });

    }

    public static void startNextAgent(LeExploreManager manager) {
        com.lenovo.webkit.LeWebView webView = manager.getExploreView();
        LeNextAgentManager.getInstance().startNextAgent(webView);
    }

    public static void stopNextAgent(LeExploreManager manager) {
        com.lenovo.webkit.LeWebView webView = manager.getExploreView();
        LeNextAgentManager.getInstance().stopNextAgent(webView);
    }

    /**
     * True from SDK 19 on; registerJsInjectors uses it to decide whether to add the explorer.js
     * injector.
     */
    public static boolean kikatWebview() {
        return DeviceInfo.getSdkVersion() > 18;
    }

    /**
     * The cast assumes this wrapper always holds an ExploreWindow; a null window gives a null
     * result, and getExploreView then returns null.
     */
    public ExploreWindow getExploreWindow(){
        return (ExploreWindow) getWindow();
    }
    public com.lenovo.webkit.LeWebView getExploreView() {
        ExploreWindow window = getExploreWindow();
        if(window!=null){
            return window.getExploreView();
        }
        return null;
    }

    public static void setPrivateBrowsingEnableSafely(boolean value, boolean persist) {
        LeWebViewController.setPrivateBrowsingEnable(value, persist);
    }

    public static boolean getPrivateBrowsingEnableSafely() {
        return LeWebViewController.getPrivateBrowsingEnable();
    }

    public static void setImageModeSafely(boolean isLoadImage, boolean persist) {
        LeWebViewController.setImageMode(isLoadImage, persist);
    }

    public static boolean getIsLoadImageSafely() {
        return LeWebViewController.getIsLoadImage();
    }

    public static void enableNightThemeSafely(boolean enable) {
        LeWebViewController.enableNightTheme(enable);
    }

    public static void setAcceptCookieSafely(boolean accept) {
        // Uses the static sContext from the wrapper base class, so it needs that context to be
        // set.
        LeWebViewController.setAcceptCookie(sContext, accept);
    }

    public static void setEnableJavaScriptSafely(boolean enable, boolean isPersistent) {
        LeWebViewController.setEnableJavaScript(enable, isPersistent);
    }

    public static void setTextSizeSafely(int size, boolean persist) {
        LeWebViewController.setTextSize(size, persist);
    }

    public static void setEnableTextAutoSizingSafely(boolean enable, boolean persist) {
        LeWebViewController.setEnableTextAutoSizing(enable, false, persist);
    }

    public static void enableSpdy(boolean enable, boolean persist) {
        LeWebViewController.enableSpdy(enable, persist);
    }

    public static void enableSingleProcess(boolean enable, boolean persist) {
        LeWebViewController.enableSingleProcess(enable, persist);
    }

    public static boolean getEnableSpdy() {
        return LeWebViewController.getEnableSpdy();
    }

    public static boolean getEnableSingleProcess() {
        return LeWebViewController.getEnableSingleProcess();
    }

    private ProgressController mProcessBarControl;

    /**
     * Display progress from the controller, or 0 once released; getFakeProgress returns the
     * controller's raw value instead.
     */
    public int getProgress() {
        return mProcessBarControl != null ? mProcessBarControl
                .getDisplayProgress() : 0;
    }
    public int getFakeProgress(){
        return mProcessBarControl != null ? mProcessBarControl
                .getProgress() : 0;
    }


    private void progressChangedWhilePageRefresh() {
        if (mProcessBarControl != null) {
            mProcessBarControl.resetProgress();
        }
    }

    private void progressChangedWhilePageStop() {
        if (mProcessBarControl != null) {
            mProcessBarControl.stopProgress();
        }
    }

    private void progressChangedWhilePageLoading( com.lenovo.webkit.LeWebView webview,int progress){
        if(mProcessBarControl != null){
            mProcessBarControl.updateProgress(webview, progress);
        }
    }

    @Override
    public boolean onUIProcessChanged(com.lenovo.webkit.LeWebView view, int progress) {
        if(mExplornicListener!=null){
            mExplornicListener.onUiProcessChanged(view,progress);
        }
        enterNightMode(getExploreView());
        return belongToMe();
    }

    /**
     * Uses the window's text when there is one, so log lines name the window.
     */
    @Override
    public String toString() {
        if (mWindow != null) {
            return mWindow.toString();
        }
        return super.toString();
    }
    /**
     * Flag set by callers and read back with isBelongToInputUrl; nothing in this class reads it.
     */
    private boolean mIsBelongToInputUrl = false;
    public void belongToInputUrl(boolean belongs) {
        mIsBelongToInputUrl = belongs;
    }
    public boolean isBelongToInputUrl() {
        return mIsBelongToInputUrl;
    }

    /**
     * The top control height goes back to the title bar height only when the title bar exists and
     * is showing and the window is in its normal state; otherwise it stays as full screen left it.
     */
    @Override
    public void backFullScreen() {
        super.backFullScreen();
        if(LeControlCenter.getInstance().getTitlebarView() != null && getWindow() != null && !LeControlCenter.getInstance().getTitlebarView().isHidden() && getWindow().getState() == WindowView.WindowState.NORMAL){
            if(getExploreView() != null) {
                setWebViewTopControlHeightToTitlebarHeight();
            }
        }
    }

    /**
     * Zero top height lets the page fill the area the title bar used.
     */
    @Override
    public void enterFullScreen(boolean animate) {
        super.enterFullScreen(animate);
        if(getExploreView() != null) {
            getExploreView().setTopControlHeight(0);
        }
    }

    /**
     * Remember choice for the geolocation prompt; it is static, so every prompt shares it, and
     * each prompt sets it back to true.
     */
    private static boolean sRemeberTheSetting = true;
    /**
     * Whitelisted origins are granted at once with remember true. Any other origin gets a dialog
     * whose allow and deny buttons pass the checkbox state to the callback and close the dialog.
     */
    public static void showGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        sRemeberTheSetting = true;
        if (LeExploreManager.isInWhiteList(origin)) {
            callback.invoke(origin, true, sRemeberTheSetting);
        } else {
            final OverlayDialog overlayDialog = new OverlayDialog(sContext);
            MessageCheckBoxListView content = new MessageCheckBoxListView(sContext);
            content.setTitle(R.string.prompt_geolocation_title);
            content.setMessage(sContext.getResources().getString(R.string.prompt_geolocation_hint, origin));
            content.getMessageView().setGravity(Gravity.LEFT);
            String rememberstr = sContext.getResources().getString(R.string.prompt_geolocation_remember);
            LabeledCheckBox.OnCheckedChangeListener listener = new LabeledCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(boolean checked) {
                    sRemeberTheSetting = checked;
                }
            };
            content.addCheckBox(rememberstr, sRemeberTheSetting, listener);
            content.setTextColor(LeThemeOldApi.getDialogContentTextColor());
            content.setPositiveButtonText(R.string.prompt_geolocation_allow);
            content.setNegativeButtonText(R.string.prompt_geolocation_notallow);
            content.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.invoke(origin, true, sRemeberTheSetting);
                    overlayDialog.dismiss();
                }
            });
            content.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.invoke(origin, false, sRemeberTheSetting);
                    overlayDialog.dismiss();
                }
            });
            overlayDialog.setContentView(content);
            overlayDialog.showWithAnim();
        }
    }


    /**
     * Only an origin that matches the weather URL from the main page is whitelisted; an empty
     * origin or empty weather URL is never whitelisted.
     */
    public static boolean isInWhiteList(String origin) {
        if (!TextUtils.isEmpty(origin)) {
            String weather = LeMainPageManager.getInstance().getWeatherUrl();
            if (!TextUtils.isEmpty(weather)) {
                if (isSameOrigin(Uri.parse(origin), Uri.parse(weather))) {
					return true;
				}
            }
        }
        return false;
    }

    private static boolean isSameOrigin(Uri first, Uri second) {
        String scheme = first.getScheme();
        String host = first.getHost();
        return scheme != null && host != null
                && scheme.equalsIgnoreCase(second.getScheme())
                && host.equalsIgnoreCase(second.getHost())
                && first.getPort() == second.getPort();
    }

    /**
     * Title shown by getCurrentTitle for a tab whose model has not been loaded yet; empty by
     * default.
     */
    private String mUnLoadedTitle = "";
    public String getUnLoadedTitle() {
        return mUnLoadedTitle;
    }
    public void setUnLoadedTitle(String mUnLoadedTitle) {
        this.mUnLoadedTitle = mUnLoadedTitle;
    }

}
