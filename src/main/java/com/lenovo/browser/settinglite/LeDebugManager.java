/*
 * Builds a hidden developer settings screen and opens it from the about icon's click listener.
 * genPanelList assembles cards from a few builders: plain text, long text with a full-screen
 * detail page, entry cards that open a view, switches, option dialogs and edit fields. Each
 * builder takes a SafeRunnable and, before calling runSafely, writes the user's input into its
 * mData field: a Boolean from a switch, the selected option id from a dialog, or the typed string
 * from an edit field. Several cards are returned empty and filled later by a background load or a
 * posted task calling setTitle, which the long text card overrides to replace its shown value.
 * Server and engine choices are written to stored settings and take effect through AppRestarter.
 */
package com.lenovo.browser.settinglite;

import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.browser.AppRestarter;
import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.R;
import com.lenovo.browser.UrlConfig;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.PrioritizedTask;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.DeviceInfo;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.download.facade.LeDownloadManager;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.fireworks.LeRecommendStatistics;
import com.lenovo.browser.fireworks.LeUserExploreManager;
import com.lenovo.browser.framework.edittext.LeEditText;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.version.LeVersion;
import com.lenovo.webkit.LeWebViewController;
import com.lenovo.webkit.basic.WebSettingManager;
import com.umeng.message.UmengRegistrar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.CacheStore;
import unnamed.ClickableOverlay;
import unnamed.ColorDebugView;
import unnamed.CornerStateDrawable;
import unnamed.DensityUtils;
import unnamed.FeatureTitleBar;
import unnamed.FrameDialog;
import unnamed.IconButton;
import unnamed.MessageContainer;
import unnamed.NetworkUtils;
import unnamed.OverlayDialog;
import unnamed.PageTransition;
import unnamed.SingleChoiceView;
import unnamed.ThemedButton;
import unnamed.ThemedLinearLayout;
import unnamed.ThemedToggleButton;
import unnamed.TitleBarView2;
import unnamed.ToggleListenerHolder;
import unnamed.UrlIssueLoader;
import unnamed.VersionDatabase;
import unnamed.WordChartView;

/**
 * Holds the click-counting state for the about icon per instance, while the easy-trigger flag is
 * static and shared by every instance.
 */
public class LeDebugManager extends LeBasicContainer {

    /**
     * Number of about-icon clicks that must land inside one counting window for the debug screen
     * to open.
     */
    private static final int TRIGGER_COUNT = 8;
    /**
     * Window length in milliseconds; it is also the CountDownTimer's total and its tick interval,
     * so the timer fires onFinish once, five seconds after the first click.
     */
    private static final long COUNT_TIME = 5000;

    private static final int UI_SUBMIT_WIDTH = 180;
    private static final int UI_SUBMIT_HEIGHT = 36;

    /**
     * Static and only ever set to true by trigger, so once the screen has been opened any later
     * single click reopens it for the rest of the process.
     */
    private static boolean ENABLE_EASY_TRIGGER = false;

    /**
     * Clicks counted in the current window; zero means no window is open, and the next click
     * starts a new timer.
     */
    private int mClickCount = 0;
    /**
     * Wall-clock time of the window's first click, used to check that the toast only appears
     * within COUNT_TIME; reset to zero when the timer finishes.
     */
    private long mClickStartTime = 0;

    /**
     * Builds every card anew on each call, so values read while building (network status, stored
     * server URL, switch states) reflect the moment the screen is opened. Cards appear in
     * registration order.
     */
    private ArrayList<SettingListView2.SettingCardView> genPanelList() {
        ArrayList<SettingListView2.SettingCardView> panels = new ArrayList<SettingListView2.SettingCardView>();

        registerPanel(panels, genNetworkStatusPanel());
        registerPanel(panels, genServerPanel());
        registerPanel(panels, genKernalPanel());

        // The cloud-acceleration switch is only added when isMercury reports true.
        if (LeExploreManager.isMercury()) {
            registerPanel(panels, genSpdyPanel());
        }

        registerPanel(panels, genWeatherInfoPanel());
        registerPanel(panels, genLocationInfoPanel());
        registerPanel(panels, genUserProfilePanel());
        registerPanel(panels, getFireworkRcmdStstPanel());
        registerPanel(panels, genMercuryServerPanel());

        registerPanel(panels, genColorDebugPanel());
        registerPanel(panels, genMercurySingleProcessPanel());
        registerPanel(panels, genEnableJSPanel());
        registerPanel(panels, genEnableRemoteInspectorPanel());
        registerPanel(panels, genAnimationPanel());
        registerPanel(panels, genThunderSwitchPanel());
        registerPanel(panels, genStatusBarColorPanel());
        registerPanel(panels, genRssContentTextSizePanel());
        registerPanel(panels, genUMengTokenPanel());
        registerPanel(panels, genRecommendUserIdPanel());
        return panels;
    }

    /**
     * A null card is skipped, so the list handed to DebugSettingView holds only built cards.
     */
    private void registerPanel(ArrayList<SettingListView2.SettingCardView> panels,
                               SettingListView2.SettingCardView panel) {
        if (panel != null) {
            panels.add(panel);
        }
    }

    /**
     * Shows the current color as hex from Integer.toHexString, e.g. 0xff336699 appears as
     * ff336699, so the field can be edited and applied back in the same form.
     */
    private SettingListView2.SettingCardView genStatusBarColorPanel() {
        return createEditPanel("Status Bar Color", Integer.toHexString(StatusBarUtil.statusBarColor),
                new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        if (mData != null && mData instanceof String) {
                            String hexColor = (String) mData;
                            try {
                                // Parsed as a long and narrowed because hex with the top bit set
                                // overflows Integer.parseInt: "ff336699" gives 4281558681, and the
                                // cast keeps the same 32-bit ARGB pattern as a negative int.
                                // Non-hex text, an empty field or more than 16 digits throws and
                                // only shows the toast.
                                int colorValue = (int) Long.parseLong(hexColor, 16);
                                StatusBarUtil.setStatusBarColor(colorValue);
                                // The keyboard is hidden only after a successful apply, so it
                                // stays up when the input is rejected.
                                LeControlCenter.getInstance().hideInput();
                            } catch (NumberFormatException e) {
                                StringUtils2.showToast(AppContext.sContext, "Wrong Color!!!");
                            }
                        }
                    }
                });
    }


    /**
     * Edit card for the web text size, prefilled with the current value from WebSettingManager.
     */
    private SettingListView2.SettingCardView genRssContentTextSizePanel() {
        int textSize = WebSettingManager.getInstance().getTextSize();
        return createEditPanel("Rss Content Text Size", String.valueOf(textSize),
                new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        if (mData != null && mData instanceof String) {
                            String hexColor = (String) mData;
                            try {
                                // Parsed in base 10, so "120" becomes 120. Text such as "12.5" or
                                // an empty field throws NumberFormatException and only shows the
                                // toast, leaving the size unchanged.
                                int textSize = (int) Long.parseLong(hexColor, 10);
                                WebSettingManager.getInstance().setTextSize(textSize, true);
                                LeControlCenter.getInstance().hideInput();
                            } catch (NumberFormatException e) {
                                StringUtils2.showToast(AppContext.sContext, "Wrong Value!!!");
                            }
                        }
                    }
                });
    }

    /**
     * Returns the card with an empty value at once; CacheStore's onLoaded fills it in later
     * through the captured panel reference.
     */
    private SettingListView2.SettingCardView genWeatherInfoPanel() {
        final SettingListView2.SettingCardView panel = createLongTextPanel(AppContext.sContext
                .getString(R.string.weather), "");
        new CacheStore(UrlConfig.getWeatherUrl(), null) {
            @Override
            protected void onLoaded(String json, boolean isHit) {
                try {
                    final JSONObject obj = new JSONObject(json);
                    // The parsed object is handed to the UI thread because Android views may only
                    // be changed there.
                    LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            // This setTitle is the createLongTextPanel override, so it replaces
                            // the shown outline and the detail text, not the card heading.
                            panel.setTitle(obj.toString());
                        }
                    });
                } catch (Exception e) {
                }
            }
        }.load();
        return panel;
    }

    /**
     * Same deferred pattern as the weather card, fed from the location URL.
     */
    private SettingListView2.SettingCardView genLocationInfoPanel() {
        final  SettingListView2.SettingCardView panel = createLongTextPanel(AppContext.sContext
                .getResources().getString(R.string.debug_location), "");
        new CacheStore(UrlConfig.getLocationUrl(), null) {
            @Override
            protected void onLoaded(String json, boolean isHit) {
                try {
                    final JSONObject obj = new JSONObject(json);
                    LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                           panel.setTitle(obj.toString());
                        }
                    });
                } catch (Exception e) {
                }
            }
        }.load();
        return panel;
    }

    /**
     * Reads the stored profile synchronously while the list is built.
     */
    private SettingListView2.SettingCardView genUserProfilePanel() {
        String userProfile = AppContext.sContext.getString(R.string.user_profile);
        String jsonString = LeUserExploreManager.getInstance().getUserProfileInDB();
        try {
            // A parse failure, including a null string, drops to the catch block, and the raw
            // string is shown as a long text card instead of a chart.
            JSONObject json = new JSONObject(jsonString);
            // The chart view is created now, at list-build time, and is only put on screen when
            // the card is clicked.
            WordChartView wordCloudView = new WordChartView(AppContext.sContext, json);
            return createEntryPanel(userProfile, jsonString, wordCloudView);
        } catch (Exception e) {
            Logger.log("debug", e.getMessage());
        }
        return createLongTextPanel(userProfile,jsonString);
    }

    /**
     * Card for the recommendation statistics, which are gathered on a background task and then
     * posted back.
     */
    private SettingListView2.SettingCardView getFireworkRcmdStstPanel() {
        final SettingListView2.SettingCardView panel = createLongTextPanel(AppContext.sContext.getString(R.string.recommend_statistics), "");

        LeControlCenter.getInstance().postToBackground(new PrioritizedTask() {
            @Override
            public void runSafely() {
                // All reading and formatting happen on the background thread; only the finished
                // string crosses to the UI thread.
                LeRecommendStatistics statics = LeRecommendStatistics.getItem();

                String sb_total = "总条目: " + statics.total_recommend;
                // Each ratio goes through getPercentage, so a total below 1 shows every ratio as
                // 100%.
                String sb_like = "点赞条目: " + statics.count_like + ";  点赞百分比: " + getPercentage(statics.count_like, statics.total_recommend);
                String sb_del = "删除条目: " + statics.count_delete + ";  删除百分比: " + getPercentage(statics.count_delete, statics.total_recommend);
                String sb_detail = "点开条目: " + statics.count_detail + ";  点开百分比: " + getPercentage(statics.count_detail, statics.total_recommend);
                String sb_days = "浏览烟火天数: " + statics.count_days + ";";
                String sb_mmm = "浏览烟火总时间: ";
                // ms holds whole seconds, sec holds whole minutes
                long ms = statics.duration / 1000;
                long sec = ms / 60;
                // Worked example: a duration of 3725000 ms gives ms = 3725 seconds, sec = 62
                // minutes and a remainder of 5 seconds, so the line shows 1 hour, 2 minutes and 5
                // seconds (62 / 60 = 1, 62 % 60 = 2).
                long yu_ms = ms % 60;
                sb_mmm += sec / 60 + "小时 " + sec % 60 + "分钟 " + yu_ms + "秒;";
                // Date treats last_day as epoch milliseconds, and toString formats it in the
                // device's default time zone.
                String sb_last = "最后浏览时间: " + new Date(statics.last_day).toString() + ";";

                final String allSting = sb_total + "\n" + sb_like + "\n" + sb_del + "\n" + sb_detail + "\n" +
                        sb_days + "\n" + sb_mmm + "\n" + sb_last + "\n";
                // Posted so that only the UI thread touches the card's views.
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        panel.setTitle(allSting);
                    }
                });
            }
        });
        return panel;
    }

    /**
     * Returns count / total as a percentage with two decimals, e.g. 3 of 8 gives "37.50%". Any
     * total below 1, including zero, returns "100%" without dividing. Because the parameters are
     * doubles, integer counts widen before the division and are not truncated.
     */
    private String getPercentage(double count, double total) {
        String result;
        if (total < 1)
            result = 100 + "%";
        else {
            // The "#0.00" pattern keeps at least one integer digit and exactly two decimals, so a
            // ratio of 0.005 shows as "0.50%".
            DecimalFormat format = new DecimalFormat("#0.00");
            result = format.format((count / total * 100)) + "%";
        }
        return result;
    }

    /**
     * Entry card that opens a ColorDebugView full screen; the view is created when the list is
     * built.
     */
    private SettingListView2.SettingCardView genColorDebugPanel() {
        return createEntryPanel(AppContext.sContext.getResources().getString(R.string.debug_color),
                AppContext.sContext.getResources().getString(R.string.debug_color_tips),
                new ColorDebugView(AppContext.sContext));
    }

    /**
     * The switch starts from the stored setting, and each toggle passes its new Boolean in mData.
     */
    private SettingListView2.SettingCardView genSpdyPanel() {
        return createSwitchPanel(AppContext.sContext.getString(R.string.setting_cloud_accelerate),
                AppContext.sContext.getString(R.string.setting_cloud_accelerate_detail),
                LeExploreManager.getEnableSpdy(),
                new SafeRunnable() {

                    @Override
                    public void runSafely() {
                        // The cast is safe here because createSwitchPanel always puts a Boolean in
                        // mData before calling runSafely.
                        LeExploreManager.enableSpdy((Boolean) mData, true);
                    }
                });
    }

    /**
     * Switch for the single-process setting; it is read and written through LeExploreManager.
     */
    private SettingListView2.SettingCardView genMercurySingleProcessPanel() {
        return createSwitchPanel(AppContext.sContext.getString(R.string.setting_single_process),
                AppContext.sContext.getString(R.string.setting_single_process_detail),
                LeExploreManager.getEnableSingleProcess(),
                new SafeRunnable() {

                    @Override
                    public void runSafely() {
                        LeExploreManager.enableSingleProcess((Boolean) mData, true);
                    }
                });
    }

    /**
     * The initial state comes from LeWebViewController, while changes go through
     * LeExploreManager's setter.
     */
    private SettingListView2.SettingCardView genEnableJSPanel() {
        return createSwitchPanel(AppContext.sContext.getString(R.string.settings_enable_javascript),
                AppContext.sContext.getString(R.string.settings_enable_javascript),
                LeWebViewController.getEnableJavascript(),
                new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        LeExploreManager.setEnableJavaScriptSafely((Boolean) mData, true);
                    }
                });
    }

    /**
     * Switch for remote inspection of web content, read and written through LeWebViewController.
     */
    private SettingListView2.SettingCardView genEnableRemoteInspectorPanel() {
        return createSwitchPanel(AppContext.sContext.getString(R.string.debug_mercury_remote_inspector),
                AppContext.sContext.getString(R.string.debug_mercury_remote_inspector),
                LeWebViewController.getRemoteDebugEnable(),
                new SafeRunnable() {

                    @Override
                    public void runSafely() {
                        // Applied directly on each toggle; unlike the server and module cards, no
                        // restart follows.
                        LeWebViewController.setRemoteDebugEnable((Boolean) mData);
                    }
                });
    }

    /**
     * The status is read once when the list is built and is not refreshed while the screen stays
     * open.
     */
    private SettingListView2.SettingCardView genNetworkStatusPanel() {
        return createTextPanel(AppContext.sContext.getString(R.string.debug_network_status),
                NetworkUtils.getNetworkStatus());
    }

    private SettingListView2.SettingCardView genThunderSwitchPanel() {
        String xlTitle = AppContext.sContext.getString(R.string.debug_thunder);
        String xlTips = AppContext.sContext.getString(R.string.debug_thunder_tips);
        // Declared final so the anonymous runnable below can seed mCurrent with it.
        final boolean enabled = LeDownloadManager.isUseXLDownload();

        return createSwitchPanel(xlTitle, xlTips, enabled,
                new SafeRunnable() {
                    // Tracks the value this card last applied, starting from the state the switch
                    // showed when it was built.
                    private boolean mCurrent = enabled;

                    @Override
                    public void runSafely() {
                        // Compares with the last applied value. A toggle only switches the
                        // download mode when it differs from that value.
                        if (mCurrent != (boolean) mData) {
                            mCurrent = (boolean) mData;
                            // Each branch writes the stored "1" or "0" flag and then switches the
                            // download manager to the matching mode.
                            if ((boolean) mData) {
                                LeDownloadManager.setUseXLDownload("1");
                                LeDownloadManager.getInstance().changeXLDownloadMode();
                            } else {
                                LeDownloadManager.setUseXLDownload("0");
                                LeDownloadManager.getInstance().changeLocalDownloadMode();
                            }
                        }

                    }
                });
    }

    /**
     * The switch always starts unchecked, whatever fade is in use. Turning it on selects the slow
     * fade, and turning it off selects the fast one.
     */
    private SettingListView2.SettingCardView genAnimationPanel() {
        return createSwitchPanel(AppContext.sContext.getString(R.string.debug_animation),
                AppContext.sContext.getString(R.string.debug_animation_tips),
                false, new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        if ((boolean) mData) {
                            CornerStateDrawable.useSlowFade();
                        } else {
                            CornerStateDrawable.useFastFade();
                        }

                    }
                });
    }

    /**
     * Server selection card; each option's data is a base URL, which is compared with the stored
     * override to pick the preselected option.
     */
    private SettingListView2.SettingCardView genServerPanel() {
        final String serverTitle = AppContext.sContext.getString(R.string.debug_server);
        final ArrayList<DebugOption> debugOptions = new ArrayList<>();
        debugOptions.add(new DebugOption(0, AppContext
                .sContext.getString(R.string.debug_server_online), "http://server-one.example/"));
        debugOptions.add(new DebugOption(1, AppContext
                .sContext.getString(R.string.debug_server_shahe), "http://server-two.example/"));

        DebugOption defaultOption = debugOptions.get(0);
        // An empty stored value means no override was saved, so the built-in LeVersion.SERVER_URL
        // is used for matching instead.
        String currentUrl = LeVersion.SERVER_URL_SP.getString(AppContext.sApplication);
        if (StringUtils2.isEmpty(currentUrl)) {
            currentUrl = LeVersion.SERVER_URL;
        }
        // The first option whose URL equals the current one is preselected; with no match the
        // first option stays selected.
        for (DebugOption option : debugOptions) {
            if (currentUrl.equals((String) option.data)) {
                defaultOption = option;
                break;
            }
        }

        return createOptionPanel(serverTitle, serverTitle,
                debugOptions, defaultOption,
                new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        // Both the stored override and the live static URL are captured before
                        // anything is written, so the failure callback can restore exactly what
                        // was in effect.
                        final String backUp = LeVersion.SERVER_URL_SP
                                .getString(AppContext.sApplication);
                        final String backUpServer = LeVersion.SERVER_URL;

                        // mData holds the id of the option chosen in createOptionDialog; the
                        // options built above use ids 0 and 1.
                        if (mData != null && mData instanceof Integer) {
                            int position = (int) mData;
                            switch (position) {
                                case 0:
                                    LeVersion.SERVER_URL_SP
                                            .putString(AppContext.sApplication, "http://server-one.example/");
                                    break;
                                case 1:
                                    LeVersion.SERVER_URL_SP
                                            .putString(AppContext.sApplication, "http://server-two.example/");
                                    break;
                                case 2:
                                    LeVersion.SERVER_URL_SP
                                            .putString(AppContext.sApplication, "http://10.4.122.89/");
                                    break;
                            }
                            LeVersion.loadServer();
                        }

                        // After the switch, a request to the alternate issue URL decides the
                        // outcome: success leads to a restart, failure to a rollback. The request
                        // is sent even when no valid id arrived.
                        UrlIssueLoader loader = new UrlIssueLoader();

                        loader.setUrl(ApiConfig.getInstance().getUrlIssueAlt());

                        // On failure the previous server address is restored
                        loader.requestWithCallbacks(
                                new SafeRunnable() {
                                    @Override
                                    public void runSafely() {
                                        // On success the version database is cleared and the
                                        // restart is posted 2000 ms later, which leaves time for
                                        // the success toast to appear.
                                        LeControlCenter.getInstance().toast(R.string.debug_server_switch_success);
                                        VersionDatabase.getInstance().clear();
                                        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                                            @Override
                                            public void runSafely() {
                                                // Qualified with LeDebugManager.this because the
                                                // call sits inside nested anonymous SafeRunnables.
                                                LeDebugManager.this.restartApp();
                                            }
                                        }, 2000);
                                    }
                                },
                                new SafeRunnable() {
                                    @Override
                                    public void runSafely() {
                                        // Puts back both saved values, so after a failed check the
                                        // app keeps using the server it had before.
                                        LeVersion.SERVER_URL_SP.putString(AppContext.sApplication,
                                                backUp);
                                        LeVersion.SERVER_URL = backUpServer;
                                        LeControlCenter.getInstance().toast(R.string.debug_server_switch_fail);
                                    }
                                });

                    }
                }
        );
    }

    /**
     * Card for choosing the Mercury server; option ids and data are both 0, 1 and 2, the same
     * values the stored flag uses.
     */
    private SettingListView2.SettingCardView genMercuryServerPanel() {
        String mercuryServerTitle = AppContext.sContext.getString(R.string.debug_mercury_server);
        ArrayList<DebugOption> debugOptions = new ArrayList<>();
        debugOptions.add(new DebugOption(0, AppContext
                .sContext.getString(R.string.debug_mercury_server_online), 0));
        debugOptions.add(new DebugOption(1, AppContext.sContext
                .getString(R.string.debug_mercury_server_shahe), 1));
        debugOptions.add(new DebugOption(2, AppContext
                .sContext.getString(R.string.debug_mercury_server_test), 2));

        DebugOption defaultOption = null;
        // A stored flag other than 0, 1 or 2 falls to the default branch and preselects the first
        // option.
        int debugMercuryServerFlag = LeExploreManager.DEBUG_MERCURY_SERVER_SP.getInt();
        switch (debugMercuryServerFlag) {
            case 0:
                defaultOption = debugOptions.get(0);
                break;
            case 1:
                defaultOption = debugOptions.get(1);
                break;
            case 2:
                defaultOption = debugOptions.get(2);
                break;
            default:
                defaultOption = debugOptions.get(0);
                break;
        }

        return createOptionPanel(mercuryServerTitle, mercuryServerTitle,
                debugOptions, defaultOption,
                new SafeRunnable() {

                    @Override
                    public void runSafely() {

                        // The chosen id is passed straight to setMercuryServer; an id outside 0 to
                        // 2 matches no case and nothing is set.
                        if (mData != null && mData instanceof Integer) {
                            int position = (int) mData;
                            switch (position) {
                                case 0:
                                    LeExploreManager.setMercuryServer(0);
                                    break;
                                case 1:
                                    LeExploreManager.setMercuryServer(1);
                                    break;
                                case 2:
                                    LeExploreManager.setMercuryServer(2);
                                    break;
                            }
                        }
                        // The restart runs after every OK press, even when no case matched.
                        restartApp();
                    }
                });
    }

    /**
     * Card for choosing the engine module; the ids are 0 and 2, the same values stored in
     * DEBUG_MODULE_SELECTED_SP, and no id 1 exists.
     */
    private SettingListView2.SettingCardView genKernalPanel() {
        String moduleTitle = AppContext.sContext.getString(R.string.settings_module_selected);
        ArrayList<DebugOption> debugOptions = new ArrayList<>();
        debugOptions.add(new DebugOption(0, AppContext
                .sContext.getString(R.string.settings_module_mercury), 0));
        debugOptions.add(new DebugOption(2, AppContext
                .sContext.getString(R.string.settings_module_android), 2));

        DebugOption defaultOption = debugOptions.get(0);
        // The stored value is matched against each option's data; with no match the first option
        // stays preselected.
        int module_selected = LeExploreManager.DEBUG_MODULE_SELECTED_SP.getInt();
        for (DebugOption option : debugOptions) {
            if (module_selected == (int) (option.data)) {
                defaultOption = option;
                break;
            }
        }

        return createOptionPanel(moduleTitle, moduleTitle,
                debugOptions, defaultOption,
                new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        // Only ids 0 and 2 are written; any other value leaves the stored module
                        // unchanged before the restart below.
                        if (mData != null && mData instanceof Integer) {
                            int position = (int) mData;
                            switch (position) {
                                case 0:
                                    LeExploreManager.DEBUG_MODULE_SELECTED_SP.setValue(0);
                                    break;
                                case 2:
                                    LeExploreManager.DEBUG_MODULE_SELECTED_SP.setValue(2);
                                    break;
                            }
                        }
                        // Restarts after every OK press so the chosen module is used from a fresh
                        // start.
                        restartApp();
                    }
                });
    }

    private void alertRestart() {
        final OverlayDialog inputDialog = new OverlayDialog(AppContext.sContext);
        FrameDialog frameDialog = new FrameDialog(AppContext.sContext);
        frameDialog.setTitle(R.string.debug_reboot_title);
        frameDialog.setMessage(R.string.debug_reboot_tips);

        frameDialog.getOkButton().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                inputDialog.dismiss();
                restartApp();
            }
        });
        frameDialog.setHasCancelButton(false);
        inputDialog.setContentView(frameDialog);
        inputDialog.showWithAnim();
    }

    /**
     * The restarts triggered from this screen's cards go through this one method.
     */
    private void restartApp() {
        AppRestarter.restart();
    }

    /**
     * Long text card: it shows at most the first 50 characters and opens the full value on a
     * full-screen detail page when the description is tapped.
     */
    private SettingListView2.SettingCardView createLongTextPanel(final String title,
                                                                 final String value) {
        // The listener below captures the initial value; the setTitle override later replaces both
        // the outline and this listener.
        final TextView descriptionView = createPanelDescriptionTextView(fetchOutlineFromLongText(value));
        descriptionView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showLongTextDetail(title, value);
            }
        });

        // Arrow icon on the right, tinted from the theme's option-description color.
        ImageView deepActionView = new ImageView(AppContext.sContext);
        deepActionView.setImageDrawable(LeTheme.getDrawableWithColorFilter("see_more_icon",
                "settings_option_descript"));

        ClickableOverlay contentView = new ClickableOverlay(AppContext.sContext);

        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp2.topMargin = lp2.bottomMargin = ThemeTextSizes.getPadding();
        lp2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        contentView.addView(descriptionView, lp2);

        lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp2.topMargin = lp2.bottomMargin = ThemeTextSizes.getPadding();
        lp2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        contentView.addView(deepActionView, lp2);

        // Overriding setTitle turns it into a value setter for this card; the asynchronous fillers
        // in this class depend on that.
        return new SettingListView2.SettingCardView(AppContext.sContext, title, contentView) {

            @Override
            public void setTitle(final String value) {
                String outline = fetchOutlineFromLongText(value);
                descriptionView.setText(outline);
                // A new listener replaces the old one, so the detail page shows the latest full
                // value rather than the one captured when the card was created.
                descriptionView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showLongTextDetail(title, value);
                    }
                });
            }

        };
    }

    /**
     * Shows an arbitrary view full screen; the callback returns true from onBackPressed and 0 as
     * the animation type for every transition.
     */
    private void showFeatureView(final View view) {
        LeControlCenter.getInstance().showFullScreen(view, new PageTransition.Callback() {
            @Override
            public boolean onBackPressed() {
                return true;
            }

            @Override
            public int getAnimationType(boolean isPagePush, int transitionType) {
                return 0;
            }
        });

    }

    /**
     * Full-screen detail page: a title bar with a back action and a share button, followed by the
     * complete text with theme padding on all sides.
     */
    private void showLongTextDetail(final String title, final String text) {
        int padding = ThemeTextSizes.getPadding();

        final IconButton shareButton = new IconButton(AppContext.sContext);
        shareButton.setIcon(LeTheme.getDrawableWithStateColor("titlebar_share", "titlebar_icon"));
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the complete text, not the 50-character outline shown on the card.
                LeShareManager.getInstance().share(text, "", null);
            }
        });

        final FeatureTitleBar titleBar = new TitleBarView2(AppContext.sContext, title) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                // After the bar's own measure pass, the share button is measured with no
                // constraints so it takes its natural size.
                shareButton.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            }

            @Override
            public void onThemeChanged() {
                super.onThemeChanged();
                shareButton.onThemeChanged();
            }
        };
        // Applied once up front so the bar has its themed look before it is shown; later theme
        // changes arrive through parent.onThemeChanged.
        titleBar.onThemeChanged();
        titleBar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeControlCenter.getInstance().backFullScreen();
            }
        });

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        lp.rightMargin = padding;
        // The share button sits at the right edge of the title bar, inset by the theme padding.
        titleBar.addView(shareButton, lp);

        TextView textView = createPanelDescriptionTextView(text);
        padding = ThemeTextSizes.getPadding();
        textView.setPadding(padding, padding, padding, padding);

        MessageContainer messageContainer = new MessageContainer(AppContext.sContext);
        messageContainer.addView(textView);

        final ThemedLinearLayout parent = new ThemedLinearLayout(AppContext.sContext) {
            @Override
            public void onThemeChanged() {
                DensityUtils.setBackground(this, LeTheme.getFeatureWallpaper());
                titleBar.onThemeChanged();
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                // The title bar is measured again at the exact parent width and title-bar height,
                // matching the LayoutParams it is added with below.
                titleBar.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(ThemeTextSizes.getTitleBarHeight(), MeasureSpec.EXACTLY));
            }
        };
        parent.setOrientation(LinearLayout.VERTICAL);
        // Runs before the children are added; it also themes titleBar, which already exists at
        // this point.
        parent.onThemeChanged();
        parent.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ThemeTextSizes.getTitleBarHeight()));
        parent.addView(messageContainer);

        LeControlCenter.getInstance().showFullScreen(parent, new PageTransition.Callback() {
            @Override
            public boolean onBackPressed() {
                return true;
            }
        });
    }

    /**
     * Cuts text to at most 50 characters for the card outline: a 120-character value shows its
     * first 50, a 30-character value is kept whole, and null stays null.
     */
    private String fetchOutlineFromLongText(String longText) {
        final int CHAR_COUNT_IN_LINE = 50;

        if (longText == null) {
            return null;
        } else {
            int charCount = (longText.length() <= CHAR_COUNT_IN_LINE) ? longText.length()
                    : CHAR_COUNT_IN_LINE;
            return longText.substring(0, charCount);
        }
    }

    /**
     * Entry card: the trimmed text goes on the left and an arrow on the right, and a click
     * anywhere on the card opens panelView full screen. The text must be non-null because it is
     * trimmed.
     */
    private SettingListView2.SettingCardView createEntryPanel(final String title, String text,
                                                              final View panelView) {
        TextView descriptionView = createPanelDescriptionTextView(text.trim());

        ImageView deepActionView = new ImageView(AppContext.sContext);
        deepActionView.setImageDrawable(LeTheme.getDrawableWithColorFilter("see_more_icon",
                "settings_option_descript"));

        ClickableOverlay contentView = new ClickableOverlay(AppContext.sContext);

        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp2.topMargin = lp2.bottomMargin = ThemeTextSizes.getPadding();
        lp2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        contentView.addView(descriptionView, lp2);

        lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp2.topMargin = lp2.bottomMargin = ThemeTextSizes.getPadding();
        lp2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        contentView.addView(deepActionView, lp2);

        SettingListView2.SettingCardView panel = new SettingListView2.SettingCardView(
                AppContext.sContext, title, contentView);
        panel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showFeatureView(panelView);
            }
        });
        return panel;
    }

    /**
     * Read-only card with no click action; the description spans the full width. The text must be
     * non-null because it is trimmed.
     */
    private SettingListView2.SettingCardView createTextPanel(final String title, String text) {
        TextView descriptionView = createPanelDescriptionTextView(text.trim());

        ClickableOverlay contentView = new ClickableOverlay(AppContext.sContext);

        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp2.topMargin = lp2.bottomMargin = ThemeTextSizes.getPadding();
        contentView.addView(descriptionView, lp2);

        return new SettingListView2.SettingCardView(AppContext.sContext, title, contentView);
    }

    /**
     * Edit card: the tips text on top, then an edit field and an Apply button on one row. Apply
     * copies the field's text into action.mData and calls runSafely directly.
     */
    private SettingListView2.SettingCardView createEditPanel(String title, String text,
                                                             final SafeRunnable action) {
        TextView tipsTV = createPanelDescriptionTextView(text);
        // Inflated with a null parent, so the layout's root LayoutParams are not applied; the
        // FrameLayout params given when it is added below take their place.
        final LeEditText edittext = (LeEditText) LayoutInflater.from(AppContext.sContext).inflate(R.layout.edittext, null);
        final ThemedButton button = new ThemedButton(AppContext.sContext, "Apply");
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    // The current text is read on every click; an empty field yields "", which
                    // both edit actions above reject as a NumberFormatException.
                    String colorStr = edittext.getText().toString();
                    action.mData = colorStr;
                    action.runSafely();
                }
            }
        });

        ClickableOverlay clickableOverlay = new ClickableOverlay(AppContext.sContext) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);

                // The edit text takes the width left beside the button
                int editTextWidth = getMeasuredWidth();
                // These casts hold because both children are added below with
                // FrameLayout.LayoutParams.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) edittext.getLayoutParams();
                editTextWidth -= lp.leftMargin;
                lp = (FrameLayout.LayoutParams) button.getLayoutParams();
                editTextWidth -= lp.rightMargin;
                // Example: a 600 px row with zero margins, a 160 px button and 24 px padding
                // leaves 416 px for the field. This runs after super.onMeasure because the
                // button's measured width is only known then.
                editTextWidth -= button.getMeasuredWidth();
                editTextWidth -= ThemeTextSizes.getPadding();

                // The second measure replaces the wrap-content width from the first pass with the
                // exact remaining width.
                edittext.measure(MeasureSpec.makeMeasureSpec(editTextWidth, MeasureSpec.EXACTLY),
                        heightMeasureSpec);
            }

        };

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        clickableOverlay.addView(edittext, lp);

        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        clickableOverlay.addView(button, lp);

        ThemedLinearLayout contentLayout = new ThemedLinearLayout(AppContext.sContext);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The top margin above the tips and the bottom margin below the row give the card its
        // vertical padding.
        lp2.topMargin = ThemeTextSizes.getPadding();
        contentLayout.addView(tipsTV, lp2);

        lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp2.bottomMargin = ThemeTextSizes.getPadding();
        contentLayout.addView(clickableOverlay, lp2);

        return new SettingListView2.SettingCardView(AppContext.sContext, title, contentLayout);
    }

    /**
     * Option of a choice dialog: id is what SingleChoiceView selects and returns into mData, title
     * is the shown label, and data is the value compared with the stored setting when the
     * preselected option is picked.
     */
    class DebugOption {
        int id;
        String title;
        Object data;

        public DebugOption(int id, String title, Object data) {
            this.id = id;
            this.title = title;
            this.data = data;
        }
    }

    /**
     * Builds the dialog but does not show it; the caller shows it. Options are added in list
     * order, and a null list gives a dialog with no options.
     */
    private OverlayDialog createOptionDialog(final String title,
                                             final ArrayList<DebugOption> options, int selectId,
                                             final SafeRunnable action) {
        final OverlayDialog dialog = new OverlayDialog(AppContext.sContext);
        final SingleChoiceView singleChoiceView = new SingleChoiceView(AppContext.sContext);
        singleChoiceView.setTitle(title);

        if (options != null) {
            for (DebugOption option : options) {
                singleChoiceView.addOption(option.id, option.title);
            }
        }
        singleChoiceView.setSelect(selectId);
        singleChoiceView
                .setSingleChoiceListener(new SingleChoiceView.OnChoiceListener() {
                    @Override
                    public void onChoice(int selectId) {

                    }
                });

        // On OK the selected id goes into action.mData and the action runs before the dialog is
        // dismissed.
        singleChoiceView.getOkButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.mData = singleChoiceView.getSelected();
                    action.runSafely();
                }
                dialog.dismiss();
            }
        });
        // Cancel only dismisses the dialog; the action does not run and nothing is stored.
        singleChoiceView.getCancelButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(singleChoiceView);
        return dialog;
    }

    /**
     * Option card: the description on the left, the chosen option's title and an arrow on the
     * right. defaultOption must be non-null, and its title and id are fixed when the card is
     * built, so each new dialog preselects that option.
     */
    private SettingListView2.SettingCardView createOptionPanel(final String title, String text,
                                                               final ArrayList<DebugOption> options,
                                                               final DebugOption defaultOption,
                                                               final SafeRunnable action) {
        ClickableOverlay contentView = new ClickableOverlay(AppContext.sContext);

        TextView descriptionView = createPanelDescriptionTextView(text);
        ThemedLinearLayout rightAction = new ThemedLinearLayout(AppContext.sContext);
        TextView optionView = createPanelValueTextView(defaultOption.title);

        ImageView deepActionView = new ImageView(AppContext.sContext);
        deepActionView.setImageDrawable(LeTheme.getDrawableWithColorFilter("see_more_icon",
                "settings_option_descript"));

        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        contentView.addView(descriptionView, lp2);

        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp3.gravity = Gravity.CENTER_VERTICAL;
        rightAction.addView(optionView, lp3);

        lp3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp3.gravity = Gravity.CENTER_VERTICAL;
        rightAction.addView(deepActionView, lp3);

        lp2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        lp2.topMargin = lp2.bottomMargin = ThemeTextSizes.getPadding();
        contentView.addView(rightAction, lp2);

        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every click, so earlier dialogs keep no state.
                createOptionDialog(title, options, defaultOption.id, action).showWithAnim();
            }
        });

        return new SettingListView2.SettingCardView(AppContext.sContext, title, contentView);
    }

    /**
     * Switch card: each toggle immediately calls the action with the new checked state as a
     * Boolean in mData.
     */
    private SettingListView2.SettingCardView createSwitchPanel(String title, String text,
                                                               boolean defaultChecked,
                                                               final SafeRunnable action) {
        TextView descriptionView = createPanelDescriptionTextView(text);

        ThemedToggleButton toggleButton = new ThemedToggleButton(AppContext.sContext);
        // The initial state is set before the listener is attached, so setting it does not run the
        // action.
        toggleButton.setChecked(defaultChecked);

        ClickableOverlay contentView = new ClickableOverlay(AppContext.sContext);

        toggleButton.setToggleButtonListener(new ToggleListenerHolder.OnToggleListener() {

            @Override
            public void onToggle(boolean isChecked) {
                if (action != null) {
                    action.mData = isChecked;
                    action.runSafely();
                }
            }
        });

        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        contentView.addView(descriptionView, lp2);

        lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        contentView.addView(toggleButton, lp2);

        return new SettingListView2.SettingCardView(AppContext.sContext, title, contentView);
    }

    /**
     * Returns the same styled text view as createPanelValueTextView.
     */
    private TextView createPanelDescriptionTextView(String text) {
        return createPanelTextView(text);
    }

    private TextView createPanelValueTextView(String text) {
        return createPanelTextView(text);
    }

    private TextView createPanelTextView(String text) {
        TextView textView = new TextView(AppContext.sContext);
        // COMPLEX_UNIT_PX makes the theme size a raw pixel value, so it is not scaled by the
        // system font-size setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeTextSizes.getTextSize());
        textView.setTextColor(LeThemeOldApi.getTextColor());
        textView.setText(text);
        return textView;
    }

    /**
     * The token is read in a task posted to the UI thread, so the card is returned with an empty
     * value and filled once that task runs.
     */
    private SettingListView2.SettingCardView genUMengTokenPanel() {
        final SettingListView2.SettingCardView panel = createLongTextPanel(AppContext.sContext
                .getString(R.string.debug_umeng_token), "");
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                String token = UmengRegistrar.getRegistrationId(AppContext.sContext);
                panel.setTitle(token);

            }
        });
        return panel;
    }

    /**
     * Same deferred fill for the user id; String.valueOf turns it into text whatever its type.
     */
    private SettingListView2.SettingCardView genRecommendUserIdPanel() {
        final SettingListView2.SettingCardView panel = createLongTextPanel(AppContext.sContext
                .getString(R.string.debug_user_id), "");
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                panel.setTitle(String.valueOf(DeviceInfo.getUserId()));
            }
        });
        return panel;
    }

    private ThemedButton createPanelButton(String title) {
        ThemedButton button = new ThemedButton(AppContext.sContext, title, UI_SUBMIT_WIDTH,
                UI_SUBMIT_HEIGHT);
        return button;
    }

    /**
     * Builds a fresh list of cards and shows it full screen. Setting the static flag afterwards
     * means any later single click is enough to reopen it.
     */
    private void trigger(){
        DebugSettingView debugLayout = new DebugSettingView(AppContext.sContext,
                genPanelList());

        LeControlCenter.getInstance().showFullScreen(debugLayout, new PageTransition.Callback() {
            @Override
            public boolean onBackPressed() {
                return true;
            }

            @Override
            public int getAnimationType(boolean isPagePush, int transitionType) {
                return 0;
            }
        });
        ENABLE_EASY_TRIGGER = true;
    }

    /**
     * Opens the debug panel once the icon was clicked TRIGGER_COUNT times within COUNT_TIME;
     * after the first opening a single click is enough.
     */
    View.OnClickListener createAboutIconClicker(){
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ENABLE_EASY_TRIGGER){
                    trigger();
                }else {
                    // The first click of a window records its start time and starts a one-shot
                    // timer whose total and tick interval both equal COUNT_TIME, so onFinish runs
                    // once after five seconds.
                    if (mClickCount == 0) {
                        mClickStartTime = System.currentTimeMillis();
                        new CountDownTimer(COUNT_TIME, COUNT_TIME) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                // Whether the screen opens is decided when the window closes: 8 or
                                // more clicks in five seconds open it at the five-second mark, 7
                                // do not, and the count resets either way.
                                if (mClickCount >= TRIGGER_COUNT) {
                                    trigger();
                                }
                                mClickCount = 0;
                                mClickStartTime = 0;
                            }
                        }.start();
                    }
                    // Counted after the timer check, so the click that opens a window counts as
                    // the first.
                    ++mClickCount;

                    // The debug_prompt_enter toast appears on the 8th and each later click inside
                    // the window. For example, 8 clicks within the first 3 seconds give the toast
                    // on the 8th, and the screen opens when the timer finishes at 5 seconds.
                    if ((mClickCount >= TRIGGER_COUNT)
                            && (System.currentTimeMillis() - mClickStartTime < COUNT_TIME)) {
                        StringUtils2.showToastRes(AppContext.sContext, R.string.debug_prompt_enter);
                    }
                }
            }
        };
    }
}
