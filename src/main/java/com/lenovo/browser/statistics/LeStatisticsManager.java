/*
 * Funnels the browser's usage statistics into the shared AnalyticsTracker instance and
 * LeStatisticsPrivateManager, and names the category, action and parameter strings that callers
 * pass with each event. Every trackEvent overload sends its event to the tracker, which takes
 * action before category, and then writes the same fields to the debug log through
 * logStaticsEvent. Page views enter through countPv, which hands the URL to the private manager
 * and reports the visit as a jump or direct event. Counting from zero, countPv also sends one
 * batched count event on every eleventh call, and countRssPv batches RSS page views the same way.
 * Both counters are static and shared by all callers, and the two methods that change them are
 * synchronized on the class. init, or simpleInitialize with an explicit context, sets up the
 * tracker, while initPrivate, upload and destroy hand off to the private manager.
 */
package com.lenovo.browser.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.global.AppPreferences;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.text.SimpleDateFormat;

/**
 * Every field and method here is static, so the class is used without an instance; extending
 * LeBasicContainer is what supplies the sContext that init passes to the tracker.
 */
public class LeStatisticsManager extends LeBasicContainer {

	/**
	 * Page views since the last batched count event. countPv is the only method in this class that
	 * changes it, resetting it to 0 once it passes 10, so between its calls it holds 0 to 10.
	 */
	public static int sPvCount = 0;
	/**
	 * RSS page views since the last batched rss_pv event, kept in the same 0 to 10 range by
	 * countRssPv.
	 */
	public static int sRssPvCount = 0;

	// category define
	public static final String CATEGROY_STAT_APP = "app";
	public static final String CATEGROY_STAT_LIST = "new_list";

	//action define
	public static final String ACTION_INDEPENDENT_EVENT = "independent";

	/**
	 * Action strings. The trackEvent wrappers take category first but hand the action to the
	 * tracker as its first argument, so these fill the action slot. ACTION_PAGE_VISIT is the
	 * action processUrl uses for every non-empty URL, and ACTION_COUNT is the action of the
	 * batched events in countPv and countRssPv.
	 */
	public static final String ACTION_PAGE_VISIT = "visitpage";
	public static final String ACTION_SELECT = "select";
	public static final String ACTION_CLICK = "click";
	public static final String ACTION_COUNT = "count";
	public static final String ACTION_LONG_CLICK = "longclick";
	public static final String ACTION_SAFE="safeaction";
	
	public static final String ACTION_DOWNLOAD = "download";
	public static final String ACTION_REFRESH = "refresh";
	public static final String ACTION_SEARCH = "search";
	public static final String ACTION_STAY = "stay";
	public static final String ACTION_ERROR = "error";

	/**
	 * Categories of the batched count events: countPv sends pv and countRssPv sends rss_pv, each
	 * with a null label and value 0.
	 */
	public static final String CATEGORY_PV = "pv";
	public static final String CATEGORY_AD = "ad";
	public static final String CATEGORY_RSS_PV = "rss_pv";

    public static final String CATEGORY_NEWS = "news";
	public static final String CATEGORY_RSS_CHANNEL_PREFIX = "rss_channel_";
	public static final String CATEGORY_STAY_DETAIL = "news_detail";
	public static final String CATEGORY_ERROR_RSS_PAGE = "rss_error";
	public static final String CATEGORY_ERROR_PAGE = "page_error";
	public static final String NEWS_DELETE = "delete_news";

    // entry
    public static final String CATEGORY_MAIN = "entry";
	public static final String MAIN_ACTION_MAINENTER = "entryenter";
	
	// left screen
	public static final String CATEGORY_LEFTSCREEN_SEARCH = "leftscreen_search";
	public static final String CATEGORY_LEFTSCREEN_QRCODE = "leftscreen_qrcode";
	public static final String CATEGORY_LEFTSCREEN_TITLEBAR = "leftscreen_titlebar";
	public static final String CATEGORY_NEWS_DETAIL_PRAISE = "left_screen_news_detail_praise";
	public static final String CATEGORY_NEWS_DETAIL = "left_screen_news_detail";
	public static final String CATEGORY_NEWS_LIST_TAB_SELECTION = "left_screen_news_tab_selection";
	
    // main navi wireless
    public static final String CATEGORY_NAVI_ITEM = "navi_item";
    public static final String CATEGORY_NAVI_MOST_VISITED = "navi_most_visited";
    public static final String CATEGORY_NAVI_HOTSITE = "navi_hotsite";
    public static final String CATEGORY_NAVI_HOTSITE_SECOND = "class";
    public static final String CATEGORY_NAVI_HOTWORDS = "navi_hotwords";
    public static final String CATEGORY_NAVI_HOTSITE_MORE = "navi_hotsite_more";
    
    public static final String CATEGORY_TOOLBAR_HOME = "toolbar_home";
    public static final String CATEGORY_TOOLBAR_MULTIWIN = "toolbar_multiwin";
    public static final String CATEGORY_TOOLBAR_MENU = "toolbar_menu";

    // title bar
    public static final String CATEGORY_TITLEBAR_READMODE = "titlebar_readmode";
    public static final String CATEGORY_TITLEBAR_REFRESH = "titlebar_refresh";
    public static final String CATEGORY_TITLEBAR_SEARCH = "titlebar_search";
    public static final String CATEGORY_TITLEBAR_URL = "titlebar_url";
    
    //menu define
    public static final String CATEGORY_MENU_BOOKMARK = "bookmark";
    public static final String CATEGORY_MENU_OPEN = "menu_open";
    public static final String CATEGORY_MENU_SETTING = "menu_setting";
    public static final String CATEGORY_MENU_ADD_BOOKMARK = "menu_add_bookmark";
    public static final String CATEGORY_MENU_TURN_PAGE = "menu_turn_page";
    public static final String CATEGORY_MENU_REFRESH = "menu_refresh_new";
    public static final String CATEGORY_MENU_FEEDBACK = "menu_feedback";
    public static final String CATEGORY_MENU_IMAGE_MODEL = "menu_image_model";
    public static final String CATEGORY_MENU_FULLSCREEN = "menu_screen";
    public static final String CATEGORY_MENU_DOWNLOAD="menu_download";
    public static final String CATEGORY_MENU_FAVORITE="menu_favorite";
    public static final String CATEGORY_MENU_HISTROY = "history_enter";
    public static final String CATEGORY_MENU_ABOUT = "menu_about";
    public static final String CATEGORY_MENU_QUIT = "menu_quit";
    public static final String CATEGORY_MENU_ORIENTATION = "menu_screen_orientation";
    public static final String CATEGORY_MENU_CHECK_UPDATE = "menu_check_update";
    public static final String CATEGORY_MENU_NIGHT = "menu_night";
    public static final String CATEGORY_MENU_SAVE_WEB = "menu_save_web";

    public static final String CATEGORY_KEY_MENU = "key_menu";
    public static final String CATEGORY_QUICK_MENU = "quick_menu";
    public static final String CATEGORY_SHARE = "category_share";
	
	// search 
	public static final String CATEGORY_SEARCH_ADDRESS = "search_address";
	public static final String CATEGORY_SEARCH_PREFIX = "category_search_";
	public static final String CATEGORY_SEARCH_DIRECT = "direct";
	public static final String CATEGORY_SEARCH_HOT = "hot";
	public static final String CATEGORY_SEARCH_EXTEND = "extend";
	public static final String CATEGORY_SEARCH_TYPE = "type";

	/**
	 * The two categories processUrl chooses between: visit_jump when the flag says the page was
	 * reached by a jump, visit_direct otherwise, with the URL carried as the label.
	 */
	public static final String CATEGORY_VISIT_PAGE_JUMP = "visit_jump";
	public static final String CATEGORY_VISIT_PAGE_DIRECT = "visit_direct";
	
	// setting
	public static final String CATEGORY_SETTING_DEFAULT = "setting";
	public static final String CATEGORY_SETTING_SEARCH_ENGINE = "setting_search_engine";
	public static final String CATEGORY_SETTING_CLEAR_HISTORY = "setting_clear_history";
	public static final String CATEGORY_SETTING_CLEAR_CACHE = "setting_clear_cache";
	public static final String CATEGORY_SETTING_CLEAR_COOKIE = "setting_clear_cookie";
	public static final String CATEGORY_SETTING_CLEAR_FORM_PASSWORD = "setting_clear_form_password";
	public static final String CATEGORY_SETTING_ENTER_PRIVATE = "setting_enter_private";
    public static final String CATEGORY_SETTING_EXIT_PRIVATE = "setting_exit_private";
    public static final String CATEGORY_SETTING_ENTER_NO_IMAGE = "setting_enter_no_image";
    public static final String CATEGORY_SETTING_ENTER_SMART_NO_IMAGE = "setting_enter_smart_no_image";
    public static final String CATEGORY_SETTING_EXIT_NO_IMAGE = "setting_exit_no_image";
	public static final String CATEGORY_SETTING_WIFI_PASSWORD = "setting_wifi_password";
	public static final String CATEGORY_SETTING_IMAGE_QUALITY = "setting_image_quality";
	public static final String CATEGORY_SETTING_ABOUT = "setting_about";
	public static final String CATEGORY_SETTING_DEFAULT_BROWSER = "setting_default_browser";
	public static final String CATEGORY_SETTING_UPDATE_PROMPT = "setting_update_prompt";
	public static final String CATEGORY_SETTING_THEME = "setting_theme";
	public static final String CATEGORY_SETTINT_CLEAR_DATA = "setting_clear_data";
	public static final String CATEGORY_SETTING_FONTSIZE = "setting_fontsize";
	public static final String CATEGORY_SETTING_READMODE = "setting_readmode";
	public static final String CATEGORY_SETTING_UA = "setting_ua";
	public static final String CATEGORY_SETTING_TURNPAGE ="setting_turnpage";
	public static final String CATEGORY_SETTING_CHECK_UPDATE = "setting_check_update";
	public static final String CATEGORY_SETTING_JAVASCRIPT = "setting_javascript";
	public static final String CATEGORY_SETTING_BLOCK_AD = "setting_block_ad";
	public static final String CATEGORY_SETTING_ACCEPT_COOKIE = "setting_accept_cookie";
	public static final String CATEGORY_SETTING_PULL_REFRESH = "setting_pull_refresh";
	public static final String CATEGORY_SETTING_ADVANCED_SETTING = "setting_advanced_setting";
	public static final String CATEGORY_SETTING_ORIENTATION = "setting_orientation";
  	public static final String CATEGORY_SETTING_RESET = "setting_reset";
  	public static final String CATEGORY_SETTING_SYNC = "setting_sync";
    public static final String CATEGORY_SETTING_GUESTURE_BACKFORWARD="setting_guesture_backforward";
    public static final String CATEGORY_SETTING_SIMPLIFIED_NEWS_LIST_VIEW="setting_simplified_news_list_view";
    public static final String CATEGORY_SETTING_DOWNLOAD_PATH = "setting_download_path";
    public static final String CATEGORY_SETTING_CLOSE = "setting_close";
    public static final String CATEGORY_SETTING_CLOUD_ACCELERATE = "setting_cloud_accelerate";
    public static final String CATEGORY_SETTING_CONFIRM = "setting_confirm";
    public static final String CATEGORY_SETTING_NOTIFICATION_PUSH = "setting_notification_push";

	//setting category
	public static final String SETTING_FOUNT_SELETE_CATEGROY ="fontsize";
	/**
	 * Settings selections come as category, action and key triples. Several triples reuse one
	 * string in two slots, such as font for both action and key here, or system for both category
	 * and key in the UA triple below.
	 */
	public static final String SETTING_FOUNT_SELETE_ACTION="font";
	public static final String SETTING_FOUNT_SELETE_KEY ="font";

	public static final String SETTING_UA_SELETE_CATEGROY ="system";
	public static final String SETTING_UA_SELETE_ACTION="ua";
	public static final String SETTING_UA_SELETE_KEY ="system";
	
	public static final String SETTING_ENGINE_SELETE_CATEGROY ="engine";
	public static final String SETTING_ENGINE_SELETE_ACTION="search";
	public static final String SETTING_ENGINE_SELETE_KEY ="engine";

	public static final String SETTING_DESK_SELETE_CATEGROY ="dest"; 
	public static final String SETTING_DESK_SELETE_ACTION="icon";
	public static final String SETTING_DESK_SELETE_KEY ="dest";
	
	public static final String SETTING_TURN_BUTTON_CATEGROY ="button"; 
	/**
	 * SETTING_TURN_BUTTON_ACTION and SETTING_TURN_VALUME_ACTION are both turnpage and share the
	 * key status, so only the category, button or volume, tells the two switches apart.
	 */
	public static final String SETTING_TURN_BUTTON_ACTION="turnpage";
	public static final String SETTING_TURN_BUTTON_KEY ="status"; 

	public static final String SETTING_TURN_VALUME_CATEGROY ="volume"; 
	public static final String SETTING_TURN_VALUME_ACTION="turnpage";
	public static final String SETTING_TURN_VALUME_KEY ="status"; 

	/**
	 * Same string as CATEGORY_SETTING_DOWNLOAD_PATH, so events filed under either constant arrive
	 * under one category.
	 */
	public static final String SETTING_DOWNLOAD_PATH_CATEGROY = "setting_download_path";
	public static final String SETTING_DOWNLOAD_PATH_ACTION = "path";
	public static final String SETTING_DOWNLOAD_PATH_PARAM = "setting_download_path_param";

	// advanced setting items
	public static final String SETTING_HIGHER_ITEM1_CATEGROY = "pull";
	public static final String SETTING_HIGHER_ITEM1_ACTION = "refresh";
	public static final String SETTING_HIGHER_ITEM2_CATEGROY = "popup";
	public static final String SETTING_HIGHER_ITEM2_ACTION = "window";
	public static final String SETTING_HIGHER_ITEM3_CATEGROY = "enlarge";
	public static final String SETTING_HIGHER_ITEM3_ACTION = "font";
	public static final String SETTING_HIGHER_ITEM4_CATEGROY = "time";
	public static final String SETTING_HIHER_ITEM4_ACTION = "floating";
	public static final String SETTING_HIGHER_ITEM5_CATEGROY = "recommend";
	public static final String SETTING_HIGHER_ITEM5_ACTION = "share";

	public static final String SETTING_RESET_CATEGROY = "restore";
	public static final String SETTING_RESET_ACTION = "setting";

	public static final String SETTING_UPDATE_AUTO_CATEGROY = "auto";
	public static final String SETTING_UPDATE_CHECK_CATEGROY = "update_now";
	public static final String SETTING_UPDATE_CHECK_ACTION = "update";
    
	/**
	 * Same value as CATEGORY_NEWS. The two notice kinds share the action update and differ only by
	 * category, news or install.
	 */
	public static final String SETTING_UPDATE_NOTICE_NEWS_CATEGROY = "news";
	public static final String SETTING_UPDATE_NOTICE_INSTALL_CATEGROY = "install";
	public static final String SETTING_UPDATE_NOTICE_ACTION = "update";
	
	
	//add bookmark: quick option click
	public static final String MENU_ADDBOOKMARK_ACTION = "save";
	public static final String MENU_ADDBOOKMARK_URL = "url";
	
	/**
	 * Values for on/off switches; WEB_AUTO_SCROLL and WEB_AUTO_NOT_SCROLL below use the same open
	 * and close strings.
	 */
	public static final String SETTING_TURN_PAGE_VALUE_OPEN = "open";
	public static final String SETTING_TURN_PAGE_VALUE_CLOSE= "close";
    
    public static final String SETTING_CUSTOM_COLOR = "color";
    public static final String SETTING_CUSTOM_STATUS = "status";
    
    public static final String KEY_SHARE_SOURCE = "share_source";
	// free wifi
	public final static String SETTING_FREE_WIFI_CATEGROY = "free";
	public final static String SETTING_FREE_WIFI_ACTION = "wifi";
 
	//download
	public final static String CATEGORY_SAFE_DOWNLOAD = "safe_download";
	public final static String CATEGORY_SAFE_SHOWDIALOG = "safe_showdialog";
	public final static String CATEGORY_SAFE_DOWNLOADSTORE = "safe_downstore";
	public final static String CATEGORY_SAFE_CALLSTORE = "safe_callstore";
	
	//for marquee ad
	public final static String PARAM_MARQUEE = "lamp";
	public final static String PARAM_MENU_AD = "menu_ad";
	
	//clean cloud params
	public final static String CLOUT_CLEAR_CATEGROY = "clear";
	public final static String CLOUT_CLEAR_ACTION = "cloud";
	public final static String CLOUT_CLEAR_ACCELERATE_CATEGROY = "accelerate";
    
	public final static String SETTING_PUSH_CATEGROY = "push";
	public final static String SETTING_PUSH_ACTION = "noti";
	
	public final static String SETTING_INTERCEPT_CATEGROY = "intercept";
	public final static String SETTING_INTERCEPT_ACTION = "ad";
	
	public final static String SETTING_READER_CATEGROY = "reader";
	public final static String SETTING_READER_ACTION = "read";
    
    public final static String WEB_SCROLL_CATEGROY = "back_forward";
    public final static String WEB_SCROLL_ACTION = "gesture";
    
    public final static String WEB_AUTO_SCROLL = "open";
    public final static String WEB_AUTO_NOT_SCROLL = "close";
    
    //home grid
    public final static String CATEGORY_HOME_GRID_ITEM_URL = "home_grid_url";
    public  final static String CATEGORY_HOME_GRID_ITEM = "home_grid_item";
    public  final static String CATEGORY_HOME_GRID_NAVI = "home_grid_navi";
    public  final static String CATEGORY_HOME_GRID_QRCODE = "home_grid_qrcode";
    public  final static String CATEGORY_HOME_GRID_VIDEO = "home_grid_video";
    public  final static String CATEGORY_HOME_GRID_TAOBAO = "home_grid_taobao";
    public  final static String CATEGORY_HOME_GRID_WEIBO = "home_grid_weibo";
    public  final static String CATEGORY_HOME_GRID_NEWS = "home_grid_news";
    public  final static String CATEGORY_HOME_GRID_NOVEL = "home_grid_novel";
    public  final static String CATEGORY_HOME_GRID_RSS = "home_grid_rss";
    public  final static String CATEGORY_HOME_GRID_BAIDU = "home_grid_baidu";
    public  final static String CATEGORY_HOME_GRID_360 = "home_grid_360";
    public final static String CATEGORY_HOME_GRID_ADD = "home_grid_add_enter_addview";
    public final static String CATEGORY_HOME_GRID_OTHERS = "home_grid_others";
    public final static String CATEGORY_HOME_GRID_ADD_URL = "home_grid_add_url";
    public final static String CATEGORY_HOME_GRID_ZHUANGJI = "home_grid_zhuangji";
    public final static String CATEGORY_HOME_GRID_LITEAPP = "home_grid_liteapp";
    public final static String CATEGORY_HOME_GRID_LESTORE = "home_grid_lestore";
    public final static String CATEGORY_HOME_GRID_TRAIN = "home_grid_train";
    public final static String CATEGORY_HOME_GRID_MEILISHUO = "home_grid_meilishuo";
    public final static String CATEGORY_HOME_GRID_WEATHER = "home_grid_weather";
    public final static String CATEGORY_HOME_GRID_QIUBAI = "home_grid_qiubai";

    //wallpaper
    public final static String WEB_THEME_BG_ACTION = "theme";
    public final static String WEB_THEME_BG_COLOR_CATEGROY ="eye_color";
    public final static String WEB_THEME_BG_PIC_CATEGROY ="wallpaper";
    public final static String WEB_THEME_BG_THEMECOLOR_CATEGROY ="wall_color";

	//feedback submit: CATEGROY 
	public final static String SETTING_FEEDBACK_SUBMIT_CATEGROY = "submit";
	//feedback submit: action
	public final static String SETTING_FEEDBACK_SUBMIT_ACTION = "feedback";

	//feedback module 
	public final static String CATEGORY_FEEDBACK_OPERATOR = "feedback_operator";
	public final static String CATEGORY_FEEDBACK_USER_QUESTIONS = "feedback_user_questions";
	public final static String CATEGORY_FEEDBACK_USER_CLICK_FEEDBACK = "feedback_user_click_feedback";
	public final static String CATEGORY_FEEDBACK_USER_CLICK_ASSIST = "feedback_user_click_assist";
	public final static String CATEGORY_FEEDBACK_FORUM = "feedback_forum";
	public final static String CATEGORY_FEEDBACK_QQ = "feedback_qq";
 
	public final static String CATEGORY_APP_SEARCH_DOWNLOAD = "app_search_download";
	
	public final static String KEY_SWITCH_RESULT="switch_result";
 /////////////////////////////////////////////new_List/////////////////////////////////////////////
	public final static String NEW_ACITON_DISPLAY = "diaplay";
	/**
	 * Same string as ACTION_CLICK, so clicks tracked with either constant land under one action.
	 */
	public final static String NEW_ACITON_CLICKED = "click";
	public final static String NEW_ACITON_DELETE = "delete";
	
// share ad ,app
	public final static String PARMA_SOURCE = "source";
	/**
	 * PARMA_URL is url like MENU_ADDBOOKMARK_URL, and PARMA_TYPE is type like
	 * CATEGORY_SEARCH_TYPE, PARAM_BACK_FROM_WIFI_ACTIVITY_TYPE and PARAM_NEWS_DETAIL_TYPE. The key
	 * string alone does not tell these uses apart; the category of the event does.
	 */
	public final static String PARMA_URL = "url";
	public final static String PARMA_TYPE = "type";
	public final static String PARMA_PACKAGE = "package";
	
	public final static String KEY_POPMENU_ITEM = "popmenu_item";
	
	// user center
	public static final String CATEGORY_USER_CENTER = "user_center";
	
	/**
	 * Parameter key login_state, whose value is one of the two strings that follow, yes or no.
	 */
	public static final String PARAM_USER_CENTER_LOGIN_STATE = "login_state";
	public static final String PARAM_USER_CENTER_LOGIN_STATE_YES = "yes";
	public static final String PARAM_USER_CENTER_LOGIN_STATE_NO = "no";
	
	// back from wifi activity
	public static final String CATEGORY_BACK_FROM_WIFI_ACTIVITY = "back_from_wifi_activity";
	
	/**
	 * Parameter key type, with head_graph or notification as its value; the connected key below
	 * takes yes or no.
	 */
	public static final String PARAM_BACK_FROM_WIFI_ACTIVITY_TYPE = "type";
	public static final String PARAM_BACK_FROM_WIFI_ACTIVITY_TYPE_HEAD_GRAPH = "head_graph";
	public static final String PARAM_BACK_FROM_WIFI_ACTIVITY_TYPE_NOTIFICATION = "notification";
	
	public static final String PARAM_BACK_FROM_WIFI_ACTIVITY_CONNECTED = "connected";
	public static final String PARAM_BACK_FROM_WIFI_ACTIVITY_CONNECTED_YES = "yes";
	public static final String PARAM_BACK_FROM_WIFI_ACTIVITY_CONNECTED_NO = "no";
	
	// firework:analytic
	public static final String CATEGORY_FIREWORK_ICON = "firework_icon";
	public static final String CATEGORY_FIREWORK_MANAGER = "firework_manager";
	public static final String CATEGORY_FIREWORK_DETAILS = "firework_details";
	public static final String CATEGORY_FIREWORK_LIKE = "firework_like";
	
	
	public static final String PARAM_NEWSDELETE_REASON = "reason";
	
	// news detail
	public static final String PARAM_NEWS_DETAIL_TYPE = "type";
	/**
	 * Parameter keys for news-detail events; note that the key for where the detail was opened
	 * from is the string list.
	 */
	public static final String PARAM_NEWS_DETAIL_CATEGORY = "category";
	public static final String PARAM_NEWS_DETAIL_FROM = "list";
	public static final String PARAM_NEWS_DETAIL_ID = "id";
	
	// bookmark stat
	public static final String CATEGORY_BOOKMARK_MANAGER = "bookmark_manager";
    
    public static final String CATEGORY_SMART_CONNECT = "category_smart_connect";
    public  static final String CATEGORY_ASSIST_INPUT = "assist_input";
    
    public static final String CATEGORY_HISTORY_MANAGER = "history_manager";
    
    public static final String CATEGORY_HISTORY_ITEM = "history_item";
    public static final String CATEGORY_HISTORY_CLICK_KEY = "history_click";
    public static final String CATEGORY_BOOKMARK_ITEM = "bookmark_item";
    public static final String CATEGORY_BOOKMARK_STAR = "bookmark_star";
    
    public static final String CATEGORY_BOOKMARK_CLICK_KEY  = "bookmark_click";
    
    public static final String CATEGORY_ADDRESS_INPUT = "address_quick_input";
    public static final String CATEGORY_ADDRESS_INPUT_KEY = "quick_input";
    
    public static final String CATEGORY_CLIPBOARD = "clipboard";
    public static final String CATEGORY_CLIPBOARD_POPUP = "clipboard_popup";
    
    public static final String CATEGORY_ASSIST_INPUT_OPTION = "input_option";
    
    public static final String CATEGORY_GUESTURE = "category_guesture";
    
    public static final String CATEGORY_DOWNLOAD_START = "download_start";
    public static final String CATEGORY_DOWNLOAD_PAUSE = "download_pause";
    public static final String CATEGORY_DOWNLOAD_DOWN = "download_down";
    public static final String CATEGORY_DOWNLOAD_TYPE = "download_type";
    public static final String CATEGORY_DOWNLOAD_ERROR = "download_error";
    public static final String CATEGORY_DOWNLOAD_OPEN = "download_open";
    public static final String CATEGORY_DOWNLOAD_COMPLETE = "download_complete";
    
    // move positions
    public static final String PARAM_FROM_POSITION = "from";
    /**
     * Parameter keys for a move, holding the start position under from and the end position under
     * to.
     */
    public static final String PARAM_TO_POSITION = "to";

    public static final String PARAM_DURATION = "duration";
    
    // head graph view operation
    public static final String CATEGORY_HEAD_GRAPH_VIEW_OPERATION = "head_graph_view_operation";
    public static final String PARAM_HEAD_GRAPH_VIEW_OPERATION_TARGET_URL = "head_graph_view_operation_target_url";
    
    // head graph view weather
    public static final String CATEGORY_HEAD_GRAPH_VIEW_WEATHER = "head_graph_view_weather";
    public static final String PARAM_HEAD_GRAPH_VIEW_WEATHER_TARGET_URL = "head_graph_view_weather_target_url";
    
    // head graph view wifi
    public static final String CATEGORY_HEAD_GRAPH_VIEW_WIFI = "head_graph_view_wifi";

    //home view state changed
    public static final String CATEGORY_HOME_VIEW_STATE_CHANGED = "home_view_state_changed";
    /**
     * Parameter keys for a change of the home view's state: the state left, the state entered, and
     * how long the earlier state was held.
     */
    public static final String PARAM_HOME_VIEW_STATE_CHANGED_PREVIOUS_STATE = "previous_state";
    public static final String PARAM_HOME_VIEW_STATE_CHANGED_CURRENT_STATE = "current_state";
    public static final String PARAM_HOME_VIEW_STATE_CHANGED_STAY_DURATION = "stay_duration";

    // news list refresh
    public static final String CATEGORY_NEWS_LIST_REFRESH = "left_screen_news_refresh";
    public static final String PARAM_NEWS_LIST_REFRESH_TAB_NAME = "tab_name";
    /**
     * Key action with by_click or by_pull as its value; the expand event below reuses the key
     * action and the value by_click but pairs them with by_scroll.
     */
    public static final String PARAM_NEWS_LIST_REFRESH_ACTION = "action";
    public static final String PARAM_NEWS_LIST_REFRESH_ACTION_BY_CLICK = "by_click";
    public static final String PARAM_NEWS_LIST_REFRESH_ACTION_BY_PULL = "by_pull";

    // home view expand news list
    public static final String CATEGORY_HOME_VIEW_EXPAND_NEWS_LIST = "home_view_expand_news_list";
    public static final String PARAM_HOME_VIEW_EXPAND_NEWS_LIST_ACTION = "action";
    public static final String PARAM_HOME_VIEW_EXPAND_NEWS_LIST_ACTION_BY_CLICK = "by_click";
    public static final String PARAM_HOME_VIEW_EXPAND_NEWS_LIST_ACTION_BY_SCROLL = "by_scroll";

    // home view collapse news list
    public static final String CATEGORY_HOME_VIEW_COLLAPSE_NEWS_LIST = "home_view_collapse_news_list";
    public static final String PARAM_HOME_VIEW_COLLAPSE_NEWS_LIST_STAY_DURATION = "stay_duration";

    // tab selection
    public static final String CATEGORY_TAB_SELECTION_ENTER_EDITION_MODE = "tab_selection_enter_edition_mode";
    public static final String CATEGORY_TAB_SELECTION_EXIT_EDITION_MODE = "tab_selection_exit_edition_mode";
    public static final String CATEGORY_TAB_SELECTION_ADD_SELECTED_TAB = "tab_selection_add_selected_tab";
    public static final String CATEGORY_TAB_SELECTION_REMOVE_SELECTED_TAB = "tab_selection_remove_selected_tab";
    public static final String CATEGORY_TAB_SELECTION_START_DRAG = "tab_selection_start_drag";
    public static final String CATEGORY_TAB_SELECTION_MOVE_TAB = "tab_selection_move_tab";
    public static final String CATEGORY_TAB_SELECTION_CLICK_TAB = "tab_selection_click_tab";
    public static final String PARAM_NEWS_LIST_TAB_SELECTION_TAB_NAME = "left_screen_news_tab_selection_tab_name";

    // news list tab edition
    public static final String CATEGORY_NEWS_LIST_TAB_EDITION = "left_screen_news_tab_edition";

    /**
     * Parameter key simplified, with yes or no as its value.
     */
    public static final String PARAM_SIMPLIFIED = "simplified";
    public static final String PARAM_SIMPLIFIED_YES = "yes";
    public static final String PARAM_SIMPLIFIED_NO = "no";

    // rss tab
    public static final String PARAM_TAB_NAME = "tabName";
    public static final String PARAM_TAB = "tab";

	// simplified news list
	public static final String CATEGORY_SIMPLIFIED_NEWS_LIST = "simplified_news_list";

	// navigation
	public static final String CATEGORY_PRECISE_MANAGER = "precise_manager";
	public static final String CATEGORY_PRECISE_SEARCH = "precise_search";
    
    // pv count
    public synchronized static void countPv(String targetUrl, boolean fromJump) {
        // Counts one page view under the class lock. The order is: increment, hand the URL to the
        // private manager, log a jump or direct visit, then check the batch. Trace from 0: calls 1
        // to 10 leave the counter at 1 to 10. Call 11 makes it 11, which passes 10, so it resets
        // to 0, one count/pv event is sent with a null label and value 0, and event 2001 is
        // recorded with a null URL.
        sPvCount++;
        handlePageVisit(targetUrl, fromJump);
        processUrl(targetUrl, fromJump);
        // The test is strictly greater than 10, so the batch fires on the eleventh view since the
        // last reset, not the tenth.
        if (sPvCount > 10) {
            // The reset comes before sending, so a tracker call that throws still leaves the
            // counter at 0, and the recordEvent call after it is then skipped.
            sPvCount = 0;
            AnalyticsTracker.getInstance().trackEvent(ACTION_COUNT, CATEGORY_PV, null, 0);
            // The private manager gets id 2001 with a null URL once per batch, in step with the
            // tracker's count event.
            recordEvent(2001, null);
        }
    }
    
    // rss pv count
    public synchronized static void countRssPv() {
        // Batches RSS page views like countPv, firing on the eleventh call after a reset. Nothing
        // goes to the private manager and no per-visit event is sent. Being a synchronized static
        // method, it takes the same class lock as countPv, so the two never run at the same time.
        sRssPvCount++;
        if (sRssPvCount > 10) {
            sRssPvCount = 0;
            AnalyticsTracker.getInstance().trackEvent(ACTION_COUNT, CATEGORY_RSS_PV, null, 0);
        }
    }
    
    /**
     * Sets up the shared tracker with the inherited sContext. When
     * AppPreferences.getNightModeEnabled() returns false, disableReport is called on the tracker
     * before initialize; otherwise reporting is left as the tracker has it.
     */
    public static void init() {
    	if (!AppPreferences.getNightModeEnabled()) {
            AnalyticsTracker.getInstance().disableReport();            
        }
        AnalyticsTracker.getInstance().initialize(sContext);        
    }
    
    /**
     * Variant of init that takes the context from the caller and skips the preference check, so it
     * never calls disableReport.
     */
    public static void simpleInitialize(Context context) {
        AnalyticsTracker.getInstance().initialize(context);
    }
	
    /**
     * Sends and logs exactly as the four-argument form does.
     */
    public static void trackEvent(String category, String action, String label, int value, String src){
    	trackEvent(category, action, label, value);
    }
    
    /**
     * Core wrapper. Callers pass category first, while the tracker receives action first. After
     * sending, the same four fields go to the debug log, where a null label is printed as null by
     * string concatenation.
     */
    public static void trackEvent(String category, String action, String label, int value) {

		AnalyticsTracker.getInstance().trackEvent(action, category, label, value);
		logStaticsEvent(category, action, label, value);

    }
    
    /**
     * Same as the four-argument form but also attaches the ParamMap of extra values; the map goes
     * to the tracker, and the log shows only category, action, label and value.
     */
    public static void trackEvent(String category, String action, String label, int value, ParamMap map) {
    	AnalyticsTracker.getInstance().trackEvent(action, category, label, value, map);
		logStaticsEvent(category, action, label, value);
    }

	/**
	 * Records a resume with the tracker and logs it with onresume as both category and action, a
	 * null label and value 0.
	 */
	public static void trackResume(Context context, int devMode, String cid) {
		AnalyticsTracker.getInstance().trackResume(context);
		logStaticsEvent("onresume", "onresume", null, 0);
	}

	/**
	 * Mirror of trackResume for a pause, logged under onpause.
	 */
	public static void trackPause(Context context, int devMode, String cid) {
		AnalyticsTracker.getInstance().trackPause(context);
		logStaticsEvent("onpause", "onpause", null, 0);
	}

	/**
	 * Writes one event to the debug log as a separator line followed by five field lines. A new
	 * SimpleDateFormat is built on each call, so concurrent callers never share a formatter;
	 * SimpleDateFormat keeps mutable state and is not thread-safe.
	 */
	public static void logStaticsEvent(String category, String action, String label, int value) {
		long time = System.currentTimeMillis();
		String format= "yyyy-MM-dd hh:mm:ss";
		SimpleDateFormat sf = new SimpleDateFormat(format);
		// DateFormat.format(Object) accepts the long here because it is boxed to a Number, which
		// is formatted as a millisecond date.
		String date = sf.format(time);
		
		Logger.log("|---------------stat-------------------|");
		Logger.log("*******stat: time : " + date);
		Logger.log("*******stat: category: " + category);
		Logger.log("*******stat: action: " + action);
		Logger.log("*******stat: label: " + label);
		Logger.log("*******stat: value: " + value);
	}

	/**
	 * initPrivate, destroy and upload each forward straight to LeStatisticsPrivateManager. This
	 * class adds no checks of its own, so calling upload before initPrivate or after destroy
	 * behaves however that manager handles it.
	 */
	public static void initPrivate() {
		LeStatisticsPrivateManager.init();
	}
	
	public static void destroy() {
		LeStatisticsPrivateManager.destroy();
	}
	
	public static void upload() {
		LeStatisticsPrivateManager.upload();
	}
	
	/**
	 * Private bridge that countPv uses to pass the batch event id to the private manager.
	 */
	private static void recordEvent(int id, String url) {
        LeStatisticsPrivateManager.recordEvent(id, url);
    }
	
	/**
	 * Called by countPv for each page view, before processUrl. The private manager counts the view
	 * and receives the URL with the jump flag. Unlike processUrl, this step does not screen out
	 * empty URLs, so a null URL reaches the private manager unchanged.
	 */
	private static void handlePageVisit(String url, boolean fromJump) {
        LeStatisticsPrivateManager.countPv();
        LeStatisticsPrivateManager.processSearchPv(url, fromJump);
    }
	
	private static void recordAndSave(int id, String data) {
        LeStatisticsPrivateManager.recordAndSave(id, data);
    }
	
	/**
	 * Turns one page view into a visitpage event whose label is the URL and whose category records
	 * how the page was reached. Example: countPv(url, true) sends category visit_jump, and
	 * countPv(url, false) sends visit_direct.
	 */
	private static void processUrl(String url, boolean fromJump) {
        // TextUtils.isEmpty is true for null and for a zero-length string, so such views send no
        // visit event, although countPv has already counted them.
        if (!TextUtils.isEmpty(url)) {
            if (fromJump) {
                trackEvent(CATEGORY_VISIT_PAGE_JUMP, ACTION_PAGE_VISIT, url, 0);
            } else {
                trackEvent(CATEGORY_VISIT_PAGE_DIRECT, ACTION_PAGE_VISIT, url, 0);
            }
        }
    }
}
