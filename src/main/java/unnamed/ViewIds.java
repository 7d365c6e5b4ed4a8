/*
 * Holds only public static final String constants, grouped by name prefix for screens and widgets
 * such as title bars, menus, settings, bookmarks, downloads, dialogs and multi-window views. There
 * is no state or behaviour. Each value is a compile-time constant, so Java copies it into every
 * class that references it, and changing a value only takes effect in callers after they are
 * recompiled.
 */
package unnamed;

public class ViewIds {
    /**
     * This key stands alone and belongs to none of the prefixed groups below.
     */
    public static final String BEGIN_BUTTON = "begin_button";

    /**
     * "titlebar" is a prefix of every TITLEBAR_* value, so a prefix test on it matches the whole
     * group; the suggest and search title bar keys start with their own screen name instead.
     */
    public static final String TITLEBAR = "titlebar";
    public static final String TITLEBAR_PROGRESSBAR = "titlebar_progressbar";
    public static final String TITLEBAR_STAR = "titlebar_star";
    public static final String TITLEBAR_SEARCH_BTN = "titlebar_search_btn";
    public static final String TITLEBAR_SHARE_BUTTON = "titlebar_share_button";
    public static final String TITLEBAR_INPUT_AREA = "titlebar_input_area";
    public static final String TITLEBAR_ADDRESSVIEW = "titlebar_addressview";
    public static final String TITLEBAR_REFRESH = "titlebar_refresh";
    public static final String TITLEBAR_STOP = "titlebar_stop";
    public static final String TITLEBAR_QRCODE = "titlebar_qrcode";
    public static final String TITLEBAR_READMODE_BUTTON = "titlebar_readmode_button";

    /**
     * These keys belong to the suggest screen and all start with "suggest_".
     */
    public static final String SUGGEST_TITLEBAR_BACK = "suggest_titlebar_back";
    public static final String SUGGEST_TITLEBAR_ACTION = "suggest_titlebar_action";
    public static final String SUGGEST_TITLEBAR_SEARCH = "suggest_titlebar_search";
    public static final String SUGGEST_TITLEBAR_EDITTEXT = "suggest_titlebar_edittext";
    public static final String SUGGEST_TITLEBAR_CLEAR = "suggest_titlbar_clear";
    public static final String SUGGEST_DOWNLOAD_BUTTON = "suggest_download_button";
    public static final String SUGGEST_LISTVIEW = "suggest_listview";
    public static final String SUGGEST_LISTVIEW_CLEAR = "suggest_listview_clear";
    public static final String SUGGEST_TOOLBAR = "suggest_toolbar";

    /**
     * Keys for the search screen and its title bar; all of them start with "search_".
     */
    public static final String SEARCH_TITLEBAR_BACK = "search_titlebar_back";
    public static final String SEARCH_TITLEBAR_ACTION = "search_titlebar_action";
    public static final String SEARCH_TITLEBAR_EDITTEXT = "search_titlbar_edittext";
    public static final String SEARCH_TITLEBAR_CLEAR = "search_titlbar_clear";
    public static final String SEARCH_TAB = "search_tab";
    public static final String SEARCH_SELECT_BUTTON = "search_select_button";
    public static final String SEARCH_CLEAR = "search_clear";
    public static final String SEARCH_LISTVIEW = "search_listview";

    /**
     * "menu" is a prefix of every MENU_* value below, but not of POPMENU or HORIZONTAL_POPMENU
     * further down, whose values start differently.
     */
    public static final String MENU = "menu";
    public static final String MENU_TAB_ONE = "menu_tab_one";
    public static final String MENU_TAB_TWO = "menu_tab_two";
    public static final String MENU_PAGE_ONE = "menu_page_one";
    public static final String MENU_PAGE_TWO = "menu_page_two";
    public static final String MENU_ITEM_ADD_BOOKMARK = "menu_item_add_bookmark";
    public static final String MENU_ITEM_BOOKMARK = "menu_item_bookmark";
    public static final String MENU_ITEM_HISTORY = "menu_item_history ";
    public static final String MENU_ITEM_SETTING = "menu_item_setting";
    public static final String MENU_ITEM_DOWNLOAD = "menu_item_download";
    public static final String MENU_ITEM_IMAGE = "menu_item_image";
    public static final String MENU_ITEM_REFRESH = "menu_item_refresh";
    public static final String MENU_ITEM_QUIT = "menu_item_quit";
    public static final String MENU_ITEM_FULLSCREEN = "menu_item_fullscreen";
    public static final String MENU_ITEM_GESTURE = "menu_item_guesture";
    public static final String MENU_ITEM_TURNPAGE = "menu_item_turnpage";
    public static final String MENU_ITEM_PRIVATE = "menu_item_private";
    public static final String MENU_ITEM_NIGHT = "menu_item_night";
    public static final String MENU_ITEM_SAVE_WEB = "menu_item_save_web";
    public static final String MENU_ITEM_SMART_CONNECT = "menu_item_SMART_CONNECT";
    public static final String MENU_ITEM_FEEDBACK = "menu_item_feedback";
    public static final String MENU_ITEM_UPDATE = "menu_item_update";
    public static final String MENU_MASK_VIEW = "menu_mask_view";

    /**
     * Bottom toolbar keys; each value is "toolbar_" followed by the button.
     */
    public static final String TOOLBAR_BACK = "toolbar_back";
    public static final String TOOLBAR_FORWARD = "toolbar_forward";
    public static final String TOOLBAR_MENU = "toolbar_menu";
    public static final String TOOLBAR_HOME = "toolbar_home";
    public static final String TOOLBAR_MULTIWIN = "toolbar_multiwin";
    public static final String TOOLBAR_STOP = "toolbar_stop";
    public static final String TOOLBAR_CLOSE = "toolbar_close";

    // 书签编辑
    public static final String ADDBOOKMARK_SAVE = "addbookmark_save";
    /**
     * Together with ADDBOOKMARK_SAVE above, these values start with "addbookmark_", not the
     * "add_bookmark_" of ADD_BOOKMARK_VIEW in the bookmark group.
     */
    public static final String ADDBOOKMARK_TITLE_EDITTEXT = "addbookmark_titleedittext";
    public static final String ADDBOOKMARK_LINK_EDITTEXT = "addbookmark_linkedittext";
    public static final String ADDBOOKMARK_ADD_TO_HOME = "addbookmark_addtohome";

    // Setting 选项
    public static final String SETTING_OPTION_VIEW = "setting_option_view";
    /**
     * "setting_" prefixes every value in this block, so one prefix test covers the option view,
     * the toolbar and all items.
     */
    public static final String SETTING_VIEW = "setting_view";
    public static final String SETTING_TOOLBAR_DELETE = "setting_toolbar_delete";
    public static final String SETTING_ITEM_SYNC = "setting_item_sync";
    public static final String SETTING_ITEM_TEXTSIZE = "setting_item_textsize";
    public static final String SETTING_ITEM_SEARCHENGINE = "setting_item_searchengine";
    public static final String SETTING_ITEM_UA = "setting_item_ua";
    public static final String SETTING_ITEM_JAVASCRIPT = "setting_item_javascript";
    public static final String SETTING_ITEM_AD = "setting_item_ad";
    public static final String SETTING_ITEM_GESTURE_BACKFORWARD = "setting_item_guesture_backforward";
    public static final String SETTING_ITEM_PULL_FRESH = "setting_item_pull_fresh";
    public static final String SETTING_ITEM_READMODE = "setting_item_readmode";
    public static final String SETTING_ITEM_DOWNLOAD_PATH = "setting_item_download_path";
    public static final String SETTING_ITEM_DOWNLOAD = "setting_item_download";
    public static final String SETTING_ITEM_ENABLE_XUNLEI_DOWNLOAD = "setting_item_enable_xunlei_download";
    public static final String SETTING_ITEM_RESET = "setting_item_reset";
    public static final String SETTING_ITEM_CHECK_UPDATE = "setting_item_check_update";
    public static final String SETTING_ITEM_ABOUT = "setting_item_about";
    public static final String SETTING_ITEM_CLEAR_CACHE = "setting_item_clear_cache";
    public static final String SETTING_ITEM_DEFAULT_BROWSER = "setting_item_default_browser";
    public static final String SETTING_ITEM_CLEAR_DATA = "setting_item_clear_data";
    public static final String SETTING_ITEM_TEST = "setting_item_test";
    public static final String SETTING_ITEM_MODULE_SELECTED = "setting_item_module_selected";
    public static final String SETTING_ITEM_CLOUD_ACCELERATE = "setting_item_cloud_accelerate";
    public static final String SETTING_ITEM_UPDATE_PROMPT = "setting_item_update_prompt";
    public static final String SETTING_ITEM_NOTIFICATION_PUSH = "setting_item_notification_push";
    public static final String SETTING_ITEM_ORIENTATION = "setting_item_orientation";
    public static final String SETTING_ITEM_THEME = "setting_item_theme";
    public static final String SETTING_DESKTOP_ICON = "setting_desktop_icon";
    // 清除数据与同步选项
    public static final String SETTING_CLEARDATA_HISTORY = "setting_cleardata_history";
    /**
     * These clear-data keys share "setting_cleardata_" with SETTING_CLEARDATA_HISTORY above; the
     * two sync keys that follow use "setting_sync_".
     */
    public static final String SETTING_CLEARDATA_COOKIE = "setting_cleardata_cookie";
    public static final String SETTING_CLEARDATA_CACHE = "setting_cleardata_cache";
    public static final String SETTING_CLEARDATA_RECENT_VISITED = "setting_cleardata_recent_visited";
    public static final String SETTING_CLEARDATA_FORM = "setting_cleardata_form";
    public static final String SETTING_CLEARDATA_INPUTHISTORY = "setting_cleardata_inputhistory";
    public static final String SETTING_SYNC_NOW = "setting_sync_now";
    public static final String SETTING_SYNC_WAITING = "setting_sync_waiting";
    // 翻页
    public static final String SETTING_ITEM_TURN_PAGE = "setting_item_turn_page";
    public static final String SETTING_TURN_PAGE_BUTTON_ITEM = "setting_turn_page_button_item";
    public static final String SETTING_TURN_PAGE_VOLUME_ITEM = "setting_turn_page_volumn_item";
    // 自定义主题
    public static final String SETTING_CUSTOM_THEME = "setting_custom_theme";
    public static final String SETTING_CUSTOM_THEME_WEBVIEW = "setting_custom_theme_webview";
    /**
     * The keys from here to the end of the block also start with "setting_", like the theme keys
     * above.
     */
    public static final String SETTING_CLOUD_ACCELERATE = "setting_cloud_accelerate";
    public static final String SETTING_IMAGE_QUALITY = "setting_image_quality";
    public static final String SETTING_WIFI_PASSWORD = "setting_wifi_password";
    public static final String SETTING_SIMPLIFIED_NEWS_LIST_VIEW = "setting_simplified_news_list_view";
    public static final String SETTING_ITEM_ADVANCED_SETTING = "setting_item_advanced_setting";
    public static final String SETTING_TRAFFIC_SAVE_SETTING = "setting_traffic_save_setting";
    public static final String SETTING_FEEDBACK_SETTING = "setting_feedback_setting";

    // 关于
    public static final String ABOUT = "about";
    /**
     * Each value in the about group extends the bare "about" key above with a suffix.
     */
    public static final String ABOUT_VERSION = "about_version";
    public static final String ABOUT_AUTO_WIFI_DOWNLOAD_UPDATE = "about_auto_wifi_download_update";
    public static final String ABOUT_QQ = "about_qq";
    public static final String ABOUT_WECHAT = "about_wechat";
    public static final String ABOUT_WEIBO = "about_weibo";
    public static final String ABOUT_MORE = "about_more";
    public static final String ABOUT_MERCURY_VERSION = "about_mercury_version";

    // 全屏按钮
    public static final String FULLSCREEN_BUTTON = "fullscreen_button";
    // Favorite 界面
    public static final String FAVORITE_VIEW = "favorite_view";
    /**
     * The favorite toolbar keys all start with "favorite_toolbar_", so their prefix is longer than
     * the one on FAVORITE_VIEW.
     */
    public static final String FAVORITE_TOOLBAR_BACK = "favorite_toolbar_back";
    public static final String FAVORITE_TOOLBAR_CLEAR = "favorite_toolbar_clear";
    public static final String FAVORITE_TOOLBAR_SYNC = "favorite_toolbar_sync";
    public static final String FAVORITE_TOOLBAR_MANAGE = "favorite_toolbar_manage";
    public static final String FAVORITE_TOOLBAR_DELETE = "favorite_toolbar_delete";
    // History 界面
    public static final String HISTORY_VIEW = "history_view";
    /**
     * The history keys all start with "history_", like HISTORY_VIEW above.
     */
    public static final String HISTORY_LIST_VIEW = "history_list_view";
    public static final String HISTORY_TOOLBAR_CLEAR = "history_toolbar_clear";
    // 书签界面
    public static final String BOOKMARK_VIEW = "bookmark_view";//书签界面
    public static final String ADD_BOOKMARK_VIEW = "add_bookmark_view";// 添加书签
    public static final String BOOKMARK_LIST_VIEW = "bookmark_list_view";//书签
    public static final String BOOKMARK_MANAGE_LIST_VIEW = "bookmark_manage_list_view";//书签管理界面
    public static final String BOOKMARK_MANAGE_LIST_EDIT = "bookmark_manage_list_edit";// 书签名编辑框
    public static final String BOOKMARK_MANAGER_TOOLBAR_DELETE = "bookmark_manager_toolbar_delete";// Delete删除按钮
    public static final String BOOKMARK_MANAGER_TOOLBAR_BACK = "bookmark_manager_toolbar_back";// Back返回按钮
    public static final String BOOKMARK_MANAGE_TITLEBAR_ADDBUTTON = "bookmark_manage_titlebar_addbutton";//书签管理页面标题栏增加按钮
    public static final String BOOKMARK_ADDFOLDER_EDITTEXT = "bookmark_addfolder_edittext1";//添加文件夹编辑栏
    public static final String BOOKMARK_ADDFOLDER_SAVE = "bookmark_addfolder_save";// 添加文件夹保存按钮
    // Home 界面
    public static final String HOME_VIEW = "home_view";//首页
    // MainPage 界面
    public static final String MAINPAGE_VIEW = "mainpage_view";
    /**
     * The grid keys all start with "mainpage_grid_", so they are a subset of the mainpage group.
     */
    public static final String MAINPAGE_GRID_VIEW = "mainpage_grid_view";
    public static final String MAINPAGE_GRID_ITEM_BAIDU = "mainpage_grid_item_baidu";
    public static final String MAINPAGE_GRID_ITEM_WEATHER = "mainpage_grid_item_weather";
    public static final String MAINPAGE_GRID_ITEM_ADD = "mainpage_grid_item_add";
    // Navi 界面
    public static final String NAVI_VIEW = "navi_view";
    /**
     * Navigation screen keys; each starts with "navi_", like NAVI_VIEW above.
     */
    public static final String NAVI_SEARCHBOX = "navi_searchbox";
    public static final String NAVI_HISTORY_VIEW = "navi_history_view";
    public static final String NAVI_HISTORY_CONTENT_VIEW = "navi_history_content_view";
    public static final String NAVI_UNIT_GROUP_VIEW = "navi_unit_group_view"; // Unit Group 整体
    public static final String NAVI_UNIT_CONTENT_VIEW = "navi_unit_content_view";
    // File Explore 界面
    public static final String FILEEXPLORER_PATH = "fileexplorer_path";
    // Download 界面
    public static final String DOWNLOAD_LIST_VIEW = "download_list_view";
    /**
     * Download screen keys share the "download_" prefix with DOWNLOAD_LIST_VIEW; EXPLORE_VIEW does
     * not.
     */
    public static final String DOWNLOAD_OPERATE_BUTTON = "download_operate_button";
    public static final String DOWNLOAD_CLEAR_BUTTON = "download_clear_button";
    public static final String DOWNLOAD_DIALOG_MESSAGE = "download_dialog_message";
    public static final String DOWNLOAD_TOAST = "download_toast";
    public static final String DOWNLOAD_MANAGE_BUTTON = "download_manage_button";
    public static final String DOWNLOAD_DELETE_BUTTON = "download_delete_button";
    public static final String DOWNLOAD_CHECKBOX = "download_checkbox";
    /**
     * Unlike its neighbours, this value does not start with "download_".
     */
    public static final String EXPLORE_VIEW = "explore_view";
    // menu
    public static final String POPMENU = "popmenu";
    public static final String HORIZONTAL_POPMENU = "horizontal_popmenu";
    // dialog 组件
    public static final String DIALOG_OK = "dialog_ok";
    /**
     * Dialog keys are numbered where a dialog has two of the same widget, as with the edit texts
     * and check boxes.
     */
    public static final String DIALOG_CANCEL = "dialog_cancel";
    public static final String DIALOG_EDITTEXT1 = "dialog_edittext1";
    public static final String DIALOG_EDITTEXT2 = "dialog_edittext2";
    public static final String DIALOG_SEEKBAR = "dialog_seekbar";
    public static final String DIALOG_CHECKBOX1 = "dialog_checkbox1";
    public static final String DIALOG_CHECKBOX2 = "dialog_checkbox2";
    // Tab 添加
    public static final String TAB_ADD = "tab_add";

    // Multiwin 页面
    public static final String MULTIWIN_CREATE_VIEW = "multiwin_create_view";//新建窗口
    /**
     * The multi-window keys all start with "multiwin_".
     */
    public static final String MULTIWIN_BARS_CONTENT = "multiwin_bars_content";
    public static final String MULTIWIN_VIEW = "multiwin_view";//多窗口页面
    public static final String MULTIWIN_BAR_TITLE_CONTENT = "multiwin_bar_title_content";
    public static final String MULTIWIN_BAR_CLOSE_BUTTON = "multiwin_bar_close_button";
    public static final String MULTIWIN_BARS_LAYOUT = "multiwin_bars_layout";

    /**
     * A single key, outside the groups on either side of it.
     */
    public static final String BUBBLE_VIEW = "bubble_view";

    // Rss页面相关
    public static final String RSS_CHANNEL_LISTVIEW = "rss_channel_listview";
    /**
     * The RSS keys here and in the next block start with "rss_"; LEFT_NEWS_CLOSE_DIALOG does not.
     */
    public static final String RSS_TAB_BUTTONS = "rss_tab_buttons";
    // Rss内容页相关
    public static final String RSS_TOOLBAR_BACK_BUTTON = "rss_toolbar_back_button";
    public static final String RSS_TOOLBAR_SHARE_BUTTON = "rss_toolbar_share_button";
    public static final String RSS_TOOLBAR_NOPIC_BUTTON = "rss_toolbar_nopic_button";
    public static final String RSS_TOOLBAR_SHARE_DIALOG = "rss_toolbar_share_dialog";
    public static final String RSS_TOOLBAR_NOPIC_DIALOG = "rss_toolbar_nopic_dialog";
    public static final String RSS_TITLEBAR_SHARE_BUTTON = "rss_titlebar_share_button";
    public static final String RSS_TITLEBAR_MENU_BUTTON = "rss_titlebar_menu_button";
    public static final String LEFT_NEWS_CLOSE_DIALOG = "left_news_close_dialog";

    // 翻页按钮
    public static final String TURN_PAGE_BUTTON = "turn_page_button";
    /**
     * Each page-turn button key ends in "_page_button".
     */
    public static final String TURN_UP_PAGE_BUTTON = "turn_up_page_button";
    public static final String TURN_DOWN_PAGE_BUTTON = "turn_down_page_button";

    /**
     * These setting items sit outside the setting block above but use the same "setting_item_"
     * prefix.
     */
    public static final String SETTING_ITEM_CREATE_NEW_WINDOW = "setting_item_create_new_window";
    public static final String SETTING_ITEM_ENABLE_MAGNIFY_WEB_TEXTSIZE = "setting_item_enable_magnify_web_textsize";
    /**
     * This value is the same string as SETTING_ITEM_ENABLE_MAGNIFY_WEB_TEXTSIZE, so wherever
     * values are compared the two constants cannot be told apart.
     */
    public static final String SETTING_ITEM_ENABLE_MAGNIFY_WEB_TEXTSIZE_ALIAS = "setting_item_enable_magnify_web_textsize";
    public static final String SETTING_ITEM_ENABLE_SHARE_TO_NEWS = "setting_item_enable_share_to news";

}
