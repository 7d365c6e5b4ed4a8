/*
 * Static helpers shared by customizations: building a home web view, the cookie, JavaScript and
 * default-page settings items, and storing the chosen start page together with the urls it
 * redirects to. Two settings hold that state: the start page string and a ';'-joined list of its
 * redirect urls. saveStartPage writes the page and clears the list, then the list fills as the
 * page is loaded off screen; the home view's listener reads the list to decide which navigations
 * stay inside it. mExploreView tracks the last home view built, for bookmarking and for picking
 * the current page as start page.
 */
package com.lenovo.browser.custom;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.explornic.CustomWebView;
import com.lenovo.browser.explornic.ErrorPageView;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.favorite.AddBookmarkView;
import com.lenovo.browser.settinglite.SettingItem;
import com.lenovo.browser.settinglite.SettingItem.ItemLayoutParams;
import com.lenovo.browser.settinglite.SettingItem.ItemType;
import com.lenovo.browser.settinglite.SettingItem.SettingItemListener;
import com.lenovo.browser.settinglite.SettingValue;
import com.lenovo.browser.settinglite.SettingValue.ChoiceSettingValue;
import com.lenovo.browser.settinglite.SettingValue.SettingOption;
import com.lenovo.browser.settinglite.SettingValue.SwitchSettingValue;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.window.SwipeContentView;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewAndChromeClientAbstractListener;
import com.lenovo.webkit.LeWebViewController;
import com.lenovo.webkit.basic.ModuleJudger;

import unnamed.BooleanSetting;
import unnamed.EditDialogContent;
import unnamed.OverlayDialog;

public class LeCommonProcessor extends LeBasicContainer {
    private static final int ID_ACCEPT_COOKIE = 4000;
    static final int ID_DEFAULT_PAGE = 4001;
    private static SettingItem sAcceptCookieItem;
    private static String SETTING_ITEM_COOKIE = "setting_item_cookie";
    private static String SETTING_ITEM_DEFAULTPAGE = "setting_item_defaultpage";

    /**
     * Saved start page; null means none saved, so callers fall back to their own default.
     */
    private static BooleanSetting sMainpagePair = new BooleanSetting(DataType.STRING, "main_page", null);
    /**
     * Redirect urls recorded for the saved start page, joined with ';'; null until the first
     * redirect is reported after a save.
     */
    private static BooleanSetting sMainpageRedirectPair = new BooleanSetting(DataType.STRING, "main_page_redirect", null);

    /**
     * Last home view created by addHomeView, replaced on each call and never cleared in this
     * class.
     */
    private static LeWebView mExploreView;

    /**
     * The view that looks for the saved start page's redirects; released at the next save.
     */
    private static LeWebView sRedirectView;

    private LeCommonProcessor() {
    }

    /**
     * Returns null and adds nothing when startPage is empty. Otherwise the new view is added to
     * root before it starts loading startPage.
     */
    public static LeWebView addHomeView(SwipeContentView root, String startPage, final String[] redirectUrls) {
        if (TextUtils.isEmpty(startPage)) {
            return null;
        }

        LeWebView webView = new LeWebView(sContext);

        webView.setTag("explore_view");
        mExploreView = webView;

        webView.setListener(new LeWebViewAndChromeClientAbstractListener(){
            @Override
            public boolean shouldOverrideUrlLoading(LeWebView v, String url) {
                // Redirects of the start page load inside the home view; any other url is handed
                // to the control center to open normally, and true stops the home view from
                // loading it.
                if (LeCommonProcessor.isRedirectUrl(url, redirectUrls)) {
                    return false;
                }
                LeControlCenter.getInstance().goUrl(url);
                return true;
            }

            @Override
            public LeWebView onCreateWindow(boolean dialog, String url) {
                // Pages that open a new window get the web view of a freshly opened explore
                // window, or null when none could be opened.
                return LeCommonProcessor.onCreateWindow();
            }

            @Override
            public View onGetErrorPage(Context context, int errorType) {
                return LeCommonProcessor.onGetErrorPage(context);
            }

            @Override
            public boolean onGeolocationPermissionsShowPrompt(String origin,
                                                              GeolocationPermissions.Callback callback) {
                LeExploreManager.showGeolocationPermissionsShowPrompt(origin, callback);
                return true;
            }
        });

        root.addView(webView);
        webView.loadUrl(startPage);

        return webView;
    }

    /**
     * When both title and url are empty, fills the dialog with the home view's current title and
     * url; true is returned in every case, so the bookmark is always allowed.
     */
    public static boolean shouldAddBookmark(String title, String url, AddBookmarkView dialog) {
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(url)) { // using current page
            if (mExploreView != null) {
                dialog.setNewBookmark(mExploreView.getCurrTitle(), mExploreView.getCurrUrl());
            }
        }
        return true;
    }

    public static LeWebView onCreateWindow() {
        LeExploreManager manager = LeControlCenter.getInstance().getWindowManager()
                .openNewExploreWindow();
        return manager != null ? manager.getExploreView() : null;
    }

    /**
     * No custom error view is supplied when useMercury() is true; otherwise an ErrorPageView is
     * built.
     */
    public static View onGetErrorPage(Context context) {
        return ModuleJudger.getInstance().useMercury() ? null : new ErrorPageView(context);
    }

    public static SettingItem createAcceptCookieItem(ItemLayoutParams layoutParams) {
        String titleId = SETTING_ITEM_COOKIE;
        String title = sContext.getString(R.string.settings_accept_cookie);
        ItemType type = ItemType.SWITCH;
        // The switch defaults to the web view controller's own cookie default until the user
        // changes it.
        SwitchSettingValue setting = new SwitchSettingValue(
                new BooleanSetting(DataType.BOOLEAN, "setting_accept_cookie", LeWebViewController.getAcceptCookieDefaultBool()));
        // Attaching, a pending change and a committed change all push the switch state to the
        // cookie setting, so the engine follows the switch at each step.
        SettingItemListener listener = new SettingItemListener() {
            @Override
            public void onAttach(SettingValue setting) {
                boolean oldValue = ((SwitchSettingValue) setting).isChecked();
                LeExploreManager.setAcceptCookieSafely(oldValue);
            }

            @Override
            public void onPendingValue(SettingValue setting) {
                boolean oldValue = ((SwitchSettingValue) setting).isChecked();
                LeExploreManager.setAcceptCookieSafely(oldValue);
            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onSelfHandle() {
                LeStatisticsManager.trackEvent("setting_accept_cookie","click",null,0);
            }

            @Override
            public void onValueChanged(SettingValue setting) {
                LeExploreManager.setAcceptCookieSafely(((SwitchSettingValue) setting).isChecked());
            }
        };

        SettingItem item = new SettingItem(ID_ACCEPT_COOKIE, title, null, null, type,
                setting, layoutParams, listener, titleId);
        return item;
    }

    public static SettingItem createJavascriptItem(ItemLayoutParams layoutParams) {
        String title = sContext.getString(R.string.settings_enable_javascript);
        ItemType type = ItemType.SWITCH;
        // JavaScript is on by default.
        SwitchSettingValue setting = new SwitchSettingValue(
                new BooleanSetting(DataType.BOOLEAN, "setting_js_enable", true));
        SettingItemListener listener = new SettingItemListener() {
            // onAttach and onPendingValue pass the switch state with a different second flag, true
            // and false; onValueChanged does nothing, leaving the engine update to those two
            // callbacks.
            @Override
            public void onAttach(SettingValue setting) {
                boolean oldValue = ((SwitchSettingValue) setting).isChecked();
                LeExploreManager.setEnableJavaScriptSafely(oldValue, true);
            }

            @Override
            public void onPendingValue(SettingValue setting) {
                boolean oldValue = ((SwitchSettingValue) setting).isChecked();
                LeExploreManager.setEnableJavaScriptSafely(oldValue, false);
            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onValueChanged(SettingValue setting) {
                // empty
            }


            @Override
            public void onSelfHandle() {
                LeStatisticsManager.trackEvent("setting_javascript","click",null,0);
            }
        };

        SettingItem item = new SettingItem(5, title, null, null, type,
                setting, layoutParams, listener, "setting_item_javascript");
        return item;
    }

    public static SettingItem createDefalutPageItem(ItemLayoutParams layoutParams) {
        String titleId = SETTING_ITEM_DEFAULTPAGE;
        String title = sContext.getString(R.string.settings_default_page);
        ItemType type = ItemType.OPTION;
        // Option order matters: index 0 takes the current page, 1 restores the default and 2 asks
        // for a custom url; the stored integer defaults to 1.
        SettingOption[] options = new SettingOption[3];
        options[0] = new SettingOption(sContext.getString(R.string.default_page_current), null);
        options[1] = new SettingOption(sContext.getString(R.string.default_page_default), null);
        options[2] = new SettingOption(sContext.getString(R.string.default_page_custom), null);
        ChoiceSettingValue setting = new ChoiceSettingValue(new BooleanSetting(
                DataType.INTEGER, "setting_default_page", 1), options,
                sContext.getString(R.string.settings_default_page), null);
        SettingItemListener listener = new SettingItemListener() {
            @Override
            public void onAttach(SettingValue setting) {
                // nothing to do
            }

            @Override
            public void onPendingValue(SettingValue setting) {
                // nothing to do
            }

            @Override
            public void onConfirm() {

            }

            // Every choice clears the recorded redirects first. Options are matched by reference
            // against the array above, so anything other than options[0] or options[2] is treated
            // as the default choice.
            @Override
            public void onValueChanged(SettingValue setting) {
                SettingOption option = ((ChoiceSettingValue) setting).getSelectedOption();
                sMainpageRedirectPair.setValue(null);

                if (option == options[0]) { // current page
                    selectCurrentPage();
                } else if (option == options[2]) { // custom
                    // The dialog saves only later, when OK is pressed with a valid url, so the
                    // start page is cleared now and replaced by saveStartPage at that point;
                    // cancelling leaves no start page saved.
                    showUrlInputDiloag();
                    sMainpagePair.setValue(null);
                } else { // default
                    sMainpagePair.setValue(null);
                }
            }

            @Override
            public void onSelfHandle() {
            }
        };

        SettingItem item = new SettingItem(ID_DEFAULT_PAGE, title, null, null, type, setting,
                layoutParams, listener, titleId);

        return item;
    }


    /**
     * Shows a single-field dialog; OK saves the text as start page and closes the dialog only when
     * the text is non-empty and a url per StringUtils2, otherwise a toast is shown and the dialog
     * stays open.
     */
    private static void showUrlInputDiloag() {
        final OverlayDialog dialog = new OverlayDialog(sContext);
        final EditDialogContent content = new EditDialogContent(sContext);
        content.setHasSecondEditText(false);
        content.setTitle(R.string.settings_default_page_custom);
        content.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = content.getEditText1().getText().toString();
                if (!StringUtils2.isEmpty(url)
                        && StringUtils2.isUrl(url)) {
                    LeCommonProcessor.saveStartPage(url);
                    dialog.dismiss();
                } else {
                    StringUtils2.showToast(AppContext.sContext, R.string.settings_default_page_url_error);
                }
            }
        });

        content.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(content);
        dialog.show();
    }

    /**
     * select current page to be main page and save the mainpage
     */
    private static void selectCurrentPage() {
        // Takes the url of the current explore window's view, or of the home view when the current
        // window is not an explore window; with no view available the start page is saved as null,
        // which also leaves the redirect list null.
        LeWebView view = null;
        if (LeControlCenter.getInstance().isCurrentExploreWindow()) { // current window is an explore window
            view = LeControlCenter.getInstance().getCurrentExploreWrapper().getExploreView();
            if (view != null) {
                saveStartPage(view.getCurrUrl());
            }
        } else {
            view = mExploreView;
            if (view != null) {
                saveStartPage(view.getCurrUrl());
            }
        }

        if (view == null) {
            saveStartPage(null);
        }
    }

    public static void saveDefaultStartPage(String url){
        saveStartPage(url);
    }

    /**
     * Saves the start page and records the urls it redirects to, separated by ";".
     *
     * @param url
     */
    public static void saveStartPage(String url) {
        // The previous save's view is released first, so it records nothing more. The page is
        // stored next. Redirect discovery then runs through a separate web view that is never
        // added to a layout, and it appends entries as navigations are reported.
        if (sRedirectView != null) {
            sRedirectView.release();
            sRedirectView = null;
        }
        sMainpagePair.setValue(url);
        sMainpageRedirectPair.setValue(null);
        checkRedirectUrl(url);
    }

    /**
     * A null page records nothing: saveRedirectUrl(null) on the list just cleared stores null
     * again. Returning false from the listener lets each navigation go ahead, so every hop of a
     * redirect chain gets reported and appended.
     */
    private static void checkRedirectUrl(String startPage) {
        if (startPage == null) {
            saveRedirectUrl(null);
        } else {
            LeWebView view = new CustomWebView(sContext);
            sRedirectView = view;
            view.setListener(new LeWebViewAndChromeClientAbstractListener() {
                @Override
                public boolean shouldOverrideUrlLoading(LeWebView v, String url) {
                    saveRedirectUrl(url);
                    return false;
                }
            });
            view.loadUrl(startPage);
        }
    }

    /**
     * Before any redirect is recorded, url is matched exactly against the caller's redirectUrls;
     * afterwards only the recorded list counts, and a substring test is used, so a url contained
     * anywhere in the joined string also matches.
     */
    private static boolean isRedirectUrl(String url, String[] redirectUrls) {
        String data = sMainpageRedirectPair.getString();
        if (data == null) {
            return containUnloadUrl(redirectUrls, url);
        } else {
            return data.contains(url);
        }
    }

    /**
     * Exact comparison; a null array or an empty url never matches.
     */
    private static boolean containUnloadUrl(String[] redirectUrls, String url) {
        if (redirectUrls == null || TextUtils.isEmpty(url)) {
            return false;
        }

        for (String redirectUrl : redirectUrls) {
            if (url.equals(redirectUrl)){
                return true;
            }
        }
        return false;
    }

    /**
     * Appends url after a ';', or stores it alone when the list is empty; e.g. with "a" saved,
     * saving "b" gives "a;b".
     */
    private static void saveRedirectUrl(String url) {
        String redirectUrl = sMainpageRedirectPair.getString();
        if(redirectUrl != null) {
            redirectUrl = new StringBuilder().append(redirectUrl)
                    .append(";")
                    .append(url).toString();
        } else {
            redirectUrl = url;
        }
        sMainpageRedirectPair.setValue(redirectUrl);
    }

    /**
     * Returns the saved start page, or null when none has been saved.
     */
    public static String loadStartPage() {
        return sMainpagePair.getString();
    }
}
