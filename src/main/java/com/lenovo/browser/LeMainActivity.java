package com.lenovo.browser;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lenovo.browser.adblock.LeAdBlockManager;
import com.lenovo.browser.appstore.LeAppManager;
import com.lenovo.browser.blacklist.LeBlackListManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.ActivityStateHelper;
import com.lenovo.browser.core.AsyncLoader;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.PrioritizedTask;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.TaskScheduler;
import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.core.utils.DeviceInfo;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.core.utils.UrlUtils;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.download.DownloadNotifier;
import com.lenovo.browser.download.facade.LeDownloadManager;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.LeRabbitHoleApi;
import com.lenovo.browser.explornic.LeTurnPageManager;
import com.lenovo.browser.favorite.LeBookmarkManager;
import com.lenovo.browser.feedback.LeFeedbackManager;
import com.lenovo.browser.global.AppPreferences;
import com.lenovo.browser.global.BrowserPackages;
import com.lenovo.browser.global.ChannelInfo;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.home.right.main.LeShortcutUtil;
import com.lenovo.browser.hotwords.LeHotWordsManager;
import com.lenovo.browser.login.LeLoginManager;
import com.lenovo.browser.menu.LeImageModelManager;
import com.lenovo.browser.nextagent.LeNextAgentManager;
import com.lenovo.browser.readmode.LeReadModeManager;
import com.lenovo.browser.rewardpoint.LeRewardPointManager;
import com.lenovo.browser.rss.LeRssManager;
import com.lenovo.browser.scanner.CaptureActivity;
import com.lenovo.browser.searchengine.LeSearchEngineManager;
import com.lenovo.browser.settinglite.LeDefaultAppManager;
import com.lenovo.browser.settinglite.LeSettingManager;
import com.lenovo.browser.settinglite.SettingItem;
import com.lenovo.browser.share.ShareJsHandler;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.statistics.newfeature.LeNewStatisticsManager;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.browser.theme.ThemeApplier;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.titlebar.LeSearchManager;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.browser.userprofile.LeUserProfileManager;
import com.lenovo.browser.userprofile.UserProfileJsRegistrar;
import com.lenovo.browser.utils.PushUtils;
import com.lenovo.browser.version.LeUpdateManager;
import com.lenovo.browser.version.LeVersion;
import com.lenovo.browser.video.LeVideoManager;
import com.lenovo.browser.video.LeVideoManagerLegacy;
import com.lenovo.browser.video.MediaPlayerManager;
import com.lenovo.browser.window.LeWindowManager;
import com.lenovo.browser.window.WindowView;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.webkit.basic.ModuleJudger;
import com.umeng.message.PushAgent;
import com.evtatra.wifi.WifiPassword;

import java.util.ArrayList;
import java.util.List;

import unnamed.BooleanSetting;
import unnamed.ClickableOverlay;
import unnamed.CheckBoxListView;
import unnamed.DensityUtils;
import unnamed.HeadGraphStatsReporter;
import unnamed.HistoryManager;
import unnamed.HomeViewControl;
import unnamed.IntroView;
import unnamed.KeyListenerView;
import unnamed.LabeledCheckBox;
import unnamed.MessageDialogContent;
import unnamed.NewsContracts;
import unnamed.OverlayDialog;
import unnamed.PageScrollContract;
import unnamed.PublishManager;
import unnamed.RootView;
import unnamed.SessionManager;
import unnamed.StatusBarContract;
import unnamed.WelcomePageManager;

public class LeMainActivity extends LeBasicActivity {
    /**
     * Set first thing in onCreate and cleared in destroyViews only when
     * LeBasicContainer.checkContext(this) passes; handleIntent and openFromLauncher use it as the
     * Context for the default-browser bar and the scanner intent.
     */
    public static LeMainActivity instance;
    /**
     * Static, so it lasts for the process rather than the activity: after the default-browser bar
     * has been shown for an ACTION_VIEW intent, it is not shown again for later view intents in
     * the same process.
     */
    public static boolean defaultBrowserPromptShown = false;
    /**
     * Holds the last link taken from the clipboard listener; openClipboardUrl falls back to it
     * when the intent has no clipboard_text extra.
     */
    private static String clipboardText;
    public static final String ACTION_VIEW_SETTING = "com.lenovo.browser.action.VIEW_SETTING";
    public static final String INTENT_KEY_NAME = "com.lenovo.browser.INTENT_KEY";
    public static final String GT_INTENT_VALUE_KEY = "gtintentvalue";
    /**
     * Boolean extra written onto the current intent once handleIntent has dealt with it, so later
     * resumes that see the same Intent object skip it.
     */
    public static final String MAIN_INTENT_HANDLED = "main_intent_handled";
    public static final String DEFAULT_DOWNLOAD_DIR = DownloadNotifier.ACTION_NOTIFICATION_CLICKED;
    /**
     * Persisted flag read before the ACTION_VIEW default-browser bar is shown; while it is true,
     * that bar is skipped.
     */
    public static BooleanSetting clickCloseSetting = new BooleanSetting(DataType.BOOLEAN, "click_close_button", false);
    /**
     * Assigned only inside checkVersionUpgrade, and only when the device check does not skip the
     * version test, so it can still be null after onCreate.
     */
    public BooleanSetting versionNameSetting;
    /**
     * Window in milliseconds in which a second back press, through handleDoubleBackExit, closes
     * the app.
     */
    private static final int EXIT_CONFIRM_DELAY_MS = 2000;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP inside dispatchKeyEvent, so an up event is acted
     * on only if its down event was also dispatched while the activity was ready.
     */
    private boolean keyDownHandled;
    /**
     * Result of checkVersionUpgrade; it decides whether the intro view is offered in
     * setupContentView and whether checkUpdates runs at once or deferred in onResult.
     */
    private boolean upgradeDetected;
    /**
     * Root UI, created lazily by showMainContent, showIntroView or showMainView, whichever runs
     * first; handleIntent, runPendingCallbacks and the splash click all do nothing while it is
     * null.
     */
    private RootView mainFeatureView;
    private IntroView introView = null;
    /**
     * Overlay container that replaces the content view in showSuperiorView; it counts as showing
     * only while it has a parent, which clearFocus tests.
     */
    private KeyListenerView superiorContainer;
    private boolean backPressedOnce;
    /**
     * Starts true; together with upgradeDetected it picks the setupContentView branch and where
     * onResult runs checkUpdates.
     */
    private boolean showSplash = true;
    /**
     * Set by closeApp before the activity goes away, so onPause skips its broadcast and onStop
     * keeps explorePausable as closeApp left it.
     */
    private boolean closing;
    /**
     * Guards recycleResources so that closeApp's finish path and destroyViews do not both run it.
     */
    private boolean recycled = false;
    /**
     * True once the deferred statistics init has run; onResume uses it to decide whether resume
     * tracking can run at once or must be queued after init.
     */
    private boolean statisticsInited;
    /**
     * Lets restoreSession act once per activity; it is set in onCreate and cleared on the first
     * restore attempt.
     */
    private boolean intentPending;
    /**
     * When false, onPause, onStop and the destroy call skip pausing the explore layer;
     * onLeaveCleanup clears it and onStop sets it back to true unless closing.
     */
    private boolean explorePausable = true;
    /**
     * Set by onResume and by the startup runnable in checkUpdates. dispatchKeyEvent consumes every
     * key while it is false, and closeApp only arms itself on its first call while it is false.
     */
    private boolean mainPageReady;
    /**
     * Holds BrowserPackages.isDefaultBrowser at creation; while it is false, handleIntent offers
     * the default-browser bar.
     */
    private boolean firstLaunch;
    /**
     * True from onCreate and cleared by the first openHomeDetail call, so only that first call
     * waits 1000 ms before opening the news page.
     */
    private boolean homePageReady;
    /**
     * Created on the first addTouchListener call; dispatchTouchEvent skips it while null.
     */
    private List<TouchListener> touchListeners;
    private long startTime;
    /**
     * Last orientation seen by onConfigurationChanged; starting from ORIENTATION_UNDEFINED, the
     * first real value counts as a change.
     */
    private int orientation = Configuration.ORIENTATION_UNDEFINED;
    ClipboardManager clipboardManager;
    private ClipboardManager.OnPrimaryClipChangedListener clipboardListener;
    /**
     * True from onResume until onDestroy; the delayed clipboard registration in onResumeExplore
     * checks it so that no listener is added after destroy.
     */
    private boolean clipboardListening;
    /**
     * Mirrors the clear-history checkbox of the exit dialog until OK writes it to
     * exitClearRecordPref.
     */
    private boolean clearDataOnExit = false;
    /**
     * Mirrors the not-remind-again checkbox; OK writes its current value to exitNotRemindPref.
     */
    private boolean notRemindAgain = false;
    /**
     * Persisted once the end-of-handleIntent default-browser bar has been considered, so that bar
     * is shown at most once per install while the flag holds.
     */
    private BooleanSetting defaultBrowserSetting = new BooleanSetting(DataType.BOOLEAN,
        "setting_default_browser", false);
    /**
     * Time of the last onResume, used by onPauseTrack to report the stay duration; 0 means there
     * is nothing to report.
     */
    private long resumeTime = 0;

    /**
     * The order matters: instance is set before anything can call back into it,
     * requestWindowFeature runs before setupContentView adds content (Android requires that), and
     * upgradeDetected is computed before initBackgroundTasks and setupContentView read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        startTime = System.currentTimeMillis();
        // Only schedules the database init as a priority-10 task; the database is not ready when
        // this call returns.
        initDatabase();
        // Passes false, unlike the later calls from showMainContent, which pass true once the main
        // view is up.
        updateNetworkState(false);
        setupThemeListener();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        applyStatusBarFlag();
        statisticsInited = false;
        // Must precede initBackgroundTasks and setupContentView, both of which branch on
        // upgradeDetected.
        upgradeDetected = checkVersionUpgrade();
        initBackgroundTasks();
        setupContentView();
        LeRabbitHoleApi.getInstance();
        new ShareJsHandler().registerJsCallback();
        new UserProfileJsRegistrar().registerJsCallback();
        // Allows the first restoreSession call, from handleIntent, to run.
        intentPending = true;
        homePageReady = true;
        firstLaunch = BrowserPackages.isDefaultBrowser(this);
        // Resets the float-video preference to false on every creation of the activity.
        setFloatVideoView(false);
    }

    /**
     * Saves the browser sessions before super, so they are on disk whenever the system records
     * instance state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.debug("zyb ..... onSaveInstanState " + outState);
        SessionManager.saveSessions();
        super.onSaveInstanceState(outState);
    }

    /**
     * Adds the translucent status flag only when StatusBarUtil reports immersive mode; it runs
     * after requestWindowFeature and before any content is set.
     */
    private void applyStatusBarFlag() {
        if (StatusBarUtil.isImmersive()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Registers a theme callback on the shared LeThemeManager each time the activity is created;
     * the callback captures this activity and checks that it is alive before touching views.
     */
    private void setupThemeListener() {
        LeThemeManager.getInstance().setListener(new ThemeApplier() {

            @Override
            public void apply() {
                Logger.debug("test mj onNewTheme 0" + mainFeatureView);
                // The theme is applied only while the activity is alive. Text size and root theme
                // are updated only when the text size setting item exists.
                if (ActivityStateHelper.isAlive(LeMainActivity.this)){
                    DensityUtils.updateDensity(mainFeatureView);
                    SettingItem item = LeSettingManager.getInstance().getItem(LeSettingManager.SETTING_TEXTSIZE_ID);
                    if (item != null) {
                        // The text-size setting value is cast to Integer; it is pushed both to the
                        // window manager, when one exists, and to the explore layer.
                        int textSize = (Integer) item.getValue();
                        final LeWindowManager windowManager =
                            LeControlCenter.getInstance().getWindowManager();
                        if (windowManager != null) {
                            windowManager.onSettingTextSizeChanged(textSize);
                        }
                        LeExploreManager.setTextSizeSafely(textSize, true);
                        Logger.debug("test mj onNewTheme 1" + mainFeatureView);
                        LeThemeManager.changeRootTheme(mainFeatureView);
                    }
                }
            }
        });
    }

    /**
     * compareState is passed through to LeNetworkManager.onNetworkChanged: false at creation, true
     * after the main view is shown.
     */
    private void updateNetworkState(boolean compareState) {
        LeNetworkManager.onNetworkChanged(compareState);
    }

    private boolean checkVersionUpgrade() {
        if (DeviceInfo.shouldSkipVersionCheck()) return false;
        boolean doUpgrade;
        versionNameSetting = new BooleanSetting(DataType.STRING, "version_name", "");
        String prevVersion = versionNameSetting.getString();
        if (prevVersion.isEmpty()) {
            doUpgrade = false;
            String packageName = getPackageName();
            PackageManager packageManager = getPackageManager();
            String versionNameString = "";
            try {
                versionNameString = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.error("Get version code fail: " + e.getMessage());
            }
            if (versionNameString.startsWith("7.0.0")) {
                doUpgrade = true;
            }
        } else {
            doUpgrade = !prevVersion.equals("7.0.0");
        }
        return doUpgrade;
    }

    /**
     * Called from runInBackground when LeVersion reports an inner version upgrade; it resets home
     * operation data through PublishManager.
     */
    private void onInnerVersionUpgrade() {
        PublishManager.getInstance().resetHomeOperation(this);
    }

    /**
     * Database creation is queued as a priority-10 task through postUiTask instead of running
     * inside onCreate.
     */
    private void initDatabase() {
        PrioritizedTask task = new PrioritizedTask(10) {
            @Override
            public void runSafely() {
                LeBrowserSqliter.initDatabase(LeMainActivity.this);
            }
        };
        postUiTask(task);
    }

    /**
     * The loader's onPrepare sets up the home list, creates the explore layer unless
     * LeCustomManager asks for early creation, and tries handleIntent(true) when no intro is
     * shown. runInBackground loads local search, ad-block, hot-word and blacklist data, starts
     * version, login and feedback work and returns null. onResult then runs checkUpdates.
     */
    private void initBackgroundTasks() {
        AsyncLoader asyncLoader = new AsyncLoader() {
            @Override
            protected void onPrepare() {
                LeHomeManager.getInstance().initLeftListSource();
                // This call pairs with initEventAndExplore: exactly one of the two calls
                // LeExploreManager.onActivityCreate, depending on shouldInitExplorerEarly.
                if (!LeCustomManager.getInstance().shouldInitExplorerEarly()) {
                    LeExploreManager.onActivityCreate(LeMainActivity.this);
                }
                // Skipped while an intro view is showing; onIntroFinished handles the intent
                // later. handleIntent also returns at once if mainFeatureView does not exist yet,
                // in which case onResumeExplore picks it up.
                if (!hasIntroView()) {
                    handleIntent(true);
                }
            }

            @Override
            protected String runInBackground(String... params) {
                LeSearchEngineManager.getInstance().loadSearchEngineFromLocal();
                LeAdBlockManager.getInstance().loadDatas(false);
                LeHotWordsManager.getInstance().loadHotWordLocalData();
                PublishManager.getInstance().startUnifyVersionCheck(LeMainActivity.this);
                LeBlackListManager.getInstance().loadData();
                LeVersion.getInstance();
                if (LeVersion.getInstance().isInnerVersionUpgrade()) {
                    onInnerVersionUpgrade();
                }
                // A valid account login is renewed. Otherwise the token is cleared and main-page
                // data is synced without a user.
                if (LeLoginManager.getInstance().checkLenovoLogin()) {
                    LeLoginManager.getInstance().loginByLenovoId(false);
                } else {
                    LeUserCenterManager.getInstance().setUserInfoToken(null);
                    LeUserCenterManager.getInstance().startSyncMainPagesData(false);
                }
                LeFeedbackManager.getInstance().startFetchReplyData();
                // The WiFi-password helper is set up from a runnable posted to the UI thread; its
                // notification switch comes from setting_wifi_password, which defaults to true.
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        BooleanSetting setting = new BooleanSetting(DataType.BOOLEAN,
                            "setting_wifi_password", true);
                        WifiPassword.init(LeMainActivity.this);
                        WifiPassword.setEntryActivity(LeMainActivity.class);
                        WifiPassword.debug(false);
                        WifiPassword.setWifiNotification(setting.getBoolean());
                    }
                });
                LeDownloadManager.getInstance().getIterceptConfig();
                // Forces the smartconnect setting to true if it is false, so after the first run
                // it always reads true.
                final BooleanSetting smartConnect = new BooleanSetting(DataType.BOOLEAN,
                    "smartconnect", false);
                if (!smartConnect.getBoolean()) {
                    smartConnect.setValue(true);
                }
                return null;
            }

            @Override
            protected void onProgress(Integer... values) {
            }

            // With no upgrade and the splash enabled, update checks are queued as a priority-10
            // task. Otherwise they run right away in this callback.
            @Override
            protected void onResult(String result) {
                if (!upgradeDetected && showSplash) {
                    postUiTask(new PrioritizedTask(10) {
                        @Override
                        public void runSafely() {
                            checkUpdates();
                        }
                    });
                } else {
                    checkUpdates();
                }
            }
        };
        asyncLoader.start();
    }

    /**
     * Locks portrait and loads the initial theme, then picks one of three start paths. On an
     * upgrade that LeCustomManager allows an intro for, explore init runs and the intro is shown.
     * With the splash enabled, the welcome view is shown and explore init is queued. Otherwise
     * explore init runs and the main view is shown directly. Statistics init and the
     * data-connection listener are set up in every case.
     */
    private void setupContentView() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        LeThemeManager.getInstance().initialThemeWhenFirstLoad();
        boolean showSplashView = false;
        if (upgradeDetected && LeCustomManager.getInstance().shouldShowIntro()) {
            initEventAndExplore();
            showIntroView();
        } else if (showSplash) {
            // True means no welcome view could be made, and showMainContent then shows the main
            // view without the 2000 ms delay.
            showSplashView = showSplashView();
            postUiTask(new PrioritizedTask(10) {
                @Override
                public void runSafely() {
                    initEventAndExplore();
                }
            });
            showMainContent(showSplashView);
        } else {
            initEventAndExplore();
            showMainView();
        }
        initStatistics();
        LeTelephonyManager.getInstance().registerListener(
            PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
    }

    /**
     * Started 500 ms after the main view appears, and only on the path with no welcome view.
     */
    private void initPush() {
        PushUtils.startPush(LeMainActivity.this, PushAgent.getInstance(LeMainActivity.this));
    }

    /**
     * Runs the update checks for settings, next-agent and read mode, then posts a runnable that
     * tells the home page start-up has finished, except for custom builds, and sets mainPageReady.
     * It then loads the default page, notifies the explore layer and initialises the network
     * manager.
     */
    private void checkUpdates() {
        LeSettingManager.getInstance();
        LeUpdateManager.getInstance().checkUpdateSUS();
        LeNextAgentManager.checkUpdate();
        LeReadModeManager.checkUpdate();

        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeImageModelManager.getInstance();
                if (mainFeatureView != null) {
                    if (!LeCustomManager.getInstance().isZukCustom()) {
                        PageScrollContract.PageScrollListener interfc = LeHomeManager.getInstance().
                            getMainPageControlInterface();
                        if (interfc != null) {
                            interfc.onStartupFinished();
                        }
                    }
                }
                // Set even when mainFeatureView is null, so key dispatch and closeApp behave as
                // ready from here on.
                mainPageReady = true;
            }
        });

        LeCustomManager.getInstance().loadDefaultPage();
        notifyExploreJustStarted();
        LeNetworkManager.getInstance().init();
    }

    private void notifyExploreJustStarted() {
        LeExploreManager.onJustStarted(this);
    }

    /**
     * Touches the event-center singleton, sets the night-mode preference from the background-data
     * state, and creates the explore layer here only when LeCustomManager wants it early;
     * otherwise onPrepare does it.
     */
    private void initEventAndExplore() {
        LeEventCenter.getInstance();
        updateBackgroundDataState();
        if (LeCustomManager.getInstance().shouldInitExplorerEarly()) {
            LeExploreManager.onActivityCreate(this);
        }
    }

    /**
     * Queued rather than run at once; statisticsInited becomes true only after init, and the entry
     * event carries startTime as "time".
     */
    private void initStatistics() {
        PrioritizedTask task = new PrioritizedTask(10) {
            @Override
            public void runSafely() {
                LeStatisticsManager.init();
                statisticsInited = true;
                ParamMap param = new ParamMap();
                param.put(1, "time", String.valueOf(startTime));
                LeStatisticsManager.trackEvent("entry",
                    "entryenter", null, 0, param);
            }
        };
        postUiTask(task);
    }

    /**
     * intoMain is true when no welcome view exists: the main view then replaces the content on the
     * next UI post, and push starts 500 ms later. Otherwise the welcome view stays up for 2000 ms
     * before the main view replaces it and the welcome resources are released. The RootView
     * creation is posted before either show runnable, and showMainView also builds it if it is
     * still null.
     */
    private void showMainContent(final boolean intoMain) {
        postUiTask(new PrioritizedTask(10) {
            @Override
            public void runSafely() {
                if (mainFeatureView == null) {
                    SafeRunnable task = new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            mainFeatureView = new RootView(LeMainActivity.this);
                        }
                    };
                    LeControlCenter.getInstance().postToUiThread(task);
                }
                if (intoMain) {
                    LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            showMainView();
                            updateNetworkState(true);
                            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                                @Override
                                public void runSafely() {
                                    initPush();
                                }
                            }, 500);

                        }
                    });
                } else {
                    LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            showMainView();
                            updateNetworkState(true);

                            WelcomePageManager.getInstance().release();
                        }
                    }, 2000);
                }
            }
        });
    }

    /**
     * Returns true when WelcomePageManager gives no view, telling the caller to go straight to the
     * main view. Otherwise the welcome view becomes the content and returns false. A tap on it
     * jumps to the main view early, but only once the RootView has been built.
     */
    private boolean showSplashView() {
        View v = WelcomePageManager.getInstance().createWelcomeView(this);
        if (v == null) return true;
        setContentView(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainFeatureView != null) {
                    showMainView();
                    WelcomePageManager.getInstance().release();
                }
            }
        });
        return false;
    }

    /**
     * Does nothing until the RootView exists. On an inner version change it shows a one-button
     * message dialog whose OK just dismisses it.
     */
    public void runPendingCallbacks() {
        if (mainFeatureView == null) return;
        if (LeVersion.getInstance().isInnerVersionChange()) {
            String title = getString(R.string.common_prompt);
            String msg = getString(R.string.inner_test_msg);

            final OverlayDialog app_error_dialog = new OverlayDialog(this);
            MessageDialogContent messageDialogContent = new MessageDialogContent(this);
            messageDialogContent.setTitle(title);
            messageDialogContent.setMessage(msg);
            messageDialogContent.getMessageView().setGravity(Gravity.LEFT);
            messageDialogContent.setHasCancelButton(false);
            messageDialogContent.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    app_error_dialog.dismiss();
                }
            });
            app_error_dialog.setContentView(messageDialogContent);
            app_error_dialog.show();

            return;
        }
    }

    /**
     * True only when the overlay is attached and its listener consumes the event; dispatchKeyEvent
     * then returns true without handling the key itself.
     */
    private boolean dispatchToSuperior(KeyEvent event) {
        return clearFocus() && superiorContainer.listener != null
            && superiorContainer.listener.onKey(event);
    }

    /**
     * Returns true exactly when superiorContainer exists and is attached to a parent; it does not
     * change focus itself.
     */
    public boolean clearFocus() {
        return superiorContainer != null && superiorContainer.getParent() != null;
    }

    /**
     * Ignores null views. The container is built once and reused; any view it is showing is
     * dismissed first, which calls the old listener's onDismiss. The container then becomes the
     * whole content view.
     */
    public void showSuperiorView(View view, KeyListenerView.KeyListener listener) {
        if (view == null) return;
        if (superiorContainer == null) {
            superiorContainer = new KeyListenerView(this);
            superiorContainer.setContentDescription("superiorview");
        }
        if (clearFocus()) {
            removeSuperiorView();
        }
        superiorContainer.addContentView(view, listener);
        setContentView(superiorContainer);
    }

    /**
     * Clearing introView re-enables intent handling, which hasIntroView blocks in onPrepare and
     * onResumeExplore. The intent is then handled without force, and the pending version dialog is
     * checked.
     */
    public void onIntroFinished() {
        introView = null;
        handleIntent(false);
        runPendingCallbacks();
    }

    /**
     * Shows the intro only when upgradeDetected is set, and builds the RootView 10 ms later so
     * handleIntent has a view once the intro finishes.
     */
    private void showIntroView() {
        if (upgradeDetected) {
            introView = new IntroView(this);
            introView.setContentDescription("introview");
            setContentView(introView);
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    if (mainFeatureView == null) {
                        mainFeatureView = new RootView(LeMainActivity.this);
                    }
                }
            }, 10);
        }
    }

    private boolean hasIntroView() {
        return introView != null;
    }

    /**
     * Builds the RootView if needed and makes it the content with a white window background. Any
     * overlay is dismissed with its listener's onDismiss and then dropped, so the next
     * showSuperiorView builds a new container.
     */
    public void showMainView() {
        if (mainFeatureView == null) {
            mainFeatureView = new RootView(this);
        }
        setContentView(mainFeatureView);
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        if (superiorContainer != null) {
            removeSuperiorView();
            superiorContainer = null;
        }
    }

    /**
     * Calls the overlay listener's onDismiss before clearing the children, so the listener sees
     * the dismissal while its view is still attached; callers must make sure superiorContainer is
     * non-null.
     */
    private void removeSuperiorView() {
        if (superiorContainer.listener != null) {
            superiorContainer.listener.onDismiss();
        }
        superiorContainer.removeAllViews();
    }

    /**
     * The night-mode preference ends up false only on a restricted channel where background data
     * is disabled; every other case sets it true.
     */
    private void updateBackgroundDataState() {
        if (ChannelInfo.isRestrictedChannel()) {
            if (LeNetworkManager.isBGDataDisabled()) {
                AppPreferences.setNightModeEnabled(false);
                return;
            }
        }
        AppPreferences.setNightModeEnabled(true);
    }

    private void onBackHookEmpty() {
    }

    /**
     * Without a RootView it exits with no dialog. Otherwise, when LeControlCenter does not consume
     * back: a third-party invocation hides the activity and clears the flag, a custom build sends
     * the task to the background, and any other case asks to exit with the dialog.
     */
    private void handleBackPressed() {
        if (mainFeatureView == null) {
            onExitRequested(false);
        } else if (!LeControlCenter.getInstance().
            onBackPressed()) {
            if (LeControlCenter.getInstance().get3rdInvokeFlag()) {
                LeControlCenter.getInstance().hideMainActivity();
                LeControlCenter.getInstance().set3rdInvokeFlag(false);
            } else if (LeCustomManager.getInstance().isZukCustom()) {
                moveTaskToBackground();
            } else {
                onExitRequested(true);
            }
        }
    }

    public void moveTaskToBackground() {
        moveTaskToBack(true);
    }

    /**
     * The first press shows a toast and arms backPressedOnce for EXIT_CONFIRM_DELAY_MS; a second
     * press inside that window closes the app. It needs mainFeatureView to post the reset.
     */
    private void handleDoubleBackExit() {
        if (backPressedOnce) {
            closeApp();
        } else {
            backPressedOnce = true;
            StringUtils2.showToast(LeMainActivity.this, R.string.app_press_again_exit);
            mainFeatureView.postDelayed(new SafeRunnable() {
                @Override
                public void runSafely() {
                    backPressedOnce = false;
                }
            }, EXIT_CONFIRM_DELAY_MS);
        }
    }

    /**
     * With showDialog false, for example when back arrives with no RootView, closeApp runs
     * directly whatever the stored preference says.
     */
    public void onExitRequested(boolean showDialog) {
        // exitNotRemindPref is what the exit dialog stores from its "not remind again" box. Once
        // it is set, exit skips the dialog.
        boolean isShowExit = AppPreferences.exitNotRemindPref.getBoolean();
        if (showDialog && !isShowExit) {
            showExitDialog();
        } else {
            closeApp();
        }
    }

    /**
     * The clear-history box starts from exitClearRecordPref and the second box from
     * exitNotRemindPref. OK stores both field values, dismisses the dialog and closes the app,
     * while Cancel only dismisses it, so the stored preferences change only through OK.
     */
    private void showExitDialog() {
        final OverlayDialog exitDialog = new OverlayDialog(this);
        CheckBoxListView checkBoxListView = new CheckBoxListView(this);
        checkBoxListView.setTitle(R.string.menu_exit_msg);
        String text = getResources().getString(R.string.menu_exit_clear);
        clearDataOnExit = AppPreferences.exitClearRecordPref.getBoolean();
        Logger.debug("gyy:isClearCheck:" + clearDataOnExit);
        checkBoxListView.addCheckBox(text, clearDataOnExit, new LabeledCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                clearDataOnExit = checked;
            }
        });
        boolean remindAgain = AppPreferences.exitNotRemindPref.getBoolean();
        checkBoxListView.addCheckBox(getResources().getString(R.string.not_remind_again), remindAgain, new
            LabeledCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(boolean checked) {
                    notRemindAgain = checked;
                }
            });
        checkBoxListView.setTextColor(LeThemeOldApi.getDialogContentTextColor());
        checkBoxListView.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.exitClearRecordPref.setValue(clearDataOnExit);
                AppPreferences.exitNotRemindPref.setValue(notRemindAgain);
                exitDialog.dismiss();
                closeApp();
            }
        });
        checkBoxListView.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        exitDialog.setContentView(checkBoxListView);
        exitDialog.showWithAnim();
    }

    /**
     * On a custom build that is not flagged for the background, it records a global exit flag. If
     * the main page is not yet marked ready, the first call only sets mainPageReady and returns,
     * so a second call is needed to exit. It then saves sessions, notifies the home view, and on a
     * faster device finishes and recycles; on other devices it records the pause and kills the
     * process.
     */
    public void closeApp() {
        Logger.info("try close app>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        if (LeCustomManager.getInstance().isZukCustom() && !AppPreferences.GlobalBackgroundFlag.getBoolean()) {
            AppPreferences.GlobalExitFlag.setValue(true);
        }
        if (!mainPageReady) {
            mainPageReady = true;
            return;
        }
        SessionManager.saveOnExit();
        HomeViewControl.ControlInterface hvci = LeHomeManager.getInstance().getHomeViewControlInterface();
        if (hvci != null) {
            hvci.onAppExit();
        }
        // Deletes the history entries older than this activity's start time, using the value
        // recorded in onCreate.
        if (AppPreferences.exitClearRecordPref.getBoolean()) {
            long before = getStartTime();
            HistoryManager.getInstance().deleteOlderThan(before);
        }
        if (LeDownloadManager.isCanCloseDownloadService()) {
            LeDownloadManager.killDownloadService();
        }
        // Set before onLeaveCleanup and finish, so the later onPause and onStop callbacks see that
        // the activity is closing.
        closing = true;

        onLeaveCleanup();
        boolean goodMachine = DeviceInfo.isGoodMachine();
        Logger.info("cw close good machine:" + goodMachine);
        // finish() runs before recycleResources; the recycled flag then stops destroyViews from
        // recycling twice. The kill path calls onPauseTrack itself because onPause will not run
        // after the process dies.
        if (goodMachine) {
            stopExploreLoading();
            finish();
            recycleResources();
        } else {
            onPauseTrack();
            killProcess();
        }
        Logger.info("close it>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
    }

    private void stopExploreLoading() {
        LeExploreManager exploreWrapper = LeControlCenter.getInstance().getCurrentExploreWrapper();
        if (exploreWrapper != null) {
            exploreWrapper.stopLoading();
        }
    }

    /**
     * Kills the current process by its own pid.
     */
    private void killProcess() {
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    /**
     * Creates the list on first use and ignores a listener that is already registered.
     */
    public void addTouchListener(TouchListener listener) {
        if (touchListeners == null) {
            touchListeners = new ArrayList<TouchListener>();
        }
        if (!touchListeners.contains(listener)) {
            touchListeners.add(listener);
        }
    }

    public void removeTouchListener(TouchListener listener) {
        if (touchListeners != null) {
            touchListeners.remove(listener);
        }
    }

    /**
     * Every registered listener sees each touch before normal dispatch but cannot consume it; the
     * result always comes from super. Listeners must not add or remove themselves inside
     * handleTouch, because the list is iterated directly.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchListeners != null) {
            for (TouchListener listener : touchListeners) {
                listener.handleTouch(event);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returning false means no options menu is shown; the menu key is handled in dispatchKeyEvent
     * instead.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Broadcasts event 112 only when the orientation value actually changes; the soft input is
     * hidden on every configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation != orientation) {
            orientation = newConfig.orientation;
            LeEventCenter.getInstance().broadcastEvent(112);
        }
        super.onConfigurationChanged(newConfig);
        LeControlCenter.getInstance().hideInput();
    }

    /**
     * When LeTurnPageManager takes volume keys, volume down and up turn the page and the event is
     * consumed; otherwise they reach the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (LeTurnPageManager.getInstance().shouldHandleVolumnKey()) {
                    LeTurnPageManager.getInstance().handleVolumnKeyDown();
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (LeTurnPageManager.getInstance().shouldHandleVolumnKey()) {
                    LeTurnPageManager.getInstance().handleVolumnKeyUp();
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Consumes the volume key-up events that pair with the page-turn key-downs, so the default
     * volume handling does not run for them.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (LeTurnPageManager.getInstance().shouldHandleVolumnKey()) {
                    return true;
                }
                return super.onKeyUp(keyCode, event);
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (LeTurnPageManager.getInstance().shouldHandleVolumnKey()) {
                    return true;
                }
                return super.onKeyUp(keyCode, event);
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Until mainPageReady is set and the activity is alive, every key is consumed without
     * handling, including back. After that, overlay listeners get the first chance. Each ACTION_UP
     * other than DPAD_CENTER returns true here, so super, and with it onKeyUp, sees only
     * DPAD_CENTER ups. Down events go through super, which is where onKeyDown runs.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean next;
        if (!mainPageReady || !ActivityStateHelper.isAlive(this)) {
            next = true;
            Logger.logWithTag("CW", "MainActivity not ready");
        } else {
            int action = event.getAction();
            if (action == KeyEvent.ACTION_DOWN) {
                keyDownHandled = true;
            }
            // The value captured before the up event clears the flag; for example, a back key
            // pressed before the activity was ready and released after has downHandled false, so
            // it is consumed without acting as back.
            boolean downHandled = keyDownHandled;
            if (action == KeyEvent.ACTION_UP) {
                keyDownHandled = false;
            }
            if (dispatchToSuperior(event)) {
                next = true;
            } else {
                next = false;
                if (action == KeyEvent.ACTION_UP) {
                    if (downHandled) {
                        switch (event.getKeyCode()) {
                            case KeyEvent.KEYCODE_BACK:
                                handleBackPressed();
                                return true;
                            // The headset hook is forwarded to AudioManager; the break then falls
                            // through to the return below, which consumes it.
                            case KeyEvent.KEYCODE_HEADSETHOOK:
                                AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
                                am.dispatchMediaKeyEvent(event);
                                break;
                            case KeyEvent.KEYCODE_MENU:
                                WindowView currentView = LeControlCenter.getInstance()
                                    .getCurrentShowingWindow();
                                // A menu press on an explore window hides the soft input first. An
                                // open dialog swallows the key; otherwise the feature view may
                                // consume it, and if it does not, LeControlCenter's menu opens.
                                if (currentView != null && currentView instanceof ExploreWindow) {
                                    LeControlCenter.getInstance().hideInput();
                                }
                                if (mainFeatureView != null) {
                                    if (mainFeatureView.isDialogShowing()) {
                                        return true;
                                    } else if (mainFeatureView.getFeatureView() != null &&
                                        mainFeatureView.getFeatureView().onMenuKey()) {
                                        return true;
                                    } else {
                                        LeControlCenter.getInstance().onMenuClick();
                                        return true;
                                    }
                                } else {
                                    LeControlCenter.getInstance().onMenuClick();
                                    return true;
                                }
                        }
                    }
                    if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER) {
                        return true;
                    }
                }
                next = super.dispatchKeyEvent(event);
            }
        }
        return next;
    }

    /**
     * Lets the explore layer start with whatever web view is currently showing.
     */
    @Override
    protected void onStart() {
        Logger.logWithTag("CW", "mainactivity start");
        super.onStart();
        LeExploreManager.onActivityStart(this, LeControlCenter.getCurrentShowingWebView());
    }

    /**
     * Marks the main page ready, starts clipboard listening and records resumeTime for the stay
     * duration. Resume tracking runs now if statistics are initialised, otherwise it is queued
     * behind them. Explore resume runs now when the RootView exists, otherwise as a
     * default-priority task.
     */
    @Override
    protected void onResume() {
        Logger.logWithTag("CW", "zyb mainactivity resume");
        super.onResume();

        mainPageReady = true;
        clipboardListening = true;
        resumeTime = System.currentTimeMillis();
        MediaPlayerManager.getInstance().resumeServices();
        LeEventCenter.getInstance().broadcastEvent(98);
        if (statisticsInited) {
            onResumeTrack();
        } else {
            postUiTask(new PrioritizedTask(10) {
                @Override
                public void runSafely() {
                    onResumeTrack();
                }
            });
        }
        if (mainFeatureView != null) {
            onResumeExplore();
        } else {
            postUiTask(new PrioritizedTask() {
                @Override
                public void runSafely() {
                    onResumeExplore();
                }
            });
        }
    }

    /**
     * Restores the page-view count from preferences into LeStatisticsManager, the reverse of
     * onPauseTrack. When the intent carries is_wifi_connected, it reports that value with whether
     * the head graph shows a solid WiFi state.
     */
    private void onResumeTrack() {
        LeStatisticsManager.trackResume(this, 1000, null);
        LeStatisticsManager.sPvCount = AppPreferences.pvCountPref.getInt();

        LeNewStatisticsManager.getInstance().doStatisticsOnResume();
        LeUserProfileManager.getInstance().checkUserProfile();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("is_wifi_connected")) {
            StatusBarContract.StatusBarColorView schi = LeHomeManager.getInstance().getHeadGraphViewControlInterface();
            boolean solidWifi = schi != null && schi.isWifiSolid();
            boolean connectWifi = bundle.getBoolean("is_wifi_connected");
            HeadGraphStatsReporter headGraphStatistics = new HeadGraphStatsReporter();
            headGraphStatistics.trackWifiBack(solidWifi, connectWifi);
        }
    }

    /**
     * Saves the page-view count and, when resumeTime is set, reports the stay; for example, a
     * resume at 10,000 ms and a pause at 70,000 ms report "60000". Resetting resumeTime to 0 stops
     * a second call before the next resume from reporting again.
     */
    private void onPauseTrack() {
        LeStatisticsManager.trackPause(this, 1001, null);
        AppPreferences.pvCountPref.setValue(LeStatisticsManager.sPvCount);
        LeNewStatisticsManager.getInstance().doStatisticsOnPause();

        if (resumeTime > 0) {
            ParamMap pm = new ParamMap();
            pm.put(1, "duration", String.valueOf
                (System.currentTimeMillis() - resumeTime));
            LeStatisticsManager.trackEvent("app",
                "stay", null, 0, pm);
            resumeTime = 0;
        }
    }

    /**
     * Posts explore resume and intent handling, which is skipped during the intro, then resumes
     * downloads and refreshes the status bar, reward, user info and head graph. One second later
     * it registers the clipboard listener. Any earlier listener is removed first, so repeated
     * resumes leave only one, and the clipboardListening check stops registration after onDestroy.
     */
    private void onResumeExplore() {
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeExploreManager.onActivityResume(LeMainActivity.this);
                if (!hasIntroView()) {
                    Logger.debug("zyb handle Intent!");
                    handleIntent(false);
                }
            }
        });

        LeDownloadManager.resumeDownload();
        StatusBarUtil.update();

        LeRewardPointManager.getInstance().finishRewardPointTask(1);
        LeUserCenterManager.getInstance().loadUserInfo();

        StatusBarContract.StatusBarColorView schi = LeHomeManager.getInstance().getHeadGraphViewControlInterface();
        if (schi != null) {
            schi.refresh();
        }
        TaskScheduler.getInstance().postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager != null && clipboardListening && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if (clipboardListener != null) {
                        clipboardManager.removePrimaryClipChangedListener(clipboardListener);
                    }
                    clipboardListener = new
                                                                       ClipboardManager.OnPrimaryClipChangedListener() {
                                                                           @Override
                                                                           public void onPrimaryClipChanged() {
                                                                               // Only changes that AppUtils recognises as a link go
                                                                               // further; other clipboard content is ignored.
                                                                               String text = AppUtils.getClipboardLink(LeMainActivity.this);
                                                                               if (text != null) {
                                                                                   LeStatisticsManager.trackEvent("clipboard_popup",
                                                                                       "click", null, 0);
                                                                                   // The link is kept in a static field. The
                                                                                   // notification's ACTION_VIEW_SETTING intent comes
                                                                                   // back through handleIntent, which opens
                                                                                   // the link carried in the intent.
                                                                                   clipboardText = text;
                                                                                   // While the browser is in front, the link is also offered in place.
                                                                                   ClipBoardView clipView = new ClipBoardView(LeMainActivity.this, text);
                                                                                   // Offers the link in a floating view on top of the
                                                                                   // current screen.
                                                                                   LeControlCenter.getInstance().showFloatView(clipView, clipView.getToastListener());
                                                                                   // The notification intent reopens this activity with
                                                                                   // ACTION_VIEW_SETTING and the link as
                                                                                   // clipboard_text; handleIntent routes that action to
                                                                                   // openClipboardUrl.
                                                                                   Intent intent = new Intent(LeMainActivity.this, LeMainActivity.class);
                                                                                   intent.setAction(ACTION_VIEW_SETTING);
                                                                                   intent.putExtra("clipboard_text", text);
                                                                                   // Request code 0 with FLAG_UPDATE_CURRENT reuses one
                                                                                   // PendingIntent, so its extra is replaced by the
                                                                                   // newest link.
                                                                                   PendingIntent pendingIntent = PendingIntent.getActivity(LeMainActivity.this,
                                                                                       0,
                                                                                       intent,
                                                                                       PendingIntent.FLAG_UPDATE_CURRENT);
                                                                                   NotificationManager notifyManager = (NotificationManager)
                                                                                       getSystemService(Context.NOTIFICATION_SERVICE);
                                                                                   NotificationCompat.Builder builder = new NotificationCompat.Builder(LeMainActivity.this);
                                                                                   builder.setContentTitle(LeMainActivity.this.getResources().
                                                                                       getString(R.string.new_link_in_clip_board_toast));
                                                                                   builder.setContentText(text);
                                                                                   builder.setContentIntent(pendingIntent);
                                                                                   builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                                                                                   builder.setLargeIcon(BitmapFactory.decodeResource
                                                                                       (LeMainActivity.this.getResources(),
                                                                                           R.drawable.ic_launcher_browser));
                                                                                   builder.setAutoCancel(true);
                                                                                   builder.setFullScreenIntent
                                                                                       (pendingIntent, true);
                                                                                   builder.setSmallIcon(R.drawable
                                                                                       .history_icon);
                                                                                   Notification notifi = builder.build();

                                                                                   notifi.flags = Notification.FLAG_AUTO_CANCEL;

                                                                                   // Id 0 is used every time, so a new link replaces
                                                                                   // the previous notification instead of adding
                                                                                   // another.
                                                                                   notifyManager.notify(0, notifi);
                                                                               }
                                                                           }
                                                                       };
                    clipboardManager.addPrimaryClipChangedListener(clipboardListener);
                }
            }
        }, 1000);
    }

    /**
     * Replacing the stored intent means the next handleIntent, run from onResumeExplore, sees this
     * intent, which does not yet carry MAIN_INTENT_HANDLED.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Runs whenever the app leaves, from closeApp or moveTaskToBack. When the keep-alive check
     * passes, the explore layer is not paused or stopped on the next onPause and onStop, and
     * onDestroy passes true to the explore manager. Any pending update install also starts here.
     */
    private void onLeaveCleanup() {
        if (LeKeepAliveChecker.shouldKeepAlive(this)) {
            setExplorePausable(false);
        }
        LeUpdateManager.getInstance().installNewVersionWhenExit();
    }

    /**
     * Returns without doing anything while the RootView is missing or the intent is already
     * marked. A set-default-browser intent is consumed first. Intents launched from history
     * restore the session; otherwise the action picks the handler, and most handlers clear the
     * screen before opening their page. An intent with no action loads the default page only when
     * force is true, as it is from onPrepare. The intent is then marked handled, and the
     * default-browser bar may be offered.
     */
    public void handleIntent(boolean force) {
        if (mainFeatureView == null)
            return;
        Intent intent = getIntent();
        if (intent == null || intent.getBooleanExtra(MAIN_INTENT_HANDLED, false)) {
            return;
        }
        LeControlCenter.getInstance().set3rdInvokeFlag(false);
        LeDefaultAppManager defaultAppManager = LeDefaultAppManager.getInstance();
        if (defaultAppManager.onReceiveSetDefaultBrowserIntent(intent, LeMainActivity.this)) {
            intent.putExtra(LeMainActivity.MAIN_INTENT_HANDLED, true);
            return;
        }
        Logger.debug("zyb handle intent start ");
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            Logger.debug("zyb handle intent start try reStore");
            Logger.debug("zyb onResume from home!!!!!!");
            restoreSession();
        } else {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(Intent.ACTION_VIEW)) {
                    // Shows the bar for view intents when this app is not the default browser, the
                    // bar has not been shown in this process, the model string does not contain
                    // the checked literal, and the user has not closed the bar before.
                    if (!firstLaunch && !defaultBrowserPromptShown && !Build.MODEL.contains("ZUK")) {
                        DefaultBrowserBar floatView = new DefaultBrowserBar(LeMainActivity.instance);
                        if (!clickCloseSetting.getBoolean()){
                            LeControlCenter.getInstance().showFloatView(floatView, floatView.createAnchorCallback());
                            LeStatisticsManager.trackEvent("setting",
                                "click", null, 0);
                            defaultBrowserPromptShown = true;
                        }
                    }
                    LeControlCenter.getInstance().clearScreen();
                    openIntentUrl(intent);
                } else if (action.equals(LeDownloadManager.ACTION_NOTIFICATION_CLICKED)) {
                    LeControlCenter.getInstance().clearScreen();
                    showDownloads();
                } else if (action.equals(LeShortcutUtil.ACTION_INVOKE_FROM_LAUNCHER)) {
                    LeControlCenter.getInstance().clearScreen();
                    openFromLauncher(intent, force);
                } else if (action.equals(LeAppManager.ACTION_LITE_LAUCHER)) {
                    LeAppManager.handleLaucher(intent);
                } else if (action.equals(Intent.ACTION_SEARCH)) {
                    LeControlCenter.getInstance().clearScreen();
                    runSearchIntent(intent);
                } else if (action.equals(Intent.ACTION_WEB_SEARCH)) {
                    LeControlCenter.getInstance().clearScreen();
                    runWebSearchIntent(intent);
                } else if (action.equals("com.lenovo.browser.CAPTURE")) {
                    LeControlCenter.getInstance().jumpFromCapture(intent);
                } else if (action.equals("com.lenovo.browser.action.VIEW_DETAIL")) {
                    LeControlCenter.getInstance().clearScreen();
                    openHomeDetail(intent);
                } else if (action.equals(LeMainActivity.ACTION_VIEW_SETTING)) {
                    Logger.debug("zn handle intent start +++00");
                    LeStatisticsManager.trackEvent("clipboard",
                        "click", null, 0);
                    LeControlCenter.getInstance().clearScreen();
                    openClipboardUrl();
                } else {
                    Logger.debug("zyb handle intent start try reStore");
                    restoreSession();
                }
            } else {
                loadDefaultPageIfNeeded(force);
            }
        }
        // 添加书签处理
        if (Intent.ACTION_INSERT.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                try {
                    String title = bundle.getString("title");
                    String url = bundle.getString("url");
                    LeBookmarkManager.getInstance().addBookmark(title, url);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
        // Marked after every branch except the set-default-browser return, so an intent whose
        // handler failed to open anything is still not handled again.
        intent.putExtra(MAIN_INTENT_HANDLED, true);
        // The bar is shown only while defaultBrowserSetting is false, and the setting is then set
        // true, so this bar appears at most once while that stored value holds.
        if (!firstLaunch && !Build.MODEL.contains("ZUK")) {
            DefaultBrowserBar floatView = new DefaultBrowserBar(LeMainActivity.instance);
            if(!defaultBrowserSetting.getBoolean()){
                LeControlCenter.getInstance().showFloatView(floatView, floatView.createAnchorCallback());
                LeStatisticsManager.trackEvent("setting",
                    "click", null, 0);
            }
            defaultBrowserSetting.setValue(true);
        }
    }

    /**
     * The URI is normalised with UrlUtils.fixUrl, and an empty result opens nothing. Read mode may
     * take the intent over; otherwise the URL opens in a new window with the other windows
     * detached. The third-party flag is set unless LeControlCenter.isGreenTeanIntent matches, so
     * back then hides the activity.
     */
    private void openIntentUrl(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            String url = UrlUtils.fixUrl(uri.toString());
            if (!TextUtils.isEmpty(url)) {
                if (LeReadModeManager.getInstance().on3rdInvoking(intent))
                    return;
                LeControlCenter.getInstance().goUrlInNewWindow(url);
                LeControlCenter.getInstance().dettachOtherWindows();
                if (!LeControlCenter.getInstance().isGreenTeanIntent(intent)) {
                    LeControlCenter.getInstance().set3rdInvokeFlag(true);
                }
            }
        }
    }

    /**
     * A non-forced call does nothing, so a resume with an action-less intent keeps the current
     * page.
     */
    private void loadDefaultPageIfNeeded(boolean force) {
        if (force) {
            LeCustomManager.getInstance().loadDefaultPage();
        }
    }

    private void showDownloads() {
        LeDownloadManager.getInstance().showDownloadView();
    }

    private void openFromLauncher(Intent intent, boolean force) {
        Uri uri = intent.getData();
        if (uri != null) {
            if (intent.hasExtra("open_url")) {
                String url = intent.getStringExtra("open_url");
                if (url != null) {
                    if (url.startsWith("scanner://")) {
                        Intent scannerIntent = new Intent(instance, CaptureActivity.class);
                        scannerIntent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        instance.startActivity(scannerIntent);
                    } else if (url.startsWith("rss://")) {
                        LeRssManager.showFromLauncher();
                    } else {
                        openUrl(url, force);
                    }

                    return;
                }
            }
            if (uri != null)
                openUrl(uri.toString(), force);
        }
    }

    /**
     * Full screen is left first. A forced call loads the URL in the current window, while any
     * other call opens a new window and detaches the others.
     */
    private void openUrl(String url, boolean force) {
        if (LeControlCenter.getInstance().isFullScreening()) {
            LeControlCenter.getInstance().exitFullScreen();
        }
        if (force) {
            LeControlCenter.getInstance().goUrl(url);
        } else {
            LeControlCenter.getInstance().goUrlInNewWindow(url);
            LeControlCenter.getInstance().dettachOtherWindows();
        }
    }

    /**
     * Builds a search URL from the SearchManager.QUERY extra and opens it in a new window; a
     * missing extras bundle throws inside the try and is only logged.
     */
    private void runSearchIntent(Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            String query = bundle.getString(SearchManager.QUERY);
            LeControlCenter.getInstance().goUrlInNewWindow(LeSearchManager.getInstance().buildSearchUrl(query));
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Handles ACTION_WEB_SEARCH the same way as ACTION_SEARCH: the QUERY extra becomes a search
     * URL in a new window, and failures are logged.
     */
    private void runWebSearchIntent(Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            String query = bundle
                .getString(SearchManager.QUERY);

            LeControlCenter.getInstance().goUrlInNewWindow(LeSearchManager.getInstance().buildSearchUrl(query));
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * The intent's clipboard_text extra comes first and the static clipboardText is the fallback;
     * if neither is set, null is passed on to goUrl.
     */
    private void openClipboardUrl() {
        String url = getIntent().getStringExtra("clipboard_text");
        if (url == null) {
            url = clipboardText;
        }
        LeControlCenter.getInstance().goUrl(url);
    }

    /**
     * Acts only when a new home window opens. It switches the home view to page 2 and opens the
     * news item from the id, url and type extras. The first call after onCreate does this after
     * 1000 ms and later calls do it at once, since homePageReady is cleared on every call, even
     * when no window opened.
     */
    private void openHomeDetail(Intent intent) {
        if (LeControlCenter.getInstance().openNewHomeWindow() != null) {
            Bundle bundle = intent.getExtras();
            final int id = bundle.getInt("id");
            final String url = bundle.getString("url");
            final String type = bundle.getString("type");
            if (homePageReady) {
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        HomeViewControl.ControlInterface hvci =
                            LeHomeManager.getInstance().getHomeViewControlInterface();
                        NewsContracts.NewsPresenter nlvci =
                            LeHomeManager.getInstance().getNewsListViewControlInterface();
                        if (hvci != null) {
                            hvci.switchToPage(2);
                        }
                        if (nlvci != null) {
                            nlvci.openNews(url, id, type, 400, null);
                        }
                    }
                }, 1000);
            } else {
                HomeViewControl.ControlInterface hvci =
                    LeHomeManager.getInstance().getHomeViewControlInterface();
                NewsContracts.NewsPresenter nlvci =
                    LeHomeManager.getInstance().getNewsListViewControlInterface();
                if (hvci != null) {
                    hvci.switchToPage(2);
                }
                if (nlvci != null) {
                    nlvci.openNews(url, id, type, 400, null);
                }
            }
        }
        homePageReady = false;
    }

    /**
     * Permission results go straight to LePermissionManager.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
        grantResults) {
        LePermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions,
            grantResults);
    }

    /**
     * Records the pause, then pauses the explore layer unless explorePausable is false or
     * LeRabbitHoleApi asks not to. Video is paused only while an overlay is attached, through the
     * player module that ModuleJudger selects. Event 99 is broadcast unless the app is closing,
     * and the news list is reloaded before super.
     */
    @Override
    protected void onPause() {
        Logger.logWithTag("CW", "mainactivity pause");
        onPauseTrack();
        if (explorePausable && !LeRabbitHoleApi.getInstance().isShouldNotPause()) {
            LeExploreManager.onActivityPause(this);
        }
        if (clearFocus()) {
            if (ModuleJudger.getInstance().useMercury()) {
                LeVideoManager.getInstance().onActivityPause();
            } else {
                LeVideoManagerLegacy.getInstance().onActivityPause();

            }
        }
        if (!closing) {
            LeEventCenter.getInstance().broadcastEvent(99);
        }
        NewsContracts.NewsPresenter nlvci = LeHomeManager.getInstance().getNewsListViewControlInterface();
        if (nlvci != null) {
            nlvci.reload();
        }
        super.onPause();

    }

    /**
     * Stops the explore layer under the same conditions as onPause. Then, unless the app is
     * closing, explorePausable is reset, so a keep-alive request from onLeaveCleanup covers only
     * one pause/stop cycle.
     */
    @Override
    protected void onStop() {
        Logger.logWithTag("CW", "mainactivity stop");
        if (explorePausable && !LeRabbitHoleApi.getInstance().isShouldNotPause()) {
            LeExploreManager.onActivityStop(this, LeControlCenter.getCurrentShowingWebView());
        }
        if (!closing) {
            explorePausable = true;
        }
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Clipboard listening is turned off before the listener is removed, so a delayed registration
     * still pending from onResumeExplore adds nothing. Statistics are destroyed and
     * statisticsInited cleared, so a new activity will init them again.
     */
    @Override
    protected void onDestroy() {
        Logger.info("cw mainactivity destroy 0");
        clipboardListening = false;
        if (clipboardManager != null && clipboardListener != null) {
            clipboardManager.removePrimaryClipChangedListener(clipboardListener);
            clipboardListener = null;
        }
        LeStatisticsManager.destroy();
        statisticsInited = false;
        MediaPlayerManager.getInstance().releaseServices();
        destroyViews();
        Logger.info("LeBrowser reenter end");
        super.onDestroy();
    }

    /**
     * Recycles shared managers unless closeApp already did. A ClickableOverlay then replaces the
     * content so the released views are detached, and the root, overlay and intro references are
     * dropped. The explore layer is told whether it was kept alive, and the static instance is
     * cleared only when LeBasicContainer.checkContext accepts this activity.
     */
    private void destroyViews() {
        if (!recycled) {
            recycleResources();
        }
        setContentView(new ClickableOverlay(this));
        if (mainFeatureView != null) {
            mainFeatureView.release();
            mainFeatureView = null;
        }
        if (superiorContainer != null) {
            superiorContainer = null;
        }
        if (introView != null) {
            introView = null;
        }
        OverlayDialog.recycle();
        LeExploreManager.onActivityDestory(this, !explorePausable);
        LeBasicManager.lazyRecycle();
        if (LeBasicContainer.checkContext(this)) {
            instance = null;
        }
    }

    /**
     * Releases the activity state helper and the shared managers, then sets recycled so this runs
     * once per activity.
     */
    private void recycleResources() {
        ActivityStateHelper.release(this);
        LeBasicManager.eagerRecycle();
        LeControlCenter.recycle();
        LePermissionManager.recycle();
        recycled = true;
    }

    /**
     * Logs each content change by its content description; v must not be null, since its
     * description is read after super.
     */
    @Override
    public void setContentView(View v) {
        super.setContentView(v);
        Logger.debug("activity setcontentview " + v.getContentDescription());
    }

    /**
     * Every move to the background through this method, including moveTaskToBackground, runs the
     * leave cleanup first.
     */
    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        onLeaveCleanup();
        return super.moveTaskToBack(nonRoot);
    }

    /**
     * Receives every touch event from dispatchTouchEvent before normal dispatch; it has no way to
     * consume the event.
     */
    public interface TouchListener {
        void handleTouch(MotionEvent ev);
    }

    /**
     * Creation time from onCreate; closeApp uses it as the cut-off when clearing history on exit.
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * All queued PrioritizedTasks go to the shared TaskScheduler. Start-up work here uses priority
     * 10, and the onResume fallback uses the default constructor.
     */
    public void postUiTask(PrioritizedTask task) {
        TaskScheduler.getInstance().schedule(task);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Called with false by onLeaveCleanup; onStop sets it back to true unless the app is closing.
     */
    public void setExplorePausable(boolean explorePausable) {
        this.explorePausable = explorePausable;
    }

    /**
     * Runs once per activity because intentPending is cleared on the first call. A missing or
     * non-restorable entry is skipped. For example, a session saved 20 minutes ago is 1,200,000 ms
     * old, which is more than 900,000, so restoreExpired is used.
     */
    public void restoreSession() {
        Logger.debug("zyb processed is " + intentPending);
        if (intentPending) {
            intentPending = false;
            SessionManager.SessionEntry entry = SessionManager.getLastSession();
            if (entry != null && entry.isRestorable()) {
                // sessions older than 15 minutes are restored differently
                if (System.currentTimeMillis() - entry.getTime() > 900000L) {
                    SessionManager.restoreExpired(entry, this);
                } else {
                    SessionManager.restore(entry);
                }
            }
        }
    }

    /**
     * Writes float_video_view into the WebViewChromiumPrefs shared preferences file; apply()
     * stores it asynchronously.
     */
    public void setFloatVideoView(boolean showFloatView) {
        SharedPreferences share = getApplicationContext().getSharedPreferences
            ("WebViewChromiumPrefs", Context.MODE_PRIVATE);
        share.edit().putBoolean("float_video_view", showFloatView).apply();
    }
}
