/*
 * Builds and owns the browser's settings screen as a lazily created singleton whose constructor
 * makes every top-level setting item (title, stored value, layout and listener), records each in
 * an id map and an ordered list, and then subscribes to a theme event. The ordered list is handed
 * to a SettingView the first time getSettingView or showSettingView runs, after which the manager
 * drops its own reference to it. Switch and option items react to changes in their listeners by
 * calling other browser managers and logging statistics. Self-handled items open sub-pages by
 * wrapping a view in a SettingEvent and passing it to the SettingView's item listener. The reset
 * item resets the sub-page item lists and several global preferences, and onRelease detaches the
 * view and clears the singleton.
 */
package com.lenovo.browser.settinglite;

import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.download.facade.LePathProcessor;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.feedback.LeFeedbackManager;
import com.lenovo.browser.fileexplorer.LeFileExplorerManager;
import com.lenovo.browser.global.AppPreferences;
import com.lenovo.browser.home.right.main.LeMainPageManager;
import com.lenovo.browser.menu.OrientationHelper;
import com.lenovo.browser.readmode.LeReadModeManager;
import com.lenovo.browser.searchengine.LeSearchEngineManager;
import com.lenovo.browser.searchengine.SearchCategory;
import com.lenovo.browser.searchengine.SearchEngine;
import com.lenovo.browser.settinglite.SettingValue.ChoiceSettingValue;
import com.lenovo.browser.settinglite.SettingValue.SettingOption;
import com.lenovo.browser.settinglite.SettingValue.StringSettingValue;
import com.lenovo.browser.settinglite.SettingValue.SwitchSettingValue;
import com.lenovo.browser.settinglite.SettingValue.TextSettingValue;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.userid.LeUserIdManager;
import com.lenovo.browser.global.BrowserPackages;
import com.lenovo.browser.utils.PushUtils;
import com.lenovo.browser.version.LeUpdateManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.webkit.LeWebViewController;
import com.umeng.message.PushAgent;
import com.evtatra.wifi.WifiPassword;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BooleanSetting;
import unnamed.ViewUtils;

public class LeSettingManager extends LeBasicManager {

    /**
     * Written by getInstance under the class lock and cleared by onRelease; volatile so the
     * unlocked first check in getInstance sees a fully published instance.
     */
    private static volatile LeSettingManager sInstance;
    /**
     * Item ids key mIdItemMap; registerItem stores each item under data.id, so a second item with
     * an id already present replaces the first in the map while both stay in the ordered list.
     */
    public static final int SETTING_SYNC_ID = 1;
    public static final int SETTING_TEXTSIZE_ID = 2;
    public static final int SETTING_SEARCHENGINE_ID = 3;
    public static final int SETTING_UA_ID = 4;
    public static final int SETTING_JAVASCRIPT_ID = 5;
    public static final int SETTING_ADVERTISEMENT_ID = 6;
    public static final int SETTING_GUESTURE_BACKFORWARD_ID = 7;
    public static final int SETTING_DOWNLOAD_PATH_ID = 8;
    public static final int SETTING_READMODE_ID = 10;
    private static final int SETTING_RESET_ID = 11;
    public static final int SETTING_ABOUT_ID = 13;
    public static final int ID_CLEAR_CACHE = 14;
    public static final int ID_DEFAULT_BROWSER = 15;
    public static final int ID_CLEAT_DATA = 16;
    public static final int SETTING_TEST_ID = 17;
    public static final int SETTING_UPDATE_PROMPT = 18;
    public static final int SETTING_ORIENTATION_ID = 19;
    public static final int SETTING_THEME_ID = 20;
    public static final int SETTING_MODULE_SELECED = 20;
    public static final int SETTING_TURN_PAGE = 21;
    public static final int SETTING_ADVANCED_SETTING = 22;
    public static final int SETTING_SEND_TO_DESKTOP_ID = 24;
    public static final int SETTING_CLOUD_ACCELERATE = 23;
    public static final int SETTING_TRAFFIC_SAVE_SETTING=25;
    public static final int SETTING_NOTIFICATION_PUSH = 26;
    public static final int SETTING_WIFI_PASSWORD = 27;
    public static final int SETTING_SIMPLIFIED_NEWS_LIST = 28;

    /**
     * Private ids: showSettingView refreshes the check-update item through this id, and the
     * feedback item is only reached through its own listener.
     */
    private static final int SETTING_CHECK_UPDATE_ID = 12;
    private static final int SETTING_FEEDBACK_ID = 29;

    /**
     * Lookup table behind getItem; registerItem adds entries, and updateItem swaps in a
     * replacement under the same id.
     */
    private Map<Integer, SettingItem> mIdItemMap = new HashMap<Integer, SettingItem>();
    /**
     * Items in registration order, which is the order given to the SettingView; nulled once the
     * view is built, so it only holds items while no SettingView exists.
     */
    private List<SettingItem> mItemList = new ArrayList<SettingItem>();

    /**
     * Handed to ClearDataView when the clear-data page opens, and each entry is reset by the reset
     * item's onConfirm.
     */
    private List<SettingItem> mClearDataItemList = new ArrayList<SettingItem>();
    /**
     * Handed to UpdatePromptSettingsView when the update-prompt page opens, and reset by the reset
     * item.
     */
    private List<SettingItem> mUpdatePromptItemList = new ArrayList<SettingItem>();
    /**
     * Handed to TurnPageSettingsView when the turn-page page opens, and reset by the reset item.
     */
    private List<SettingItem> mTurnPageItemList = new ArrayList<SettingItem>();
    /**
     * Handed to the SettingListView of the advanced page, and reset by the reset item.
     */
    private List<SettingItem> mAdvancedItemList = new ArrayList<SettingItem>();
    /**
     * Only iterated by resetDownloadSettingItem within this class.
     */
    private List<SettingItem> mDownloadSettingItemList = new ArrayList<SettingItem>();

    public static boolean isShowSettingView = false;

    /**
     * Package-private so sub-page helpers can reach it via getInstance().mSettingView; null until
     * getSettingView or showSettingView builds it and again after onRelease.
     */
    SettingView mSettingView;
    /**
     * Boolean setting keyed "setting_simplified_news_tag" with default true; showSettingView
     * copies its value onto the simplified-news item, and that item's change handler sets it to
     * false.
     */
    private BooleanSetting mSimpleNewsPref = new BooleanSetting(DataType.BOOLEAN, "setting_simplified_news_tag", true);

    /**
     * Kept so updateTextsizeItemValue can change the three options' values in place; all three are
     * null until createTextsizeItem has run.
     */
    private SettingOption mTextSizeSmall;
    private SettingOption mTextSizeNormal;
    private SettingOption mTextSizeBig;

    /**
     * Values carried by the text size options in the normal set; the selected option's value is
     * what onPendingValue and onAttach pass on as the size.
     */
    private static final int TEXT_SIZE_INT_LARGE = 130;
    private static final int TEXT_SIZE_INT_NORMAL = 100;
    private static final int TEXT_SIZE_INT_SMALL = 75;

    /**
     * Expanded set that updateTextsizeItemValue(true) writes into the same three options; each
     * step sits one level above its normal counterpart (small 100 equals normal's 100, normal 130
     * equals normal's large).
     */
    private static final int EXPAND_TEXT_SIZE_INT_LARGE = 150;
    private static final int EXPAND_TEXT_SIZE_INT_NORMAL = 130;
    private static final int EXPAND_TEXT_SIZE_INT_SMALL = 100;

    /**
     * Private, so instances only come from getInstance; items are registered before the observer
     * so a theme event can never arrive before the item list exists.
     */
    private LeSettingManager() {
        registerItems();
        registerEvent();
    }

    /**
     * An existing instance is returned whatever reuse() answers, since the non-null branch that
     * fails reuse() falls through to the final return; a new manager is only built when the field
     * is null, with the second null check under the lock stopping two threads from both
     * constructing one.
     */
    public static LeSettingManager getInstance() {
        if (sInstance != null && sInstance.reuse()) {
            return sInstance;
        } else if (sInstance == null) {
            synchronized (LeSettingManager.class) {
                if (sInstance == null) {
                    sInstance = new LeSettingManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Detaches the view's listener and drops the view before clearing the singleton, so the next
     * getInstance builds a fresh manager that registers all items and the theme observer again;
     * returning true reports the release as done to LeBasicManager.
     */
    @Override
    protected boolean onRelease() {
        if(mSettingView != null) {
            mSettingView.clearListener();
            mSettingView = null;
        }
        sInstance = null;
        return true;
    }

    /**
     * Returns null for any id without a registered item, for example the default-browser item when
     * its condition in registerItems failed or the traffic item on non-Mercury builds.
     */
    public SettingItem getItem(int id) {
        return mIdItemMap.get(id);
    }

    /**
     * Builds the view from mItemList on first call and then nulls the list, so the view is created
     * from the registered items only once and the same view is returned afterwards.
     */
    public SettingView getSettingView () {
        if (mSettingView == null) {
            mSettingView = new SettingView(sContext, mItemList);
            mItemList = null;
        }
        return mSettingView;
    }

    /**
     * On first use this builds the view exactly as getSettingView does; on later calls it calls
     * hideSettings on the existing view before refreshing two item values, applying the theme and
     * showing it full screen.
     */
    public void showSettingView(final int itemId) {
        if (mSettingView == null) {
            mSettingView = new SettingView(sContext, mItemList);
            mItemList = null;
        }else {
            mSettingView.hideSettings();
        }

        // The check-update item's value is reloaded from AppUtils.isAutoUpdateEnabled each time
        // the screen is shown, so a change made elsewhere appears on the next show.
        if (null != getItem(LeSettingManager.SETTING_CHECK_UPDATE_ID)) {
            getItem(LeSettingManager.SETTING_CHECK_UPDATE_ID).setValue(AppUtils.isAutoUpdateEnabled());
        }
        // Copies mSimpleNewsPref onto the simplified-news item each time, so that item shows the
        // tag setting rather than its own stored default of false.
        if (null != getItem(SETTING_SIMPLIFIED_NEWS_LIST)) {
            getItem(SETTING_SIMPLIFIED_NEWS_LIST).setValue(mSimpleNewsPref.getValue());
        }

        // Theme is applied before the view goes full screen so it is drawn with the current theme.
        LeThemeManager.changeTheme(mSettingView);

        // The runnable resolves itemId when it runs, not now, and clicks that item's view if one
        // is registered; an id with no item makes it do nothing.
        LeControlCenter.getInstance().showFullScreen(mSettingView, mSettingView.createBackHandler(new SafeRunnable() {
            @Override
            public void runSafely() {
                final SettingItem item = getItem(itemId);
                if (item != null) {
                    item.view.performClick();
                }
            }
        }));
    }

    /**
     * Rebuilds the search engine item from the current engine list while keeping the old item's
     * layout. With reset, the new item goes back to its default, and the user-changed flag that
     * onValueChanged sets is cleared. The search engine item must already be registered, because
     * oldItem is used without a null check.
     */
    public void updateSearchEngine(boolean reset) {
        SettingItem oldItem = getItem(SETTING_SEARCHENGINE_ID);
        SettingItem newItem = createSearchEngineItem(oldItem.data.layoutParams);
        if (reset) {
            newItem.reset();
            LeSearchEngineManager.getInstance().setUserChanged(false);
        }
        // The new item takes the old one's id slot and list position, so the screen order is
        // unchanged.
        updateItem(oldItem, newItem);
    }

    /**
     * Registration order here is the on-screen order; full() and half() are two variants of the
     * same base params chosen per item.
     */
    private void registerItems() {
        SettingItem.ItemLayoutParams params = new SettingItem.ItemLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        registerItem(createThemeItem(params.full()));
        registerItem(createSearchEngineItem(params.full()));
        registerItem(createTurnPageModeItem(params.half()));
        registerItem(createTextsizeItem(params.half()));
        registerItem(createGuestureBackForwardItem(params.half()));
        // On Mercury builds the traffic-save item is added and the ad item uses half(); otherwise
        // the ad item takes full().
        if(LeExploreManager.isMercury()) {
            registerItem(createTrafficSaveSettingItem(params.full()));
            registerItem(createADItem(params.half()));
        } else {
            registerItem(createADItem(params.full()));
        }
        registerItem(createUAItem(params.half()));
        registerItem(createReadModeItem(params.half()));
        registerItem(createUpdatePromptItem(params.half()));
        registerItem(createNotificationPushItem(params.half()));
        registerItem(createWifiPasswordItem(params.half()));
        registerItem(createSimplifiedNewsListViewItem(params.half()));
        // The default-page item comes from LeCustomManager and is skipped when that returns null.
        SettingItem defaultPageItem = LeCustomManager.getInstance().createDefalutPageItem(params.half());
        if(defaultPageItem != null) {
            registerItem(defaultPageItem);
        }
        registerItem(createDesktopIconItem(params.half()));
        registerItem(createDownloadPathItem(params.half()));
        registerItem(createAdvancedSettingItem(params.half()));
        registerItem(createClearDataItem(params.full()));
        // The default-browser item appears when another browser is the default, or when this app
        // is neither the default browser nor a system app; for example a non-system install with
        // no default set passes the second test.
        if(BrowserPackages.isOtherDefaultBrowser(sContext) || (!BrowserPackages.isDefaultBrowser(sContext) && !BrowserPackages.isSystemApp(sContext))){
            registerItem(createDefaultBrowserItem(params.half()));
        }
        registerItem(createCheckUpdateItem(params.half()));
        registerItem(createFeedbackItem(params.half()));
        registerItem(createAboutItem(params.half()));
        registerItem(createResetItem(params.full()));
    }

    /**
     * Writes the map before the list; a duplicate id overwrites the map entry but appends a second
     * list entry. Requires mItemList to be non-null, so it only works before the SettingView is
     * built.
     */
    private void registerItem(SettingItem item) {
        mIdItemMap.put(item.data.id, item);
        mItemList.add(item);
    }

    /**
     * Requires oldItem to still be in mItemList: indexOf returns -1 when it is missing, and set
     * then throws IndexOutOfBoundsException.
     */
    private void updateItem(SettingItem oldItem, SettingItem newItem) {
        mIdItemMap.put(oldItem.data.id, newItem);

        int index = mItemList.indexOf(oldItem);
        mItemList.set(index, newItem);
    }

    /**
     * Self-handled item with no stored value; a click opens the sync page, which needs a login
     * first, then logs a click statistic.
     */
    private SettingItem createSyncItem(SettingItem.ItemLayoutParams params) {
        String title = sContext.getString(R.string.settings_sync_title);
        String summary = sContext.getString(R.string.settings_sync_detail);
        SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;

        SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {
            @Override
            public void onPendingValue(SettingValue value) {

            }

            @Override
            public void onAttach(SettingValue value) {

            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onSelfHandle() {
                showSyncView();
                onStatisticsEvent("setting_sync", "click", null, 0);
            }

            @Override
            public void onValueChanged(SettingValue value) {

            }
        };

        // Passes null for both the value and the fourth argument, as every self-handled item here
        // does except download path.
        return new SettingItem(SETTING_SYNC_ID, title, summary, null, type, null, params, listener, "setting_item_sync");
    }

    /**
     * Self-handled theme item; a click opens the background page through showThemeView and logs a
     * click.
     */
    private SettingItem createThemeItem(SettingItem.ItemLayoutParams params) {
        String title = sContext.getString(R.string.settings_theme);
        SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;

        SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {
            @Override
            public void onPendingValue(SettingValue value) {

            }

            @Override
            public void onAttach(SettingValue value) {

            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onSelfHandle() {
                showThemeView();
                onStatisticsEvent("setting_theme", "click", null, 0);
            }

            @Override
            public void onValueChanged(SettingValue value) {

            }
        };

        return new SettingItem(SETTING_THEME_ID, title, null, null, type, null, params, listener, "setting_item_theme");
    }

    /**
     * Option item whose integer setting stores an index into options; the default of 1 selects the
     * normal entry, which is the one given the default-label suffix.
     */
    private SettingItem createTextsizeItem(SettingItem.ItemLayoutParams params) {
        String title = sContext.getString(R.string.settings_text_size);

        SettingItem.ItemType type = SettingItem.ItemType.OPTION;

        SettingOption[] options = new SettingOption[] {
                new SettingOption(sContext.getString(R.string.settings_text_size_small), TEXT_SIZE_INT_SMALL),
                new SettingOption(sContext.getString(R.string.settings_text_size_normal), TEXT_SIZE_INT_NORMAL, sContext.getString(R.string.settings_append_default)),
                new SettingOption(sContext.getString(R.string.settings_text_size_big), TEXT_SIZE_INT_LARGE), };

        // Stores the created options so updateTextsizeItemValue can later change their values.
        mTextSizeSmall = options[0];
        mTextSizeNormal = options[1];
        mTextSizeBig = options[2];

        ChoiceSettingValue value = new ChoiceSettingValue(new BooleanSetting(DataType.INTEGER, "setting_textsize", 1), options,
                sContext.getString(R.string.settings_text_size), sContext.getString(R.string.settings_text_size_quote));

        SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {
            @Override
            public void onPendingValue(SettingValue value) {
                // Sends the chosen option's value to the window manager, so a choice of the big
                // option sends 130, or 150 after updateTextsizeItemValue(true).
                int size = (int) ((ChoiceSettingValue) value).getSelectedOption().value;
                LeControlCenter.getInstance().getWindowManager().onSettingTextSizeChanged(size);
            }

            @Override
            public void onAttach(SettingValue value) {
                // Reads the selected option on the calling thread, then applies it on the UI
                // thread.
                final int size = (int) ((ChoiceSettingValue) value).getSelectedOption().value;
                // Calls straight through when already on the main looper; otherwise the same call
                // is posted to the UI thread, with size captured as final for the runnable.
                if (Looper.myLooper() == Looper.getMainLooper()){
                    LeExploreManager.setTextSizeSafely(size, false);
                }else{
                    LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            LeExploreManager.setTextSizeSafely(size, false);
                        }
                    });
                }
            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onSelfHandle() {
                onStatisticsEvent("setting_fontsize", "click", null, 0);
            }

            @Override
            public void onValueChanged(SettingValue value) {
                // Logs the stored integer, which is the option index, not the size; choosing big
                // logs 2.
                initStatistics("fontsize", "font", "font", value.preference.getIntValue());
            }
        };

        return new SettingItem(SETTING_TEXTSIZE_ID, title, null, null, type, value, params, listener, "setting_item_textsize");
    }


    // Switches the text size options between the normal and the expanded value sets.
    public void updateTextsizeItemValue(boolean isFull) {
        if (mTextSizeSmall != null) {
            if (isFull) {
                mTextSizeSmall.setValue(EXPAND_TEXT_SIZE_INT_SMALL);
                mTextSizeNormal.setValue(EXPAND_TEXT_SIZE_INT_NORMAL);
                mTextSizeBig.setValue(EXPAND_TEXT_SIZE_INT_LARGE);
            } else {
                mTextSizeSmall.setValue(TEXT_SIZE_INT_SMALL);
                mTextSizeNormal.setValue(TEXT_SIZE_INT_NORMAL);
                mTextSizeBig.setValue(TEXT_SIZE_INT_LARGE);
            }
        }

    }

    /**
     * Builds one option per engine in the address search category, labelled with the engine's
     * title resource when it has one and its name otherwise, and carrying the engine link as its
     * value.
     */
    private SettingItem createSearchEngineItem(SettingItem.ItemLayoutParams params) {
        String title = sContext.getString(R.string.settings_search_engine);

        SettingItem.ItemType type = SettingItem.ItemType.OPTION;

        // Held for the whole build so the engine list and the selected engine are read from one
        // consistent state of the search engine manager.
        synchronized (LeSearchEngineManager.getInstance().getAddressLock()){
            SearchCategory category = LeSearchEngineManager.getInstance().getAddressSearchEngineModel();
            ArrayList<SearchEngine> engines = category.getEngines();
            SettingOption[] options = new SettingOption[engines.size()];
            for (int i = 0; i < engines.size(); ++i) {
                String name = engines.get(i).getName();
                if(engines.get(i).getTitleResId() != null && sContext != null) {
                    name = sContext.getString(engines.get(i).getTitleResId());
                }
                options[i] = new SettingOption(name, engines.get(i).getLink());
            }
            // Index of the selected engine in the same list; -1 when the selected engine is not
            // among the engines, and that index becomes the setting's default.
            int selectedIndex = engines.indexOf(category.getSelectedEngine());

            ChoiceSettingValue value = new ChoiceSettingValue(new BooleanSetting(DataType.INTEGER, "setting_searchengine", selectedIndex), options, sContext.getString(R.string
                    .settings_search_engine), null);

            SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {
                @Override
                public void onPendingValue(SettingValue value) {
                }

                @Override
                public void onAttach(SettingValue value) {

                }

                @Override
                public void onConfirm() {

                }

                @Override
                public void onSelfHandle() {
                    onStatisticsEvent("setting_search_engine", "click", null, 0);
                }

                @Override
                public void onValueChanged(SettingValue value) {
                    // Marks the engine as chosen by the user; updateSearchEngine(true) clears this
                    // flag again.
                    LeSearchEngineManager.getInstance().setUserChanged(true);
                    initStatistics("engine", "search", "engine", value.preference.getIntValue());
                }
            };

            return new SettingItem(SETTING_SEARCHENGINE_ID, title, null, null, type, value, params, listener, "setting_item_searchengine");
        }
    }

    /**
     * Sends one statistics event with a single parameter in slot 1 holding key and the decimal
     * value, so choosing UA index 3 sends trackEvent("system", "ua", null, 0) with {system: "3"}.
     */
    private void initStatistics(String flag, String number, String key, int value){
        ParamMap map = new ParamMap();
        map.put(1, key, String.valueOf(value));
        LeStatisticsManager.trackEvent(flag, number, null, 0, map);
    }

    /**
     * Option item over four user-agent values with default index 0, the Android entry marked as
     * default; the setting stores the index and listeners cast the option value back to
     * UserAgents.
     */
    private SettingItem createUAItem(SettingItem.ItemLayoutParams params) {
        String title = sContext.getString(R.string.settings_ua);
        String summary = sContext.getString(R.string.settings_ua_detail);
        SettingItem.ItemType type = SettingItem.ItemType.OPTION;

        SettingOption[] options = new SettingOption[] {
                new SettingOption(sContext.getString(R.string.settings_ua_android), LeWebViewController.UserAgents.Android,
                        sContext.getString(R.string.settings_append_default)),
                new SettingOption(sContext.getString(R.string.settings_ua_iphone), LeWebViewController.UserAgents.IPhone),
                new SettingOption(sContext.getString(R.string.settings_ua_iPad), LeWebViewController.UserAgents.IPad),
                new SettingOption(sContext.getString(R.string.settings_ua_pc), LeWebViewController.UserAgents.Desktop),
        };

        ChoiceSettingValue value = new ChoiceSettingValue(new BooleanSetting(DataType.INTEGER, "setting_ua", 0), options,
                sContext.getString(R.string.settings_ua), null);

        SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {
            @Override
            public void onPendingValue(SettingValue value) {
                LeWebViewController.UserAgents ua = (LeWebViewController.UserAgents) ((ChoiceSettingValue) value).getSelectedOption().value;
                // Same call as onAttach but with true as the second argument.
                LeExploreManager.setUASafely(ua, true);
            }

            @Override
            public void onAttach(SettingValue value) {
                LeWebViewController.UserAgents ua = (LeWebViewController.UserAgents) ((ChoiceSettingValue) value).getSelectedOption().value;
                LeExploreManager.setUASafely(ua, false);
            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onSelfHandle() {
                onStatisticsEvent("setting_ua", "click", null, 0);
            }

            @Override
            public void onValueChanged(SettingValue value) {
                initStatistics("system", "ua", "system", value.preference.getIntValue());
            }
        };

        // The summary argument is set here, unlike the text size and search engine items.
        return new SettingItem(SETTING_UA_ID, title, summary, null, type, value, params, listener, "setting_item_ua");
    }

    /**
     * Self-handled item that still carries a string value, defaulting to
     * LePathProcessor.DEFAULT_FULL_PATH; the picker writes into that value and onPendingValue
     * saves it.
     */
    private SettingItem createDownloadPathItem(SettingItem.ItemLayoutParams params) {
        String title = sContext.getString(R.string.settings_download_path);
        SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;

        String param = LePathProcessor.DEFAULT_FULL_PATH;
        final StringSettingValue pathSetting = new StringSettingValue(new BooleanSetting(DataType.STRING, "setting_download_path", param));
        SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {
            @Override
            public void onPendingValue(SettingValue value) {
                // A null value skips the save, so LePathProcessor keeps its previous path.
                if (value != null) {
                    LePathProcessor.saveFullPath(((StringSettingValue) value).getStringValue());
                }
            }

            @Override
            public void onAttach(SettingValue value) {

            }

            @Override
            public void onValueChanged(SettingValue value) {

            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onSelfHandle() {
                // The same pathSetting instance given to the item is passed to the picker, so the
                // picked path lands in the value the item shows.
                showDownloadPathView(pathSetting);
                onStatisticsEvent("setting_download_path", "click", null, 0);
            }
        };

        return new SettingItem(SETTING_DOWNLOAD_PATH_ID, title, null, null, type, pathSetting, params, listener, "setting_item_download_path");
    }

    /**
     * Opens the file explorer at the current path; its result callback only writes back a
     * non-empty RESULT_PATH, so cancelling or a null bundle leaves the setting unchanged.
     */
    private void showDownloadPathView(final SettingValue pathSetting) {
        LeFileExplorerManager.startMe(
                1,
                ((StringSettingValue) pathSetting).getStringValue(),
                new LeFileExplorerManager.ResultCallback() {
                    @Override
                    public void onResult(Bundle result) {
                        if(result != null) {
                            String path = result.getString("RESULT_PATH");
                            if(!StringUtils2.isEmpty(path)) {
                                pathSetting.onValueSet(path);
                            }
                        }
                    }
                });
    }

    /**
     * Option item backed by the shared OrientationHelper.orientationSetting with values 0, 1 and 2
     * for system, vertical and horizontal.
     */
    private SettingItem createOrientationItem(SettingItem.ItemLayoutParams params) {
        String title = sContext.getString(R.string.settings_orientation);

        SettingItem.ItemType type = SettingItem.ItemType.OPTION;

        SettingOption[] options = new SettingOption[] {
                new SettingOption(sContext.getString(R.string.settings_orientation_system), 0),
                new SettingOption(sContext.getString(R.string.settings_orientation_vertical), 1),
                new SettingOption(sContext.getString(R.string.settings_orientation_horizontal), 2),
        };

        String optionTitle = sContext.getString(R.string.settings_orientation);
        ChoiceSettingValue value = new ChoiceSettingValue(OrientationHelper.orientationSetting, options, optionTitle, null);

        SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {
            @Override
            public void onPendingValue(SettingValue value) {

            }

            @Override
            public void onAttach(SettingValue value) {

            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onSelfHandle() {
                onStatisticsEvent("setting_orientation", "click", null, 0);
            }

            @Override
            public void onValueChanged(SettingValue value) {
                // Applies the new orientation to the main activity first, then refreshes the
                // feature view.
                OrientationHelper.applyOrientation(LeMainActivity.instance);
                LeControlCenter.getInstance().getFeatureView().refresh();
            }
        };

        return new SettingItem(SETTING_ORIENTATION_ID, title, null, null, type, value, params, listener, "setting_item_orientation");
    }

    /**
     * Self-handled item with no value; a click opens the turn-page sub-page over
     * mTurnPageItemList.
     */
    private SettingItem createTurnPageModeItem(SettingItem.ItemLayoutParams params) {
        String title = sContext.getString(R.string.menu_turn_page);
        SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;

        SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {
            @Override
            public void onPendingValue(SettingValue value) {

            }

            @Override
            public void onAttach(SettingValue value) {

            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onSelfHandle() {
                showTurnPageSettingView();
                onStatisticsEvent("setting_turnpage", "click", null, 0);
            }

            @Override
            public void onValueChanged(SettingValue value) {

            }
        };

        return new SettingItem(SETTING_TURN_PAGE, title, null, null, type, null, params, listener, "setting_item_turn_page");
    }

    /**
     * Switch item on a boolean setting "setting_ad" that defaults to true.
     */
    private SettingItem createADItem(SettingItem.ItemLayoutParams params) {
        String title = sContext.getString(R.string.settings_block_ad);
        String summary = sContext.getString(R.string.settings_block_ad_detail);
        SettingItem.ItemType type = SettingItem.ItemType.SWITCH;

        BooleanSetting prefrence = new BooleanSetting(DataType.BOOLEAN, "setting_ad", true);
        SwitchSettingValue value = new SwitchSettingValue(prefrence);

        SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {
            @Override
            public void onPendingValue(SettingValue value) {

            }

            @Override
            public void onAttach(SettingValue value) {

            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onSelfHandle() {
                onStatisticsEvent("setting_block_ad", "click", null, 0);
            }

            @Override
            public void onValueChanged(SettingValue value) {
                // Initialises ActivityLifecycleHelper with the app context on every toggle, before
                // the statistic is sent.
                unnamed.ActivityLifecycleHelper.getInstance().init(AppContext.sContext);
                ParamMap map = new ParamMap();
                // Status is "open" when the switch is checked and "close" otherwise; the other
                // switches use the same mapping.
                map.put(1, "status", ((SwitchSettingValue) value).isChecked()?"open":"close");
                LeStatisticsManager.trackEvent("intercept", "ad", null, 0, map);
            }
        };

        return new SettingItem(SETTING_ADVERTISEMENT_ID, title, summary, null, type, value, params, listener, "setting_item_ad");
    }

    /**
     * Switch backed by the shared AppPreferences.gestureEnabledPref rather than a setting created
     * here; its listener only logs statistics.
     */
    private SettingItem createGuestureBackForwardItem(SettingItem.ItemLayoutParams params) {
        String title = sContext.getString(R.string.settings_guesture_backforward);
        String summary = sContext.getString(R.string.settings_guesture_backforward_detail);
        SettingItem.ItemType type = SettingItem.ItemType.SWITCH;

        SwitchSettingValue value = new SwitchSettingValue(AppPreferences.gestureEnabledPref);

        SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {
            @Override
            public void onPendingValue(SettingValue value) {

            }

            @Override
            public void onAttach(SettingValue value) {

            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onSelfHandle() {
                onStatisticsEvent("setting_guesture_backforward", "click", null, 0);
            }

            @Override
            public void onValueChanged(SettingValue value) {
                ParamMap map = new ParamMap();
                map.put(1, "status", ((SwitchSettingValue) value).isChecked()?"open":"close");
                LeStatisticsManager.trackEvent("back_forward", "gesture", null, 0, map);
            }
        };

        return new SettingItem(SETTING_GUESTURE_BACKFORWARD_ID, title, summary, null, type, value, params, listener, "setting_item_guesture_backforward");
    }

    /**
     * Switch on "setting_readmode", default true; both onAttach and onValueChanged push the
     * checked state to LeReadModeManager, so the manager follows the stored value at attach time
     * and after each toggle.
     */
    private SettingItem createReadModeItem(SettingItem.ItemLayoutParams params) {
        String title = sContext.getString(R.string.setting_readmode_title);
        String summary = sContext.getString(R.string.setting_readmode_detail);
        SettingItem.ItemType type = SettingItem.ItemType.SWITCH;

        BooleanSetting preference = new BooleanSetting(DataType.BOOLEAN, "setting_readmode", true);
        SwitchSettingValue value = new SwitchSettingValue(preference);

        SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {
            @Override
            public void onPendingValue(SettingValue value) {

            }

            @Override
            public void onAttach(SettingValue value) {
                LeReadModeManager.setEnabled(((SwitchSettingValue) value).isChecked());
            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onSelfHandle() {
                onStatisticsEvent("setting_readmode", "click", null, 0);
            }

            @Override
            public void onValueChanged(SettingValue value) {
                LeReadModeManager.setEnabled(((SwitchSettingValue) value).isChecked());
                ParamMap map = new ParamMap();
                map.put(1, "status", ((SwitchSettingValue) value).isChecked()?"open":"close");
                LeStatisticsManager.trackEvent("reader", "read", null, 0, map);
            }
        };

        return new SettingItem(SETTING_READMODE_ID, title, summary, null, type, value, params, listener, "setting_item_readmode");
    }

    /**
     * Self-handled item that asks LeDefaultAppManager to make this browser the default, using the
     * main activity, and then logs the click.
     */
    private SettingItem createDefaultBrowserItem(SettingItem.ItemLayoutParams params) {
        String title = sContext.getString(R.string.settings_default_browser);
        SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;

        SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {
            @Override
            public void onPendingValue(SettingValue value) {

            }

            @Override
            public void onAttach(SettingValue value) {

            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onSelfHandle() {
                LeDefaultAppManager.getInstance().setLenovoBrowserForDefault(LeMainActivity.instance);
                onStatisticsEvent("setting_default_browser", "click", null, 0);
            }

            @Override
            public void onValueChanged(SettingValue value) {

            }
        };

        return new SettingItem(ID_DEFAULT_BROWSER, title, null, null, type, null, params, listener, "setting_item_default_browser");
    }

    /**
     * Self-handled item that opens the clear-data page over mClearDataItemList.
     */
    private SettingItem createClearDataItem(SettingItem.ItemLayoutParams params) {
        String title = sContext.getString(R.string.settings_clear_data);
        SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;
        SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {
            @Override
            public void onPendingValue(SettingValue value) {

            }

            @Override
            public void onAttach(SettingValue value) {

            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onSelfHandle() {
                showClearDataDetail();
                onStatisticsEvent("setting_clear_data", "click", null, 0);
            }

            @Override
            public void onValueChanged(SettingValue value) {

            }
        };

        return new SettingItem(ID_CLEAT_DATA, title, null, null, type, null, params, listener, "setting_item_clear_data");
    }

    /**
     * Unlike the other sub-pages this shows the delete bar and button and installs the runnable
     * the delete action runs: clear the checked entries, then toast. Needs mSettingView to exist,
     * which holds because it is only reached from a click on a shown item.
     */
    private void showClearDataDetail() {
        final ClearDataView clearView = new ClearDataView(sContext, mClearDataItemList);

        SettingEvent event = new SettingEvent(sContext);
        event.addView(clearView);
        mSettingView.setDeleteBarVisible(true);

        getInstance().mSettingView.setDeleteButtonVisible(true);
        mSettingView.setDoRunnable(new SafeRunnable() {
            @Override
            public void runSafely() {
                clearView.clearCheckedData();
                LeControlCenter.getInstance().toast(AppContext.sContext.getString(R.string.settings_data_has_clear));
            }
        });
        setViewListener(event);
    }

    /**
     * Self-handled item built with the eight-argument constructor (no tag); a click starts a
     * manual update check, and showSettingView sets its value from the auto-update flag.
     */
    private SettingItem createCheckUpdateItem(SettingItem.ItemLayoutParams params) {
        String title = sContext.getString(R.string.settings_check_update);
        SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;

        SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {
            @Override
            public void onPendingValue(SettingValue value) {

            }

            @Override
            public void onAttach(SettingValue value) {

            }

            @Override
            public void onValueChanged(SettingValue value) {

            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onSelfHandle() {
                LeUpdateManager.getInstance().manualCheckUpdate();
                onStatisticsEvent("setting_check_update", "click", null, 0);
            }
        };

        return new SettingItem(SETTING_CHECK_UPDATE_ID, title, null, null, type, null, params, listener);
    }

    /**
     * Registered only on Mercury builds; a click opens the traffic page, which needs a login
     * first.
     */
    private SettingItem createTrafficSaveSettingItem(SettingItem.ItemLayoutParams params) {
        String title = sContext.getString(R.string.settings_traffic_save);
        SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;

        SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {
            @Override
            public void onPendingValue(SettingValue value) {

            }

            @Override
            public void onAttach(SettingValue value) {

            }

            @Override
            public void onValueChanged(SettingValue value) {

            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onSelfHandle() {
                showTrafficSaveSettingView();
                onStatisticsEvent("setting_traffic_save_setting", "click", null, 0);
            }
        };

        return new SettingItem(SETTING_TRAFFIC_SAVE_SETTING, title, null, null, type, null, params, listener,"setting_traffic_save_setting");
    }

    /**
     * Self-handled item that opens a SettingListView over mAdvancedItemList.
     */
    private SettingItem createAdvancedSettingItem(SettingItem.ItemLayoutParams params) {
        String title = sContext.getString(R.string.settings_advaced_setting);
        SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;

        SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {
            @Override
            public void onPendingValue(SettingValue value) {

            }

            @Override
            public void onAttach(SettingValue value) {

            }

            @Override
            public void onValueChanged(SettingValue value) {

            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onSelfHandle() {
                showAdvancedSettingView();
                onStatisticsEvent("setting_advanced_setting", "click", null, 0);
            }
        };

        return new SettingItem(SETTING_ADVANCED_SETTING, title, null,
                null, type, null, params, listener,"setting_item_advanced_setting");
    }

    /**
     * Self-handled item with a summary that opens the update-prompt sub-page.
     */
    private SettingItem createUpdatePromptItem(SettingItem.ItemLayoutParams params) {
        String title = sContext.getString(R.string.settings_update_prompt);
        String summary = sContext.getString(R.string.settings_update_prompt_detail);
        SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;

        SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {
            @Override
            public void onPendingValue(SettingValue value) {

            }

            @Override
            public void onAttach(SettingValue value) {

            }

            @Override
            public void onValueChanged(SettingValue value) {

            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onSelfHandle() {
                showUpdatePromptView();
                onStatisticsEvent("setting_update_prompt", "click", null, 0);
            }
        };

        return new SettingItem(SETTING_UPDATE_PROMPT, title, summary,
                null, type, null, params, listener, "setting_item_update_prompt");
    }

    /**
     * Switch on "setting_notification_push", default true; a change reapplies the push setting
     * through PushUtils before logging.
     */
    private SettingItem createNotificationPushItem(SettingItem.ItemLayoutParams params) {
        String title = sContext.getString(R.string.settings_notification_push);
        String summary = sContext.getString(R.string.settings_notification_push_detail);
        SettingItem.ItemType type = SettingItem.ItemType.SWITCH;

        BooleanSetting preference = new BooleanSetting(DataType.BOOLEAN, "setting_notification_push", true);
        SwitchSettingValue value = new SwitchSettingValue(preference);

        SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {
            @Override
            public void onPendingValue(SettingValue value) {

            }

            @Override
            public void onAttach(SettingValue value) {

            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onSelfHandle() {
                onStatisticsEvent("setting_notification_push", "click", null, 0);
            }

            @Override
            public void onValueChanged(SettingValue value) {
                // The push agent is obtained for AppContext.sActivity, the same activity given to
                // applyPushSetting.
                PushAgent mPushAgent = PushAgent.getInstance(AppContext.sActivity);
                PushUtils.applyPushSetting(AppContext.sActivity,mPushAgent);
                ParamMap map = new ParamMap();
                map.put(1, "status", ((SwitchSettingValue) value).isChecked()?"open":"close");
                LeStatisticsManager.trackEvent("push", "noti", null, 0, map);
            }
        };

        return new SettingItem(SETTING_NOTIFICATION_PUSH, title, summary, null, type, value, params, listener, "setting_item_notification_push");
    }

    /**
     * Switch on "setting_wifi_password", default true; a change broadcasts event 400 with the
     * checked state, passes that state to WifiPassword, then logs.
     */
    private SettingItem createWifiPasswordItem(SettingItem.ItemLayoutParams params) {
        String title = sContext.getString(R.string.settings_wifi_password);
        String summary = sContext.getString(R.string.settings_wifi_password_detail);
        SettingItem.ItemType type = SettingItem.ItemType.SWITCH;

        BooleanSetting preference = new BooleanSetting(DataType.BOOLEAN, "setting_wifi_password", true);
        SwitchSettingValue value = new SwitchSettingValue(preference);

        SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {
            @Override
            public void onPendingValue(SettingValue value) {

            }

            @Override
            public void onAttach(SettingValue value) {

            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onSelfHandle() {
                onStatisticsEvent("setting_wifi_password", "click", null, 0);
            }

            @Override
            public void onValueChanged(SettingValue value) {
                LeEventCenter.getInstance().broadcastEvent(400, ((SwitchSettingValue) value).isChecked());
                WifiPassword.setWifiNotification(((SwitchSettingValue) value).isChecked());
                ParamMap map = new ParamMap();
                map.put(1, "status", ((SwitchSettingValue) value).isChecked()?"open":"close");
                LeStatisticsManager.trackEvent("free", "wifi", null, 0, map);
            }
        };

        return new SettingItem(SETTING_WIFI_PASSWORD, title, summary, null, type, value, params, listener, "setting_wifi_password");
    }

    /**
     * Switch on its own setting "setting_simplified_news_list_view" with default false, while
     * showSettingView overwrites its shown value from mSimpleNewsPref.
     */
    private SettingItem createSimplifiedNewsListViewItem(SettingItem.ItemLayoutParams params) {
        String title = sContext.getString(R.string.settings_simplified_news_list_view);
        String summary = sContext.getString(R.string.settings_simplified_news_list_view_detail);
        SettingItem.ItemType type = SettingItem.ItemType.SWITCH;

        BooleanSetting preference = new BooleanSetting(DataType.BOOLEAN, "setting_simplified_news_list_view", false);
        SwitchSettingValue value = new SwitchSettingValue(preference);

        SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {
            @Override
            public void onPendingValue(SettingValue value) {

            }

            @Override
            public void onAttach(SettingValue value) {

            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onSelfHandle() {
                onStatisticsEvent("setting_simplified_news_list_view", "click", null, 0);
            }

            @Override
            public void onValueChanged(SettingValue value) {
                // Sets mSimpleNewsPref to false and writes that back onto this item through
                // getItem, before the broadcast; the broadcast and statistic use the checked state
                // of the value object passed in.
                mSimpleNewsPref.setValue(false);
                getItem(SETTING_SIMPLIFIED_NEWS_LIST).setValue(mSimpleNewsPref.getValue());
                LeEventCenter.getInstance().broadcastEvent(401, ((SwitchSettingValue) value).isChecked());
                ParamMap map = new ParamMap();
                map.put(1, "simplified", ((SwitchSettingValue) value).isChecked()?"yes":"no");
                LeStatisticsManager.trackEvent("simplified_news_list", "click", null, 0, map);
            }
        };

        return new SettingItem(SETTING_SIMPLIFIED_NEWS_LIST, title, summary, null, type, value, params, listener, "setting_simplified_news_list_view");
    }

    /**
     * Each sub-page helper follows the same order: build the page view, wrap it in a SettingEvent,
     * set the delete button's visibility, then dispatch through setViewListener.
     */
    private void showAboutView() {
        AboutView aboutView = new AboutView(sContext);

        SettingEvent event = new SettingEvent(sContext);
        getInstance().mSettingView.setDeleteButtonVisible(false);
        event.addView(aboutView);
        setViewListener(event);
    }

    /**
     * Public; nothing is built until LeUserIdManager reports a user name, and the page is then
     * created in the callback with AppContext.sContext, ignoring the name itself.
     */
    public void showSyncView() {
        LeUserIdManager.getInstance().login(new LeUserIdManager.LoginListener() {
            @Override
            public void onUserNameReceived(String userName) {
                SyncView syncView = new SyncView(AppContext.sContext);

                SettingEvent event = new SettingEvent(AppContext.sContext);
                getInstance().mSettingView.setDeleteButtonVisible(false);
                event.addView(syncView);
                setViewListener(event);
            }
        });

    }

    /**
     * Opens SettingsBackgroundView as a sub-page with the delete button hidden.
     */
    private void showThemeView() {
        SettingsBackgroundView themeView = new SettingsBackgroundView(sContext);

        SettingEvent event = new SettingEvent(sContext);
        getInstance().mSettingView.setDeleteButtonVisible(false);
        event.addView(themeView);
        setViewListener(event);
    }

    /**
     * Opens UpdatePromptSettingsView over mUpdatePromptItemList with the delete button hidden.
     */
    private void showUpdatePromptView(){
        UpdatePromptSettingsView updatePromptView = new UpdatePromptSettingsView(sContext, mUpdatePromptItemList);

        SettingEvent event = new SettingEvent(sContext);
        event.addView(updatePromptView);
        getInstance().mSettingView.setDeleteButtonVisible(false);
        setViewListener(event);
    }

    /**
     * Opens TurnPageSettingsView over mTurnPageItemList with the delete button hidden.
     */
    private void showTurnPageSettingView(){
        TurnPageSettingsView turnPage = new TurnPageSettingsView(sContext,mTurnPageItemList);

        SettingEvent event = new SettingEvent(sContext);
        event.addView(turnPage);
        getInstance().mSettingView.setDeleteButtonVisible(false);
        setViewListener(event);
    }

    /**
     * Opens a SettingListView over mAdvancedItemList with the delete button hidden.
     */
    private void showAdvancedSettingView(){
        SettingListView advancedSettingView = new SettingListView(sContext,mAdvancedItemList);

        SettingEvent event = new SettingEvent(sContext);
        event.addView(advancedSettingView);
        getInstance().mSettingView.setDeleteButtonVisible(false);
        setViewListener(event);
    }

    /**
     * After login, the page is registered with LeTrafficCenterManager and a data refresh is
     * requested before the page is dispatched.
     */
    private void showTrafficSaveSettingView(){
        LeUserIdManager.getInstance().login(new LeUserIdManager.LoginListener() {
            @Override
            public void onUserNameReceived(String userName) {
                TrafficCenterPage trafficCenterPage = new TrafficCenterPage(AppContext.sContext);
                LeTrafficCenterManager.getInstance().setTrafficCenterView(trafficCenterPage);
                LeTrafficCenterManager.getInstance().refreshData();
                SettingEvent event = new SettingEvent(AppContext.sContext);
                event.addView(trafficCenterPage);
                getInstance().mSettingView.setDeleteButtonVisible(false);
                setViewListener(event);
            }
        });
    }

    /**
     * Dispatch point for every sub-page; when the view has no itemListener the event is dropped
     * and nothing opens. Requires mSettingView to be non-null.
     */
    private void setViewListener(SettingEvent event) {
        if(mSettingView.itemListener != null) {
            mSettingView.itemListener.onEvent(event);
        }
    }

    /**
     * Confirm-type item whose text value holds the dialog title and question; only onConfirm does
     * work beyond the click statistic.
     */
    private SettingItem createResetItem(SettingItem.ItemLayoutParams params) {
        String title = sContext.getString(R.string.settings_reset);
        SettingItem.ItemType type = SettingItem.ItemType.CONFIRM;
        TextSettingValue value = new TextSettingValue(sContext.getString(R.string.settings_reset),
                sContext.getString(R.string.settings_reset_or_not));
        SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {
            @Override
            public void onPendingValue(SettingValue value) {

            }

            @Override
            public void onAttach(SettingValue value) {

            }

            @Override
            public void onValueChanged(SettingValue value) {

            }

            @Override
            public void onConfirm() {
                // Pages are refreshed first, then the sub-page lists and global preferences are
                // reset.
                if(mSettingView != null) {
                    mSettingView.refreshPages();
                }
                resetClearDataItem();
                resetUpdatePromptItem();
                resetTurnPageSettingItem();
                resetAdvanceSettingItem();
                resetDownloadSettingItem();
                resetWifiAutoUpdateItem();
                // The traffic reset runs only on Mercury, matching registerItems, which only adds
                // the traffic item there.
                if(LeExploreManager.isMercury()) {
                    resetTrafficSaveItem();
                }
                AppPreferences.exitNotRemindPref.setValue(false);

                // The default theme is loaded only when the current theme is not dark; a dark
                // theme is left in place.
                if (!LeThemeManager.getInstance().isDarkTheme()) {
                    LeThemeManager.getInstance().loadDefaultTheme();
                }
                // The webview background setting is set to 0 and then applied, so open pages pick
                // up the reset value.
                WebviewThemeView.webviewBgColorSetting.onValueSet(0);

                WebviewThemeView.applyWebViewTheme();
                LeControlCenter.getInstance().getMenu().refresh();
                LeControlCenter.getInstance().toast(R.string.settings_has_reset);
                LeStatisticsManager.trackEvent("restore", "setting", null, 0);
            }

            @Override
            public void onSelfHandle() {
                onStatisticsEvent("setting_reset", "click", null, 0);
            }
        };

        return new SettingItem(SETTING_RESET_ID, title, null, null, type, value, params, listener, "setting_item_reset");
    }

    /**
     * Turns off the user's cloud-accelerate setting and disables SPDY through LeExploreManager,
     * with true as the second argument.
     */
    private void resetTrafficSaveItem() {
        LeTrafficCenterManager.TRAFFIC_CLOUD_ACCELEARATE_USER.setValue(false);
        LeExploreManager.enableSpdy(false, true);
    }

    /**
     * Each list field is initialised at declaration and never reassigned in this class, so the
     * null check only guards against changes made elsewhere.
     */
    private void resetClearDataItem(){
        if (mClearDataItemList != null) {
            for (SettingItem item : mClearDataItemList) {
                item.reset();
            }
        }
    }

    /**
     * Resets every item in the update-prompt list.
     */
    private void resetUpdatePromptItem(){
        if (mUpdatePromptItemList != null){
            for (SettingItem item : mUpdatePromptItemList){
                item.reset();
            }
        }
    }

    /**
     * Resets every item in the turn-page list.
     */
    private void resetTurnPageSettingItem(){
        if (mTurnPageItemList != null){
            for (SettingItem item : mTurnPageItemList){
                item.reset();
            }
        }
    }

    /**
     * Resets every item in the advanced list.
     */
    private void resetAdvanceSettingItem(){
        if (mAdvancedItemList != null){
            for (SettingItem item : mAdvancedItemList){
                item.reset();
            }
        }
    }

    /**
     * Resets every item in the download list.
     */
    private void resetDownloadSettingItem(){
        if (mDownloadSettingItemList != null){
            for (SettingItem item : mDownloadSettingItemList){
                item.reset();
            }
        }
    }

    /**
     * Restores automatic Wi-Fi update download to on.
     */
    private void resetWifiAutoUpdateItem(){
        AppPreferences.autoWifiDownloadUpdatePref.setValue(true);
    }

    /**
     * Self-handled item that opens AboutView as a sub-page and logs the click.
     */
    private SettingItem createAboutItem(SettingItem.ItemLayoutParams params) {
        String title = sContext.getString(R.string.settings_about);
        SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;

        SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {
            @Override
            public void onPendingValue(SettingValue value) {

            }

            @Override
            public void onAttach(SettingValue value) {

            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onSelfHandle() {
                showAboutView();
                onStatisticsEvent("setting_about", "click", null, 0);
            }

            @Override
            public void onValueChanged(SettingValue value) {

            }
        };

        return new SettingItem(SETTING_ABOUT_ID, title, null, null, type, null, params, listener, "setting_item_about");
    }

    /**
     * Option item backed by the shared LeMainPageManager.DESKTOP_ICON_SP with values 0 and 1; its
     * click handler logs nothing, unlike the other option items.
     */
    private SettingItem createDesktopIconItem(SettingItem.ItemLayoutParams params) {
        String title = sContext.getString(R.string.setting_desktop_icon);

        SettingItem.ItemType type = SettingItem.ItemType.OPTION;

        SettingOption[] options = new SettingOption[] {
                new SettingOption(sContext.getString(R.string.setting_desktop_icon_liter), 0),
                new SettingOption(sContext.getString(R.string.setting_desktop_icon_shortcut), 1),
        };

        String optionTitle = sContext.getString(R.string.setting_desktop_icon);
        ChoiceSettingValue value = new ChoiceSettingValue(LeMainPageManager.DESKTOP_ICON_SP, options, optionTitle, null);

        SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {
            @Override
            public void onPendingValue(SettingValue value) {

            }

            @Override
            public void onAttach(SettingValue value) {

            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onSelfHandle() {

            }

            @Override
            public void onValueChanged(SettingValue value) {
                // The option value, 0 or 1, is applied as the icon type, while the statistic logs
                // the stored index, which here is the same number.
                int type = (int) ((ChoiceSettingValue) value).getSelectedOption().value;
                LeMainPageManager.getInstance().setDesktopIconType(type);
                initStatistics("dest", "icon", "dest", value.preference.getIntValue());
            }
        };

        return new SettingItem(SETTING_SEND_TO_DESKTOP_ID, title, null, null, type, value, params, listener, "setting_desktop_icon");
    }

    /**
     * Four-argument form of trackEvent used for click statistics; value changes go through
     * initStatistics or a ParamMap instead.
     */
    private void onStatisticsEvent(String name, String label, String key, int value) {
        LeStatisticsManager.trackEvent(name, label, key, value);
    }

    /**
     * Registered once per manager instance from the constructor; on event 200 it reapplies the
     * theme to the settings view and refreshes it, and does nothing while no view exists.
     */
    private void registerEvent() {
        LeEventCenter.EventObserver eventObserver = new LeEventCenter.EventObserver() {
            @Override
            public void onEventRecieved(int event, Object obj) {
                switch (event) {
                    case 200:
                        if (mSettingView != null) {
                            LeThemeManager.changeTheme(mSettingView);
                            ViewUtils.refreshTheme(mSettingView);
                        }

                        break;
                }
            }
        };
        LeEventCenter.getInstance().registerObserver(eventObserver, 200);
    }

    /**
     * Self-handled item built with the eight-argument constructor; its click logs the statistic
     * before showing the feedback view, the reverse of the other items' order.
     */
    private SettingItem createFeedbackItem(SettingItem.ItemLayoutParams params){
        String title = sContext.getString(R.string.settigns_feedback);
        SettingItem.ItemType type = SettingItem.ItemType.SELF_HANDLE;

        SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {
            @Override
            public void onPendingValue(SettingValue value) {

            }

            @Override
            public void onAttach(SettingValue value) {

            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onSelfHandle() {
                LeStatisticsManager.trackEvent("feedback_user_click_feedback","click",null,0);
                LeFeedbackManager.getInstance().showToFeedBackView();
            }

            @Override
            public void onValueChanged(SettingValue value) {

            }
        };


        return new SettingItem(SETTING_FEEDBACK_ID, title, null, null, type, null, params, listener);
    }

}
