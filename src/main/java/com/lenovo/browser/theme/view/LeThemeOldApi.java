/*
 * Serves the browser's UI code with theme values through static calls: named colors, reusable
 * Paint objects and state-dependent drawables. Almost every color is read by passing a string key
 * to LeTheme.getColor, and some keys are built by appending suffixes such as "_night", "_pressed"
 * or a number. Each Paint is created once, on first request, by a synchronized initializer, and
 * its getter then writes the current theme color and text size into it on every call. State
 * drawables are assembled per state from drawables found by getOutterDrawable, falling back to
 * getInnerDrawable plus an optional theme color. The status bar height is measured once and
 * cached; the vendor checks return false below API level 19.
 */
package com.lenovo.browser.theme.view;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.theme.LeResources;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeTextSizes;

import unnamed.CornerStateDrawable;
import unnamed.DensityUtils;
import unnamed.StateValueMap;
import unnamed.TintStateDrawable;

/**
 * Holds only static members and keeps no per-instance state. It uses the inherited sContext to
 * measure the status bar.
 */
public class LeThemeOldApi extends LeBasicContainer {
    /**
     * These Paint fields are each shared by every caller in the process. A getter rewrites the
     * color or filter of the same object each time, so a Paint a caller obtained earlier also
     * changes when another caller asks for it again.
     */
    private static Paint sTitlePaint;
    private static Paint sDialogTitlePaint;
    private static Paint sTextPaint;
    private static Paint sTextPressPaint;
    private static Paint sTextDisabledPaint;
    private static Paint sTextSelectPaint;
    private static Paint sTextFocusPaint;
    private static Paint sSubTextPaint;
    private static Paint sSubTextPressPaint;
    private static Paint sSubTextSelectPaint;
    private static Paint sSubTextFocusPaint;
    private static Paint sIconPaint;
    private static Paint sIconPressPaint;
    private static Paint sIconPressNightPaint;
    private static Paint sIconFocusPaint;
    /**
     * -1 marks "not measured yet"; getStatusBarHeight replaces it with the first measured value.
     */
    private static int sStatusBarHeight = -1;

    private static Paint sXLDownloadSpeedPaint;

    // #Common
    public static final String COMMON_TITLE_NAME = "common_title";
    /**
     * These constants are color keys for LeTheme.getColor, grouped by screen area. Some getters
     * below use literal keys that have no constant.
     */
    public static final String COMMON_SUB_TITLE_NAME = "common_sub_title";
    public static final String COMMON_TEXT_HINT_NAME = "common_text_hint";
    public static final String COMMON_TEXT_NAME = "common_text";
    public static final String COMMON_SUB_TEXT_NAME = "common_sub_text";
    public static final String COMMON_TEXT_DISABLE_NAME = "common_text_disable";
    public static final String COMMON_BUTTON_TEXT_NAME = "common_button_text";
    public static final String COMMON_SPECIAL_BUTTON_TEXT = "common_special_button_text";
    public static final String COMMON_BACKGROUND_NAME = "common_background";
    public static final String COMMON_ITEM_BG_NAME = "common_item_bg";
    public static final String COMMON_DISABLE_NAME = "common_disable";
    public static final String COMMON_FOCUS_NAME = "common_focused";
    public static final String COMMON_FOCUS_BG_NAME = "common_focused_bg";
    public static final String COMMON_SELECT_NAME = "common_select";
    public static final String COMMON_SPLITLINE_NAME = "common_splitline";
    public static final String COMMON_INDICATOR_NAME = "common_indicator";
    public static final String COMMON_PRESS_BG_NAME = "common_press_bg";
    public static final String COMMON_CONTRAST_NAME = "common_contrast";
    public static final String COMMON_THEME_NAME = "common_theme";

    //feature
    public static final String FEATURE_WALLPAPER_COLOR_NAME = "feature_wallpaper_color";
    public static final String FEATURE_TITLEBAR_ICON_NAME = "feature_titlebar_icon";
    public static final String FEATURE_TITLEBAR_TEXT_NAME = "feature_titlebar_text";
    public static final String FEATURE_TITLEBAR_PRESSED_TEXT_NAME = "feature_titlebar_pressed_text";
    public static final String FEATURE_SUGGEST_TITLEBAR_TEXT_NAME = "feature_suggest_titlebar_text";
    public static final String FEATURE_SUGGEST_TITLEBAR_PRESSED_TEXT_NAME = "feature_suggest_titlebar_pressed_text";
    public static final String FEATURE_TITLEBAR_BG_NAME = "feature_titlebar_bg";

    // #Dialog
    public static final String DIALOG_TITLE_NAME = "dialog_title_text";
    public static final String DIALOG_CONTENT_NAME = "dialog_content_text";
    public static final String DIALOG_BUTTON_CONFIRM_NAME = "dialog_button_confirm";
    public static final String DIALOG_BUTTON_CANCEL_NAME = "dialog_button_cancel";

    // #Wallpaper
    public static final String WALLPAPER_COLOR_NAME = "wallpaper_color";

    // #NavigationBar
    public static final String NAV_TEXT_NAME = "nav_text";

    // #HomePage
    public static final String HOME_TEXT_NAME = "home_text";

    // #TitleBar
    public static final String TITLEBAR_BG_NAME = "titlebar_bg";
    public static final String TITLEBAR_ICON_NAME = "titlebar_icon";
    public static final String TITLEBAR_ICON_PRESS_NAME = "titlebar_icon_pressed";
    public static final String TITLEBAR_HINT_TEXT_NAME = "titlebar_hint_text";
    public static final String TITLEBAR_TEXT_NAME = "titlebar_text";
    public static final String TITLEBAR_DIVIDE_LINE_NAME = "titlebar_divide_line";
    public static final String TITLEBAR_PROGRESS_COLOR_NAME = "titlebar_progress_color";
    public static final String TITLEBAR_PROGRESS_COLOR_WHITE_NAME = "titlebar_progress_color_white";
    public static final String TITLEBAR_PROGRESS_SECOND_COLOR_NAME = "titlebar_progress_second_color";

    // #SuggestToolbar
    public static final String SUGGEST_TOOLBAR_BG_NAME = "suggest_toolbar_bg";
    public static final String SUGGEST_TOOLBAR_TEXT = "suggest_toolbar_text";
    public static final String SUGGEST_TOOLBAR_TEXT_PRESSED = "suggest_toolbar_text_pressed";
    public static final String SUGGEST_ITEM_BUTTON_TEXT = "suggest_item_button_text";

    // #Toolbar
    public static final String TOOLBAR_TEXT_NAME = "toolbar_text";
    public static final String TOOLBAR_BG_NAME = "toolbar_bg";
    public static final String TOOLBAR_ICON_NAME = "toolbar_icon";
    public static final String TOOLBAR_ICON_PRESSED_NAME = "toolbar_icon_pressed";
    public static final String TOOLBAR_ICON_DISABLED_NAME = "toolbar_icon_disabled";

    // #Menu
    public static final String MENU_BG_NAME = "menu_bg";
    public static final String MENU_ITEM_TEXT = "menu_item_text";
    public static final String MENU_ITEM_ICON_NAME = "menu_item_icon";
    public static final String MENU_ITEM_ICON_PRESSED_NAME = "menu_item_icon_pressed";
    public static final String MENU_ITEM_ICON_DISABLED_NAME = "menu_item_icon_disabled";
    public static final String MENU_ITEM_ICON_FOCUSED_NAME = "menu_item_icon_focused";

    // #MultiWin
    public static final String MULTI_WIN_BG_NAME = "multiwin_bg";
    public static final String MULTI_WIN_BUTTON_TEXT = "multiwin_button_text";
    public static final String MULTI_WIN_BAR_TEXT = "multiwin_bar_text";
    public static final String MULTI_WIN_BAR_SUB_TEXT = "multiwin_bar_sub_text";
    public static final String MULTI_WIN_BAR_TEXT_SELECTED = "multiwin_bar_text_selected";

    // #ProgressBar
    public static final String PROGRESSBAR_SLOT_NAME = "progressbar_slot";
    public static final String PROGRESSBAR_PROGRESS_NAME = "progressbar_progress";
    public static final String PROGRESSBAR_DISABLE_NAME = "progressbar_disable";

    // #StatusBar
    public static final String STATUSBAR_BG_NAME = "statusbar_bg";

    /**
     * Each syncInit method is the second half of a check-then-create pattern. The public getter
     * tests for null without a lock, and this synchronized method tests again, so two threads that
     * both saw null still create only one Paint.
     */
    private static synchronized void syncInitTitlePaint() {
        if (sTitlePaint == null) {
            sTitlePaint = new Paint();
            sTitlePaint
                    .setAntiAlias(true);
        }
    }

    private static synchronized void syncInitDialogTitlePaint() {
        if (sDialogTitlePaint == null) {
            sDialogTitlePaint = new Paint();
            sDialogTitlePaint
                    .setAntiAlias(true);
        }
    }

    private static synchronized void syncInitTextPaint() {
        if (sTextPaint == null) {
            sTextPaint = new Paint();
            sTextPaint
                    .setAntiAlias(true);
        }
    }

    private static synchronized void syncInitTextPressPaint() {
        if (sTextPressPaint == null) {
            sTextPressPaint = new Paint();
            sTextPressPaint.setAntiAlias(true);
        }
    }

    private static synchronized void syncInitTextDisabledPaint() {
        if (sTextDisabledPaint == null) {
            sTextDisabledPaint = new Paint();
            sTextDisabledPaint.setAntiAlias(true);
        }
    }

    private static synchronized void syncInitTextSelectPaint() {
        if (sTextSelectPaint == null) {
            sTextSelectPaint = new Paint();
            sTextSelectPaint
                    .setAntiAlias(true);
        }
    }

    private static synchronized void syncInitTextFocusPain() {
        if (sTextFocusPaint == null) {
            sTextFocusPaint = new Paint();
            sTextFocusPaint
                    .setAntiAlias(true);
        }
    }

    private static synchronized void syncInitSubTextPaint() {
        if (sSubTextPaint == null) {
            sSubTextPaint = new Paint();
            sSubTextPaint
                    .setAntiAlias(true);
        }
    }

    private static synchronized void syncInitXLDownloadSpeedPaint() {
        if (sXLDownloadSpeedPaint == null) {
            sXLDownloadSpeedPaint = new Paint();
            sXLDownloadSpeedPaint
                    .setAntiAlias(true);
        }
    }

    private static synchronized void syncInitSubTextPressPaint() {
        if (sSubTextPressPaint == null) {
            sSubTextPressPaint = new Paint();
            sSubTextPressPaint
                    .setAntiAlias(true);
        }
    }

    private static synchronized void syncInitSubTextSelectPaint() {
        if (sSubTextSelectPaint == null) {
            sSubTextSelectPaint = new Paint();
            sSubTextSelectPaint
                    .setAntiAlias(true);
        }
    }

    private static synchronized void syncInitSubTextFocusPaint() {
        if (sSubTextFocusPaint == null) {
            sSubTextFocusPaint = new Paint();
            sSubTextFocusPaint.setAntiAlias(true);
        }
    }

    /**
     * Unlike the text paints, the icon paint gets no anti-aliasing. Its color filter is left unset
     * here because getIconPaint chooses it on every call.
     */
    private static synchronized void syncInitIconPaint() {
        if (sIconPaint == null) {
            sIconPaint = new Paint();
        }
    }

    private static synchronized void syncInitIconPressPaint() {
        if (sIconPressPaint == null) {
            sIconPressPaint = new Paint();
            // The color filter is computed once, from the contrast color of the theme active when
            // the paint is first created. Later calls to getIconPressPaint only reset the paint
            // color and keep this filter.
            sIconPressPaint.setColorFilter(ColorFilterUtils.getColorFilter(LeTheme.getColor(COMMON_CONTRAST_NAME)));
        }
    }

    private static synchronized void syncInitIconPressNightPaint() {
        if (sIconPressNightPaint == null) {
            sIconPressNightPaint = new Paint();
            // The key resolves to "common_contrast_night". The filter is fixed at first creation,
            // as in the day variant above.
            sIconPressNightPaint.setColorFilter(ColorFilterUtils.getColorFilter(LeTheme.getColor(COMMON_CONTRAST_NAME + "_night")));
        }
    }

    private static synchronized void syncInitIconFocusPaint() {
        if (sIconFocusPaint == null) {
            sIconFocusPaint = new Paint();
            // The filter comes from the literal key "common_ico_focused" and is set only here.
            // getIconFocusPaint returns the paint without refreshing it, so the filter keeps the
            // theme color from its first creation.
            sIconFocusPaint.setColorFilter(ColorFilterUtils.getColorFilter(LeTheme.getColor("common_ico_focused")));
        }
    }

    /**
     * A new map is built on each call with only the enabled and pressed values filled in, so it
     * reflects the theme active at call time.
     */
    public static StateValueMap getTitleBarTextStateColor() {
        StateValueMap map = new StateValueMap();
        map.setEnabledValue(LeTheme.getColor(FEATURE_TITLEBAR_TEXT_NAME));
        map.setPressedValue(LeTheme.getColor(FEATURE_TITLEBAR_PRESSED_TEXT_NAME));
        return map;
    }

    public static StateValueMap getSuggestTitleBarTextStateColor() {
        StateValueMap map = new StateValueMap();
        map.setEnabledValue(LeTheme.getColor(FEATURE_SUGGEST_TITLEBAR_TEXT_NAME));
        map.setPressedValue(LeTheme.getColor(FEATURE_SUGGEST_TITLEBAR_PRESSED_TEXT_NAME));
        return map;
    }

    public static int getTagNumColor() {
        return LeTheme.getColor("tag_num");
    }

    public static int getDialogContentTextColor() {
        return LeTheme.getColor(DIALOG_CONTENT_NAME);
    }

    public static int getDialogTitleColor() {
        return LeTheme.getColor(DIALOG_TITLE_NAME);
    }

    public static int getTextHintColor() {
        return LeTheme.getColor(COMMON_TEXT_HINT_NAME);
    }

    public static int getTextColor() {
        return LeTheme.getColor(COMMON_TEXT_NAME);
    }

    public static int getSubTextColor() {
        return LeTheme.getColor(COMMON_SUB_TEXT_NAME);
    }

    public static int getTextDisableColor() {
        return LeTheme.getColor(COMMON_TEXT_DISABLE_NAME);
    }

    public static int getSelectColor() {
        return LeTheme.getColor(COMMON_SELECT_NAME);
    }

    public static int getPressBgColor() {
        return LeTheme.getColor(COMMON_PRESS_BG_NAME);
    }

    public static int getFocusColor() {
        return LeTheme.getColor(COMMON_FOCUS_NAME);
    }

    public static int getFocusBgColor() {
        return LeTheme.getColor(COMMON_FOCUS_BG_NAME);
    }

    public static int getContrastColor() {
        return LeTheme.getColor(COMMON_CONTRAST_NAME);
    }

    public static int getLineColor() {
        return LeTheme.getColor(COMMON_SPLITLINE_NAME);
    }

    public static int getTitleColor() {
        return LeTheme.getColor(COMMON_TITLE_NAME);
    }

    public static int getSubTitleColor() {
        return LeTheme.getColor(COMMON_SUB_TITLE_NAME);
    }

    public static int getDisableColor() {
        return LeTheme.getColor(COMMON_DISABLE_NAME);
    }

    public static int getBgColor() {
        return LeTheme.getColor(COMMON_BACKGROUND_NAME);
    }

    public static int getIndicatorColor() {
        return LeTheme.getColor(COMMON_INDICATOR_NAME);
    }

    public static int getItemBgColor() {
        return LeTheme.getColor(COMMON_ITEM_BG_NAME);
    }

    public static int getButtonTextColor() {
        return LeTheme.getColor(COMMON_BUTTON_TEXT_NAME);
    }

    /**
     * The number only selects the key. For example, randomNo 3 reads "webview_bg_color_3".
     */
    public static int getWebviewBgColor(int randomNo) {
        return LeTheme.getColor("webview_bg_color_" + String.valueOf(randomNo));
    }

    /**
     * For example, randomNo 3 reads "webview_bg_color_3_stroke", which is the same base key as
     * getWebviewBgColor plus a suffix.
     */
    public static int getWebviewStrokeColor(int randomNo) {
        return LeTheme.getColor("webview_bg_color_" + String.valueOf(randomNo) + "_stroke");
    }

    /**
     * For example, randomNo 3 reads "webview_bg_color_3_border".
     */
    public static int getWebviewBorderColor(int randomNo) {
        return LeTheme.getColor("webview_bg_color_" + String.valueOf(randomNo) + "_border");
    }

    public static int getSpecialButtonTextColor() {
        return LeTheme.getColor(COMMON_SPECIAL_BUTTON_TEXT);
    }

    /**
     * This reuses the feature title bar text key, so it always matches the enabled value of
     * getTitleBarTextStateColor.
     */
    public static int getFeedbackReplyTextColor() {
        return LeTheme.getColor(FEATURE_TITLEBAR_TEXT_NAME);
    }

    public static int getSuggestItemButtonTextColor() {
        return LeTheme.getColor(SUGGEST_ITEM_BUTTON_TEXT);
    }

    public static int getHomeText() {
        return LeTheme.getColor(HOME_TEXT_NAME);
    }

    public static int getNavText() {
        return LeTheme.getColor(NAV_TEXT_NAME);
    }

    public static int getTitlebarBg() {
        return LeTheme.getColor(TITLEBAR_BG_NAME);
    }

    public static int getTitlebarIcon() {
        return LeTheme.getColor(TITLEBAR_ICON_NAME);
    }

    public static int getTitlebarIconPress() {
        return LeTheme.getColor(TITLEBAR_ICON_PRESS_NAME);
    }

    /**
     * The key is a literal with no matching constant, next to TITLEBAR_ICON_PRESS_NAME.
     */
    public static int getTitlebarIconDisabled() {
        return LeTheme.getColor("titlebar_icon_disabled");
    }

    public static int getTitlebarDivideLine() {
        return LeTheme.getColor(TITLEBAR_DIVIDE_LINE_NAME);
    }

    public static int getTitlebarText() {
        return LeTheme.getColor(TITLEBAR_TEXT_NAME);
    }

    /**
     * The dark, default and custom themes read "titlebar_progress_color". Any other theme reads
     * "titlebar_progress_color_white".
     */
    public static int getTitlebarProgressColor() {
        return (LeThemeManager.getInstance().isDarkTheme() || LeThemeManager.getInstance().isDefaultTheme() || LeThemeManager.getInstance().isCustomTheme()) ? LeTheme.getColor(TITLEBAR_PROGRESS_COLOR_NAME) : LeTheme.getColor(TITLEBAR_PROGRESS_COLOR_WHITE_NAME);
    }

    /**
     * The same theme test as getTitlebarProgressColor applies. For themes outside those three,
     * both methods return the white key, so the first and second progress colors are the same.
     */
    public static int getTitlebarProgressSecondColor() {
        return (LeThemeManager.getInstance().isDarkTheme() || LeThemeManager.getInstance().isDefaultTheme() || LeThemeManager.getInstance().isCustomTheme()) ? LeTheme.getColor(TITLEBAR_PROGRESS_SECOND_COLOR_NAME) : LeTheme.getColor(TITLEBAR_PROGRESS_COLOR_WHITE_NAME);
    }

    public static int getSuggestToolbarBg() {
        return LeTheme.getColor(SUGGEST_TOOLBAR_BG_NAME);
    }

    public static int getSuggestToolbarText() {
        return LeTheme.getColor(SUGGEST_TOOLBAR_TEXT);
    }

    public static int getSuggestToolbarTextPressed() {
        return LeTheme.getColor(SUGGEST_TOOLBAR_TEXT_PRESSED);
    }

    /**
     * Resolves the toolbar_text key.
     */
    public static int getToolbarWrite() {
        return LeTheme.getColor(TOOLBAR_TEXT_NAME);
    }

    public static int getToolbarBg() {
        return LeTheme.getColor(TOOLBAR_BG_NAME);
    }

    public static int getToolbarIcon() {
        return LeTheme.getColor(TOOLBAR_ICON_NAME);
    }

    public static int getToolbarIconPress() {
        return LeTheme.getColor(TOOLBAR_ICON_PRESSED_NAME);
    }

    public static int getMenuItemTextColor() {
        return LeTheme.getColor(MENU_ITEM_TEXT);
    }

    public static int getMultiWinButtonTextColor() {
        return LeTheme.getColor(MULTI_WIN_BUTTON_TEXT);
    }

    public static int getMultiWinBarText() {
        return LeTheme.getColor(MULTI_WIN_BAR_TEXT);
    }

    public static int getMultiWinBarSubText() {
        return LeTheme.getColor(MULTI_WIN_BAR_SUB_TEXT);
    }

    public static int getMultiWinBarSelected() {
        return LeTheme.getColor(MULTI_WIN_BAR_TEXT_SELECTED);
    }

    /**
     * The RSS and home keys below are literals that have no constants. Note the read-sub key order
     * in "rss_content_readed_sub_text".
     */
    public static int getRssContentBg() {
        return LeTheme.getColor("rss_content_bg");
    }

    public static int getRssContentText() {
        return LeTheme.getColor("rss_content_text");
    }

    public static int getRssContentReadedText() {
        return LeTheme.getColor("rss_content_readed_text");
    }

    public static int getRssContentSubText() {
        return LeTheme.getColor("rss_content_sub_text");
    }

    public static int getRssContentSubReadedText() {
        return LeTheme.getColor("rss_content_readed_sub_text");
    }

    public static int getHomeIconBgAdd() {
        return LeTheme.getColor("home_icon_bg_add");
    }

    public static int getSettingsWallpaperColor() {
        return LeTheme.getColor("settings_wallpaper_bg");
    }

    public static int getTrafficWaveFront() {
        return LeTheme.getColor("traffic_wave_front");
    }

    public static int getTrafficWaveBack() {
        return LeTheme.getColor("traffic_wave_back");
    }

    /**
     * After the lazy creation, text size and color are written on every call, so changes of theme
     * or text size show up the next time the paint is fetched. The returned object is the shared
     * instance.
     */
    public static Paint getTitlePaint() {
        if (sTitlePaint == null) {
            syncInitTitlePaint();
        }
        sTitlePaint.setTextSize(ThemeTextSizes.getTitleTextSize());
        sTitlePaint.setColor(getTitleColor());
        return sTitlePaint;
    }

    public static Paint getDialogTitlePaint() {
        if (sDialogTitlePaint == null) {
            syncInitDialogTitlePaint();
        }
        sDialogTitlePaint.setTextSize(ThemeTextSizes.getDialogTitleTextSize());
        sDialogTitlePaint.setColor(getDialogTitleColor());
        return sDialogTitlePaint;
    }

    public static Paint getTextPaint() {
        if (sTextPaint == null) {
            syncInitTextPaint();
        }
        sTextPaint.setTextSize(ThemeTextSizes.getTextSize());
        sTextPaint.setColor(getTextColor());
        return sTextPaint;
    }

    /**
     * Applies the common text color, the same as getTextPaint, so the two paints draw alike and
     * differ only as separate instances.
     */
    public static Paint getTextPressPaint() {
        if (sTextPressPaint == null) {
            syncInitTextPressPaint();
        }
        sTextPressPaint.setTextSize(ThemeTextSizes.getTextSize());
        sTextPressPaint.setColor(getTextColor());
        return sTextPressPaint;
    }

    /**
     * The color comes from COMMON_DISABLE_NAME through getDisableColor, not from
     * COMMON_TEXT_DISABLE_NAME.
     */
    public static Paint getTextDisabledPaint() {
        if (sTextDisabledPaint == null) {
            syncInitTextDisabledPaint();
        }
        sTextDisabledPaint.setTextSize(ThemeTextSizes.getTextSize());
        sTextDisabledPaint.setColor(getDisableColor());
        return sTextDisabledPaint;
    }

    public static Paint getTextSelectPaint() {
        if (sTextSelectPaint == null) {
            syncInitTextSelectPaint();
        }
        sTextSelectPaint.setTextSize(ThemeTextSizes.getTextSize());
        sTextSelectPaint.setColor(getSelectColor());
        return sTextSelectPaint;
    }

    /**
     * The focus color is read directly by key, the same value as getFocusColor.
     */
    public static Paint getTextFocusPaint() {
        if (sTextFocusPaint == null) {
            syncInitTextFocusPain();
        }
        sTextFocusPaint.setTextSize(ThemeTextSizes.getTextSize());
        sTextFocusPaint.setColor(LeTheme.getColor(COMMON_FOCUS_NAME));
        return sTextFocusPaint;
    }

    public static Paint getSubTextPaint() {
        if (sSubTextPaint == null) {
            syncInitSubTextPaint();
        }
        sSubTextPaint.setTextSize(ThemeTextSizes.getSubTextSize());
        sSubTextPaint.setColor(getSubTextColor());
        return sSubTextPaint;
    }

    /**
     * Uses the sub-text size with the literal key "common_sub_focused", which has no constant.
     */
    public static Paint getSubTextFocusPaint() {
        if (sSubTextFocusPaint == null) {
            syncInitSubTextFocusPaint();
        }
        sSubTextFocusPaint.setTextSize(ThemeTextSizes.getSubTextSize());
        sSubTextFocusPaint.setColor(LeTheme.getColor("common_sub_focused"));
        return sSubTextFocusPaint;
    }

    /**
     * The filter is reset on every call, set to the night filter under the dark theme and cleared
     * otherwise. Because of this, a switch back from the dark theme also removes the filter from
     * the shared paint.
     */
    public static Paint getIconPaint() {
        if (sIconPaint == null) {
            syncInitIconPaint();
        }
        if (LeThemeManager.getInstance().isDarkTheme()) {
            sIconPaint.setColorFilter(ColorFilterUtils.getNightFilter());
        } else {
            sIconPaint.setColorFilter(null);
        }
        return sIconPaint;
    }

    /**
     * Two separate paints are kept because each carries a color filter fixed at creation. Choosing
     * the instance by the dark-theme flag picks the filter, and the paint color is then refreshed
     * from "common_contrast" or "common_contrast_night".
     */
    public static Paint getIconPressPaint() {
        if (LeThemeManager.getInstance().isDarkTheme()) {
            if (sIconPressNightPaint == null) {
                syncInitIconPressNightPaint();
            }
            sIconPressNightPaint.setColor(LeTheme.getColor(COMMON_CONTRAST_NAME + "_night"));
            return sIconPressNightPaint;
        } else {
            if (sIconPressPaint == null) {
                syncInitIconPressPaint();
            }
            sIconPressPaint.setColor(LeTheme.getColor(COMMON_CONTRAST_NAME));
            return sIconPressPaint;
        }
    }

    /**
     * Returns the shared paint exactly as first created; nothing is refreshed per call.
     */
    public static Paint getIconFocusPaint() {
        if (sIconFocusPaint == null) {
            syncInitIconFocusPaint();
        }
        return sIconFocusPaint;
    }

    /**
     * Measured once and cached. If the measurement itself returned -1, the sentinel would stay and
     * the next call would measure again.
     */
    public static int getStatusBarHeight() {
        if (sStatusBarHeight == -1) {
            sStatusBarHeight = DensityUtils.getStatusBarHeight(sContext);
        }
        return sStatusBarHeight;
    }

    /**
     * Below API 19 this is always false whatever the device; from 19 on it delegates to AppUtils.
     * isMeizu and isSamsung follow the same gate.
     */
    public static boolean isMiui() {
        boolean isMiuiVersion = false;
        if (Build.VERSION.SDK_INT >= 19) {
            isMiuiVersion = AppUtils.isMiui();
        }
        return isMiuiVersion;
    }

    public static boolean isMeizu() {
        boolean isMeizuKitkat = false;
        if (Build.VERSION.SDK_INT >= 19) {
            isMeizuKitkat = AppUtils.isMeizu();
        }
        return isMeizuKitkat;
    }

    public static boolean isSamsung() {
        boolean isKitkat = false;
        if (Build.VERSION.SDK_INT >= 19) {
            isKitkat = AppUtils.isSamsung();
        }
        return isKitkat;
    }

    /**
     * Builds a TintStateDrawable with six slots: base, _pressed, _focused, _disabled,
     * _disabled_focused and _selected. Each slot takes the drawable named nameBase plus the suffix
     * from getOutterDrawable, used untinted. Only when that lookup gives null does it take
     * getInnerDrawable under the same name and, if the color key exists, a tint from color plus
     * the same suffix. For example, with nameBase "a" and color "b", the pressed slot looks for
     * drawable "a_pressed" and tint "b_pressed".
     */
    private static Drawable getStateIconDrawable(String nameBase, String color) {
        String name = null;
        String colorString = null;
        Drawable draw = null;
        TintStateDrawable sd = new TintStateDrawable();

        // The base slot uses the bare names with no suffix.
        draw = LeResources.getInstance().getOutterDrawable(nameBase);

        if (draw != null) {
            sd.setBaseDrawable(draw);
        } else {
            sd.setBaseDrawable(LeResources.getInstance().getInnerDrawable(nameBase));
            // The tint is checked with hasColor first, so a missing color key leaves the inner
            // drawable untinted instead of reading a color that isn't there.
            if (LeResources.getInstance().hasColor(color)) {
                sd.setBaseTint(LeTheme.getColor(color));
            }
        }

        name = nameBase + "_pressed";
        colorString = color + "_pressed";
        draw = LeResources.getInstance().getOutterDrawable(name);

        if (draw != null) {
            sd.setPressedDrawable(draw);
        } else {
            sd.setPressedDrawable(LeResources.getInstance().getInnerDrawable(name));

            if (LeResources.getInstance().hasColor(colorString)) {
                sd.setPressedTint(LeTheme.getColor(colorString));
            }
        }

        name = nameBase + "_focused";
        colorString = color + "_focused";
        draw = LeResources.getInstance().getOutterDrawable(name);

        if (draw != null) {
            sd.setFocusedEnabledDrawable(draw);
        } else {
            sd.setFocusedEnabledDrawable(LeResources.getInstance().getInnerDrawable(name));

            if (LeResources.getInstance().hasColor(colorString)) {
                sd.setFocusedEnabledTint(LeTheme.getColor(colorString));
            }
        }

        name = nameBase + "_disabled";
        colorString = color + "_disabled";
        draw = LeResources.getInstance().getOutterDrawable(name);

        if (draw != null) {
            sd.setEnabledDrawable(draw);
        } else {
            sd.setEnabledDrawable(LeResources.getInstance().getInnerDrawable(name));

            if (LeResources.getInstance().hasColor(colorString)) {
                sd.setEnabledTint(LeTheme.getColor(colorString));
            }
        }

        name = nameBase + "_disabled_focused";
        colorString = color + "_disabled_focused";
        draw = LeResources.getInstance().getOutterDrawable(name);

        if (draw != null) {
            sd.setFocusedDrawable(draw);
        } else {
            sd.setFocusedDrawable(LeResources.getInstance().getInnerDrawable(name));

            if (LeResources.getInstance().hasColor(colorString)) {
                sd.setFocusedTint(LeTheme.getColor(colorString));
            }
        }

        name = nameBase + "_selected";
        colorString = color + "_selected";
        draw = LeResources.getInstance().getOutterDrawable(name);

        if (draw != null) {
            sd.setSelectedDrawable(draw);
        } else {
            sd.setSelectedDrawable(LeResources.getInstance().getInnerDrawable(name));

            if (LeResources.getInstance().hasColor(colorString)) {
                sd.setSelectedTint(LeTheme.getColor(colorString));
            }
        }

        return sd;
    }

    /**
     * Prefers a drawable that already handles states on its own. A null or non-stateful result is
     * replaced by one built per state, with nameBase also used as the color key. For example,
     * "menu_bg" is then assembled from drawables and colors named "menu_bg", "menu_bg_pressed" and
     * so on.
     */
    private static Drawable getStateBgDrawable(String nameBase) {
        Drawable result = LeResources.getInstance().getDrawable(nameBase);
        if (result == null || !result.isStateful()) {
            result = getStateBgDrawable(nameBase, nameBase);
        }
        return result;
    }

    /**
     * Follows the same per-state lookup as getStateIconDrawable but fills a CornerStateDrawable.
     * When a drawable from getOutterDrawable is missing, a color is set instead of a tint. The
     * _disabled suffix fills the disabled slot, and _disabled_focused fills the focused slot.
     */
    private static Drawable getStateBgDrawable(String nameBase, String color) {
        String name = null;
        String colorString = null;
        Drawable draw = null;
        CornerStateDrawable sd = new CornerStateDrawable();

        draw = LeResources.getInstance().getOutterDrawable(nameBase);

        if (draw != null) {
            sd.setBaseDrawable(draw);
        } else {
            sd.setBaseDrawable(LeResources.getInstance().getInnerDrawable(nameBase));
            // The color is applied only on the inner path. A drawable found by getOutterDrawable
            // is used as it is, with no color from the color key.
            if (LeResources.getInstance().hasColor(color)) {
                sd.setBaseColor(LeTheme.getColor(color));
            }
        }

        name = nameBase + "_pressed";
        colorString = color + "_pressed";
        draw = LeResources.getInstance().getOutterDrawable(name);

        if (draw != null) {
            sd.setPressedDrawable(draw);
        } else {
            sd.setPressedDrawable(LeResources.getInstance().getInnerDrawable(name));

            if (LeResources.getInstance().hasColor(colorString)) {
                sd.setPressedColor(LeTheme.getColor(colorString));
            }
        }

        name = nameBase + "_focused";
        colorString = color + "_focused";
        draw = LeResources.getInstance().getOutterDrawable(name);

        if (draw != null) {
            sd.setFocusedEnabledDrawable(draw);
        } else {
            sd.setFocusedEnabledDrawable(LeResources.getInstance().getInnerDrawable(name));

            if (LeResources.getInstance().hasColor(colorString)) {
                sd.setFocusedEnabledColor(LeTheme.getColor(colorString));
            }
        }

        name = nameBase + "_disabled";
        colorString = color + "_disabled";
        draw = LeResources.getInstance().getOutterDrawable(name);

        if (draw != null) {
            sd.setDisabledDrawable(draw);
        } else {
            sd.setDisabledDrawable(LeResources.getInstance().getInnerDrawable(name));

            if (LeResources.getInstance().hasColor(colorString)) {
                sd.setDisabledColor(LeTheme.getColor(colorString));
            }
        }

        name = nameBase + "_disabled_focused";
        colorString = color + "_disabled_focused";
        draw = LeResources.getInstance().getOutterDrawable(name);

        if (draw != null) {
            sd.setFocusedDrawable(draw);
        } else {
            sd.setFocusedDrawable(LeResources.getInstance().getInnerDrawable(name));

            if (LeResources.getInstance().hasColor(colorString)) {
                sd.setFocusedColor(LeTheme.getColor(colorString));
            }
        }

        name = nameBase + "_selected";
        colorString = color + "_selected";
        draw = LeResources.getInstance().getOutterDrawable(name);

        if (draw != null) {
            sd.setSelectedDrawable(draw);
        } else {
            sd.setSelectedDrawable(LeResources.getInstance().getInnerDrawable(name));

            if (LeResources.getInstance().hasColor(colorString)) {
                sd.setSelectedColor(LeTheme.getColor(colorString));
            }
        }

        return sd;
    }

    /**
     * Resolves a background in four steps. First it tries getOutterDrawable with the folder, day
     * name and night name. Next, if the color key has a nonzero outer resource id, it uses a
     * ColorDrawable of that theme color. After that it tries getInnerDrawable with the same names.
     * Last it falls back to a ColorDrawable of the theme color. The result is never null, because
     * both color steps create a new ColorDrawable.
     */
    private static Drawable getBgDrawable(String folderName, String drawableName, String drawableNightName, String colorName) {
        Drawable bgDrawable;
        bgDrawable = LeResources.getInstance().getOutterDrawable(folderName, drawableName, drawableNightName);
        if (bgDrawable == null) {
            // Checking the outer color id before the inner drawable means an outer color outranks
            // the inner image. With neither outer resource present, the inner image is tried
            // before the plain color.
            if (LeResources.getInstance().getOutterColorResId(colorName) != 0) {
                Logger.debug("theme:name:" + colorName + "|color:" + LeTheme.getColor(colorName));
                bgDrawable = new ColorDrawable(LeTheme.getColor(colorName));
            } else {
                bgDrawable = LeResources.getInstance().getInnerDrawable(folderName, drawableName, drawableNightName);
                if (bgDrawable == null) {
                    bgDrawable = new ColorDrawable(LeTheme.getColor(colorName));
                }
            }
        }

        return bgDrawable;
    }

}
