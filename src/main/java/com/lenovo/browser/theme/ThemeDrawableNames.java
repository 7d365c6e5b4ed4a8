/*
 * Collects the string keys that theme code passes to drawable lookups, such as
 * LeResources.getInstance().getDrawable(BUTTON_BG) in ThemedButtonLayout and
 * LeTheme.getDrawable(THEME_CHECK_ON) in ThemeItemView. The class holds no state and no methods.
 * Every constant is a public static final String whose value is the lowercase form of its own
 * name, so a key can be found from either spelling. Because these are compile-time constants, Java
 * copies their values into each class that uses them, so a changed value takes effect in a caller
 * only once that caller is recompiled.
 */
package com.lenovo.browser.theme;

/**
 * Each value must match the name under which a theme supplies the drawable. Changing a value
 * without renaming the resource makes that lookup ask for a name the theme no longer provides,
 * while renaming only the Java constant leaves lookups unchanged.
 */
public class ThemeDrawableNames {
    /**
     * Keys that differ only by a prefix, such as WALLPAPER and FEATURE_WALLPAPER, are unrelated
     * strings; nothing here derives one from the other.
     */
    public final static String WALLPAPER = "wallpaper";
    public final static String FEATURE_WALLPAPER = "feature_wallpaper";
    public final static String DIVIDE_LINE = "divide_line";
    public final static String COMMON_ITEM_BG = "common_item_bg";
    public final static String COMMON_CARD_ITEM_BG = "common_card_item_bg";
    public final static String UNIT_BG = "unit_bg";
    public final static String NAVI_UNIT_BG = "navi_unit_bg";
    public final static String BUTTON_BG = "button_bg";
    public final static String EDITTEXT_BUTTON_BG = "edittext_button_bg";
    public final static String EDITTEXT_BG = "edittext_bg";
    public final static String SPECIAL_BUTTON_BG = "special_button_bg";
    /**
     * The toggle button keys come in on/off pairs for both the background and the thumb, so
     * switching state means asking for the partner key.
     */
    public final static String TOGGLEBUTTON_ON_BG = "togglebutton_on_bg";
    public final static String TOGGLEBUTTON_OFF_BG = "togglebutton_off_bg";
    public final static String TOGGLEBUTTON_ON_THUMB = "togglebutton_on_thumb";
    public final static String TOGGLEBUTTON_OFF_THUMB = "togglebutton_off_thumb";
    /**
     * CHECKBOX_ON and CHECKBOX_OFF are a pair, while RADIOBOX has a single key with no on/off
     * variant.
     */
    public final static String CHECKBOX_ON = "checkbox_on";
    public final static String CHECKBOX_OFF = "checkbox_off";
    public final static String RADIOBOX = "radiobox";
    public final static String LISTVIEW_ARROW_DOWN = "listview_arrow_down";
    public final static String SEE_MORE_ICON = "see_more_icon";
    public final static String COMMON_SHARE = "common_share";

    public final static String MULTIWIN_BG = "multiwin_bg";

    /**
     * DIALOG_BUTTON, its left and right variants, and DIALOG_BUTTON_BG are four distinct strings,
     * so choosing a variant means passing a different key rather than adding a suffix.
     */
    public final static String DIALOG_BG = "dialog_bg";
    public final static String DIALOG_BUTTON = "dialog_button";
    public final static String DIALOG_BUTTON_LEFT = "dialog_button_left";
    public final static String DIALOG_BUTTON_RIGHT = "dialog_button_right";
    public static final String DIALOG_BUTTON_BG = "dialog_button_bg";

    public final static String TITLEBAR_BG = "titlebar_bg";
    public final static String TITLEBAR_ADDRESS = "titlebar_address";
    public final static String SAFE_ICON = "safe_icon";
    /**
     * TITLE_CLEAR ("title_clear") and TITLEBAR_CLEAR ("titlebar_clear") further down are separate
     * keys despite their similar names, so swapping them requests a different drawable.
     */
    public final static String TITLE_CLEAR = "title_clear";
    public final static String FEATURE_TITLEBAR_BACK = "feature_titlebar_back";
    public final static String TITLEBAR_SEARCH = "titlebar_search";
    public final static String TITLEBAR_SCAN = "titlebar_scan";
    public final static String TITLEBAR_SHARE = "titlebar_share";
    public final static String SEARCH_BUTTON_BG = "search_button_bg";
    public final static String NAVI_DIVIDE_LINE = "navi_divide_line";
    public final static String NAVI_TITLE_DIVIDE_LINE = "navi_title_divide_line";
    public final static String NAVI_SEARCH_BG = "navi_search_bg";
    public final static String SUGGEST_TITLEBAR_BG = "suggest_titlebar_bg";
    public final static String TITLEBAR_CLEAR = "titlebar_clear";
    public final static String UP_TO_SCREEN = "up_to_screen";
    public final static String FEATURE_TITLEBAR_BG = "feature_titlebar_bg";
    /**
     * Toolbar background and arrow keys; the toolbar icon keys follow in the next group.
     */
    public final static String TOOLBAR_BG = "toolbar_bg";
    public final static String TOOLBAR_LEFT_ARROW = "toolbar_left_arrow";
    public final static String TOOLBAR_RIGHT_ARROW = "toolbar_right_arrow";
    public final static String TOOLBAR_ICON_BG = "toolbar_icon_bg";

    /**
     * Each toolbar icon is its own key, so TOOLBAR_STOP and TOOLBAR_CLOSE are looked up apart from
     * TOOLBAR_BACK and TOOLBAR_FORWARD.
     */
    public final static String NO_FOOT_ICON = "no_foot_icon";
    public final static String TOOLBAR_HOME = "toolbar_home";
    public final static String TOOLBAR_BACK = "toolbar_back";
    public final static String TOOLBAR_FORWARD = "toolbar_forward";
    public final static String TOOLBAR_MENU = "toolbar_menu";
    public final static String TOOLBAR_WINDOWS = "toolbar_windows";
    public final static String TOOLBAR_STOP = "toolbar_stop";
    public final static String TOOLBAR_CLOSE = "toolbar_close";

    /**
     * RSS_SHARE is distinct from COMMON_SHARE, TITLEBAR_SHARE and NEWS_TOOLBAR_SHARE, which are
     * all separate strings.
     */
    public final static String RSS_REFRESH = "rss_refresh";
    public final static String RSS_SHARE = "rss_share";
    public final static String RSS_RETURN = "rss_return";
    public final static String RSS_IMAGE_OFF = "rss_image_off";

    public final static String TOOLBAR_WRITE = "toolbar_write";
    public final static String TOOLBAR_COMMENT = "toolbar_comment";
    /**
     * TOOLBAR_COMMENT_WITH_TAG is its own key rather than a state of TOOLBAR_COMMENT, so switching
     * between them means asking for the other key.
     */
    public final static String TOOLBAR_COMMENT_WITH_TAG = "toolbar_comment_with_tag";
    public final static String NEWS_TOOLBAR_SHARE = "news_toolbar_share";
    public final static String TOOLBAR_REFRESH = "toolbar_refresh";

    public final static String SUGGEST_TOOLBAR_DIVIDE_LINE = "suggest_toolbar_divide_line";

    /**
     * This pair uses the tool_bar_ prefix, with an underscore between tool and bar, unlike the
     * toolbar_ keys above, and the values keep that spelling.
     */
    public final static String TOOL_BAR_NEWS_DETAIL_NOT_PRAISE = "tool_bar_news_detail_not_praise";
    public final static String TOOL_BAR_NEWS_DETAIL_PRAISED = "tool_bar_news_detail_praised";

    public final static String RSS_GRADIENT_BG = "rss_gradient_bg";
    public final static String RSS_ARROW_UP = "rss_arrow_up";
    public final static String RSS_ARROW_DOWN = "rss_arrow_down";

    public final static String SUGGEST_TITLEBAR_ADDRESS = "suggest_titlebar_address";
    public final static String SUGGEST_ITEM_BUTTON_BG = "suggest_item_button_bg";

    /**
     * SUGGEST_SEARCH_APP_DEFAULT_ICON is a separate key from SUGGEST_SEARCH_ICON.
     */
    public final static String SUGGEST_WEB_ICON = "suggest_web_icon";
    public final static String SUGGEST_HISTORY_ICON = "suggest_history_icon";
    public final static String SUGGEST_BOOKMARK_ICON = "suggest_bookmark_icon";
    public final static String SUGGEST_SEARCH_ICON = "suggest_search_icon";
    public final static String SUGGEST_SEARCH_APP_DEFAULT_ICON = "suggest_search_app_default_icon";

    /**
     * THEME_CHECK_ON is the key ThemeItemView passes to LeTheme.getDrawable for the mark it draws
     * on the current theme's tile.
     */
    public final static String THEME_CHECK_ON = "theme_check_on";
    public final static String POP_BG = "pop_bg";
    public final static String HOME_ICON_BG_ADD = "home_icon_bg_add";
    /**
     * INDECATOR keeps this spelling in both its name and its value, so a lookup must use it
     * exactly as written.
     */
    public final static String INDECATOR = "indecator";

    /**
     * MENU_DAY and MENU_NIGHT are separate keys, as are MENU_FEEDBACK and
     * MENU_FEEDBACK_NEW_MESSAGE, so each variant is its own lookup.
     */
    public final static String MENU_BG = "menu_bg";
    /**
     * MENU_INDICATOR_ON and MENU_INDICATOR_OFF form an on/off pair, like the toggle and checkbox
     * keys.
     */
    public final static String MENU_INDICATOR_ON = "menu_indicator_on";
    public final static String MENU_INDICATOR_OFF = "menu_indicator_off";
    public final static String MENU_ADD_BOOKMARK = "menu_add_bookmark";
    public final static String MENU_BOOKMARK = "menu_bookmark";
    public static final String MENU_CHECK_UPDATE = "menu_check_update";
    public final static String MENU_DAY = "menu_day";
    public final static String MENU_NIGHT = "menu_night";
    public final static String MENU_DOWNLOAD = "menu_download";
    public final static String MENU_FULLSCREEN = "menu_fullscreen";
    public final static String MENU_EXIT = "menu_exit";
    public static final String MENU_FEEDBACK = "menu_feedback";
    public static final String MENU_FEEDBACK_NEW_MESSAGE = "menu_feedback_new_message";
    public final static String MENU_GESTURE_DO = "menu_gesture_do";
    public final static String MENU_HISTORY = "menu_history";
    public final static String MENU_IMAGE_OFF = "menu_image_off";
    public final static String MENU_NO_RECORD = "menu_no_record";
    public final static String MENU_REFRESH = "menu_refresh";
    public final static String MENU_SAVE_WEB = "menu_save_web";
    public final static String MENU_SMART_CONNECT = "menu_smart_connect";

    public final static String MENU_SETTING = "menu_setting";

    public static final String HISTORY_ITEM_BG = "history_item_bg";
    public static final String FEEDBACK_PAPER_BG = "feedback_paper_bg";

    /**
     * The bookmark keys share the bookmark_ prefix; BOOKMARK_ICON and BOOKMARK_FOLDER_ICON are
     * distinct.
     */
    public static final String BOOKMARK_ICON = "bookmark_icon";
    public static final String BOOKMARK_FOLDER_ICON = "bookmark_folder_icon";
    public static final String BOOKMARK_NEW_FOLDER = "bookmark_new_folder";
    public static final String BOOKMARK_SYNC = "bookmark_sync";
    public static final String BOOKMARK_EDIT = "bookmark_edit";
    public static final String BOOKMARK_ADD_TO_BOOKMARK = "bookmark_add_to_bookmark";
    public static final String BOOKMARK_ADD_TO_HOME = "bookmark_add_to_home";
    public static final String BOOKMARK_ADD_TO_LAUNCHER = "bookmark_add_to_launcher";

    /**
     * There are four numbered keys, 0 to 3. Code that builds one of these names from an index must
     * stay within that range, because no other numbers are defined here.
     */
    public final static String WEBVIEW_THEME_CIRCLE_0 = "webview_theme_circle_0";
    public final static String WEBVIEW_THEME_CIRCLE_1 = "webview_theme_circle_1";
    public final static String WEBVIEW_THEME_CIRCLE_2 = "webview_theme_circle_2";
    public final static String WEBVIEW_THEME_CIRCLE_3 = "webview_theme_circle_3";

    /**
     * CHECKMARK is a different key from THEME_CHECK_ON and from the checkbox keys.
     */
    public final static String CHECKMARK = "checkmark";
    public final static String TRAFFIC_MONTH_SAVE = "traffic_month_save";
    public final static String TRAFFIC_MONTH_RATIO = "traffic_month_ratio";
    public final static String TRAFFIC_MONTH_COST = "traffic_month_cost";
    public final static String TRAFFIC_WAVE_VIEW = "traffic_wave_view";

    /**
     * There is one download key per kind named in the constant, plus DOWNLOAD_PENDING and
     * DOWNLOAD_OTHERS. ICON_ALERT sits in this group without the download_ prefix.
     */
    public final static String DOWNLOAD_APPLICATION = "download_application";
    public final static String DOWNLOAD_PICTURE = "download_picture";
    public final static String DOWNLOAD_TXT = "download_txt";
    public final static String DOWNLOAD_AUDIO = "download_audio";
    public final static String DOWNLOAD_VIDEO = "download_video";
    public final static String DOWNLOAD_HTML = "download_html";
    public final static String DOWNLOAD_DOC = "download_doc";
    public final static String DOWNLOAD_PPT = "download_ppt";
    public final static String DOWNLOAD_XLS = "download_xls";
    public final static String DOWNLOAD_PDF = "download_pdf";
    public final static String DOWNLOAD_ZIP = "download_zip";
    public final static String ICON_ALERT = "icon_alert";
    public final static String DOWNLOAD_PENDING = "download_pending";
    public final static String DOWNLOAD_OTHERS = "download_others";

    /**
     * BLUE_BUTTON_BG is separate from BUTTON_BG and SPECIAL_BUTTON_BG.
     */
    public static final String BLUE_BUTTON_BG = "blue_button_bg";
    public static final String INTEGRAL = "integral";
    public static final String INTEGRAL_SHOP = "integral_shop";

    /**
     * Each read-mode font key has a _disable partner, so both an enabled key and a disabled key
     * exist for the smaller control and for the larger one.
     */
    public final static String READMODE_FONT_SMALLER = "readmode_font_smaller";
    public final static String READMODE_FONT_SMALLER_DISABLE = "readmode_font_smaller_disable";
    public final static String READMODE_FONT_LARGER = "readmode_font_larger";
    public final static String READMODE_FONT_LARGER_DISABLE = "readmode_font_larger_disable";

    /**
     * SETTING_DEFAULT_BUTTON and SETTING_DEFAULT are distinct keys; the irregular spacing in these
     * two declarations does not affect their values.
     */
    public final static  String SETTING_DEFAULT_BUTTON = "setting_default_button";
    public final static String SETTING_DEFAULT="setting_default";
}
