package com.lenovo.browser.theme;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * The sizes of the browser's views and texts, in pixels for the current display.
 * Sizes that take an int are read from five tables: the dimension steps, the icon sizes, the item
 * heights, the button widths and the text size levels.
 */
public final class ThemeTextSizes {
    /** The last step is the search buttons' width (SearchTitleBar keeps a 60 dp slot for its button). */
    private static final int[] DIMENSION_DP = {2, 4, 6, 8, 12, 16, 24, 32, 60};
    private static final int[] TEXT_SIZE_SP = {10, 12, 14, 16, 18, 20};
    private static final int[] ICON_SIZE_DP = {16, 24, 32, 40, 48};
    private static final int[] ITEM_HEIGHT_DP = {40, 44, 48, 52, 56};
    private static final int[] BUTTON_WIDTH_DP = {48, 52, 56, 60, 64, 68, 72, 76, 80};

    private static float sDensity;
    private static float sScaledDensity;

    private ThemeTextSizes() {
    }

    /** Reads the display's density again; called when the theme or the configuration changes. */
    public static void reset() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        sDensity = metrics.density;
        sScaledDensity = metrics.scaledDensity;
    }

    private static int dp(int value) {
        if (sDensity == 0) {
            reset();
        }
        return Math.round(value * sDensity);
    }

    private static int sp(int value) {
        if (sScaledDensity == 0) {
            reset();
        }
        return Math.round(value * sScaledDensity);
    }

    private static int dimension(int index) {
        return dp(DIMENSION_DP[Math.max(0, Math.min(index, DIMENSION_DP.length - 1))]);
    }

    private static int textLevel(int level) {
        return sp(TEXT_SIZE_SP[Math.max(0, Math.min(level, TEXT_SIZE_SP.length - 1))]);
    }

    public static int bottomBarHeight() {
        return dp(48);
    }

    public static int detailTextSize() {
        return sp(12);
    }

    public static int getActionBarHeight() {
        return dp(48);
    }

    public static int getAddressBarHeight() {
        return dp(48);
    }

    public static int getAppItemHeight() {
        return dp(64);
    }

    public static int getBarHeight() {
        return dp(48);
    }

    public static int getBarTopMargin() {
        return dp(8);
    }

    public static int getBottomBarHeight() {
        return dp(48);
    }

    public static int getBottomMargin() {
        return dp(8);
    }

    public static int getBottomPadding() {
        return dp(8);
    }

    public static int getButtonHeight() {
        return dp(40);
    }

    public static int getButtonSize() {
        return dp(40);
    }

    public static int getButtonTextSize() {
        return sp(15);
    }

    public static int getCardMargin() {
        return dp(12);
    }

    public static int getCardPaddingLeft() {
        return dp(12);
    }

    public static int getCardPaddingRight() {
        return dp(12);
    }

    public static int getCardPaddingTop() {
        return dp(8);
    }

    public static int getContentPadding() {
        return dp(12);
    }

    public static int getContentPaddingLeft() {
        return dp(12);
    }

    public static int getContentTextSize() {
        return sp(15);
    }

    public static int getCornerRadius() {
        return dp(4);
    }

    public static int getDefaultFontSize() {
        return sp(15);
    }

    public static int getDefaultTextSize() {
        return sp(15);
    }

    public static int getDialogPadding() {
        return dp(56);
    }

    public static int getDialogRowSpacing() {
        return dp(8);
    }

    public static int getDialogSidePadding() {
        return dp(12);
    }

    public static int getDialogTextSize() {
        return sp(15);
    }

    public static int getDialogTitleTextSize() {
        return sp(17);
    }

    public static int getDividerLeft() {
        return dp(12);
    }

    public static int getDividerLeftPadding() {
        return dp(12);
    }

    public static int getDividerRightPadding() {
        return dp(12);
    }

    public static int getEditHeight() {
        return dp(40);
    }

    public static int getEditTextHeight() {
        return dp(40);
    }

    public static int getFirstItemTopInset() {
        return dp(8);
    }

    public static int getHomeTextSize() {
        return sp(13);
    }

    public static int getHorizontalMargin() {
        return dp(12);
    }

    public static int getHorizontalPadding() {
        return dp(12);
    }

    public static int getInfoTextSize() {
        return sp(12);
    }

    public static int getInputHeight() {
        return dp(40);
    }

    public static int getInputTextSize() {
        return sp(15);
    }

    public static int getItemDescTextSize() {
        return sp(12);
    }

    public static int getItemHeight() {
        return dp(56);
    }

    public static int getItemHeightWithDetail() {
        return dp(64);
    }

    public static int getItemHorizontalMargin() {
        return dp(12);
    }

    public static int getItemPadding() {
        return dp(12);
    }

    public static int getItemPaddingLeft() {
        return dp(12);
    }

    public static int getItemPaddingX() {
        return dp(12);
    }

    public static int getItemSpacing() {
        return dp(8);
    }

    public static int getItemTextSize() {
        return sp(15);
    }

    public static int getLabelTextSize() {
        return sp(12);
    }

    public static int getLeftPadding() {
        return dp(12);
    }

    public static int getLineSpacing() {
        return dp(8);
    }

    public static int getListHeaderHeight() {
        return dp(36);
    }

    public static int getListItemHeight() {
        return dp(56);
    }

    public static int getListPadding() {
        return dp(12);
    }

    public static int getMenuReservedWidth() {
        return dp(48);
    }

    public static int getMessageTextSize() {
        return sp(15);
    }

    public static int getNavigationBarHeight() {
        return dp(48);
    }

    public static int getNormalTextSize() {
        return sp(15);
    }

    public static int getPadding() {
        return dp(12);
    }

    public static int getPanelTitleHeight() {
        return dp(36);
    }

    public static int getPanelTitleTextSize() {
        return sp(17);
    }

    public static int getSideMargin() {
        return dp(12);
    }

    public static int getSidePadding() {
        return dp(12);
    }

    public static int getSmallFontSize() {
        return sp(12);
    }

    public static int getSmallTextSize() {
        return sp(12);
    }

    public static int getSpacing() {
        return dp(8);
    }

    public static int getStatusTextSize() {
        return sp(12);
    }

    public static int getSubTextSize() {
        return sp(12);
    }

    public static int getSubTitleTextSize() {
        return sp(12);
    }

    public static int getSubtitleTextSize() {
        return sp(12);
    }

    public static int getSuggestItemHeight() {
        return dp(64);
    }

    public static int getSuggestSubTextSize() {
        return sp(12);
    }

    public static int getTabBarHeight() {
        return dp(40);
    }

    public static int getTabHeight() {
        return dp(40);
    }

    public static int getTabTextSize() {
        return sp(15);
    }

    public static int getTextMarginX() {
        return dp(12);
    }

    public static int getTextSize() {
        return sp(15);
    }

    public static int getTextSizeNormal() {
        return sp(15);
    }

    public static int getTextSizeSmall() {
        return sp(12);
    }

    public static int getTipTextSize() {
        return sp(12);
    }

    public static int getTitleBarButtonHeightSpec() {
        return View.MeasureSpec.makeMeasureSpec(getTitleBarHeight(), View.MeasureSpec.EXACTLY);
    }

    public static int getTitleBarHeight() {
        return dp(48);
    }

    public static int getTitleBarRightPadding() {
        return dp(12);
    }

    public static int getTitleDetailSpacing() {
        return dp(8);
    }

    public static int getTitleLineGap() {
        return dp(8);
    }

    public static int getTitlePadding() {
        return dp(12);
    }

    public static int getTitleTextSize() {
        return sp(17);
    }

    public static int getTitlebarHeight() {
        return dp(48);
    }

    public static int getToolbarHeight() {
        return dp(48);
    }

    public static int getToolbarNumTextSize() {
        return sp(12);
    }

    public static int getToolbarTextSize() {
        return sp(15);
    }

    public static int getTopBarHeight() {
        return dp(48);
    }

    public static int horizontalMargin() {
        return dp(12);
    }

    public static int listItemHeight() {
        return dp(56);
    }

    public static int titleBarHeight() {
        return dp(48);
    }

    public static int titleTextSize() {
        return sp(17);
    }

    public static int toolbarTextSize() {
        return sp(15);
    }

    public static int verticalGap() {
        return dp(8);
    }

    public static int getSize(int index) {
        return dimension(index);
    }

    public static int getDimension(int index) {
        return dimension(index);
    }

    public static int getPixelSize(int index) {
        return dimension(index);
    }

    public static int getScaledSize(int index) {
        return dimension(index);
    }

    public static int getGap(int index) {
        return dimension(index);
    }

    public static int getMargin(int index) {
        return dimension(index);
    }

    public static int getSpacing(int index) {
        return dimension(index);
    }

    public static int getPadding(int index) {
        return dimension(index);
    }

    public static int getIconSize(int index) {
        return dp(ICON_SIZE_DP[Math.max(0, Math.min(index, ICON_SIZE_DP.length - 1))]);
    }

    public static int getHeight(int index) {
        return dimension(index);
    }

    public static int getDefaultHeight(int index) {
        return dimension(index);
    }

    public static int getItemHeight(int index) {
        return dp(ITEM_HEIGHT_DP[Math.max(0, Math.min(index, ITEM_HEIGHT_DP.length - 1))]);
    }

    public static int getButtonWidth(int index) {
        return dp(BUTTON_WIDTH_DP[Math.max(0, Math.min(index, BUTTON_WIDTH_DP.length - 1))]);
    }

    public static int getTitleBarIconWidth(int index) {
        return dimension(index);
    }

    public static int scaled(int index) {
        return dimension(index);
    }

    public static int scaledSize(int index) {
        return dimension(index);
    }

    public static int getTextSize(int level) {
        return textLevel(level);
    }

    public static int getFontSize(int level) {
        return textLevel(level);
    }

    public static int getButtonTextSize(int level) {
        return textLevel(level);
    }

    public static int getTextSizeByLevel(int level) {
        return textLevel(level);
    }
}
