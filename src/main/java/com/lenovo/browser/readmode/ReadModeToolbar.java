/*
 * Read-mode title bar holding, from right to left, a share button, a divider, and the larger and
 * smaller font buttons. The font level runs from 0 to MAX_FONT_SIZE_LEVEL, is stored in a
 * persisted integer setting and is pushed to the ReadModeView on each change. The buttons are
 * disabled at the ends, which keeps the level inside that range. Back and share both go through
 * the ReadModeBridge. The saved level must be loaded before onThemeChanged picks the enabled or
 * disabled icons from it.
 */
package com.lenovo.browser.readmode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.theme.LeTheme;

import unnamed.BitmapDrawableWrapper;
import unnamed.BooleanSetting;
import unnamed.FeatureTitleBar;
import unnamed.IconButton;
import unnamed.ViewUtils;

public class ReadModeToolbar extends FeatureTitleBar {
    /**
     * Sizes in dp, converted once to pixels in initSizes. onLayout and drawDivider use them to
     * place everything from the right edge inward.
     */
    private static final int BUTTON_SIZE_DP = 32;

    private static final int SPACING_DP = 10;
    private static final int LARGE_SPACING_DP = 12;
    private static final int DIVIDER_WIDTH_DP = 1;
    private static final int ICON_SPACING_DP = 7;
    private static final int SHARE_BUTTON_SIZE_DP = 32;
    private static final int RIGHT_PADDING_DP = 16;
    private static final int BUTTON_HEIGHT_DP = 32;
    private static final int NO_PADDING_DP = 0;

    /**
     * Levels run from 0 to 3, giving four font sizes.
     */
    private static final int MAX_FONT_SIZE_LEVEL = 3;

    private IconButton smallerButton;
    private IconButton largerButton;
    private IconButton shareButton;

    private ReadModeView readModeView;
    private ReadModeBridge bridge;

    private Drawable dividerDrawable;
    private BitmapDrawableWrapper customTitleBackground;
    private Drawable titleBarBackground;

    private int buttonWidth;
    private int spacing;
    private int largeSpacing;
    private int dividerWidth;
    private int iconSpacing2;
    private int shareButtonWidth;
    private int rightPadding;
    private int buttonHeight;

    private int fontSizeLevel;
    /**
     * Stores the level under readmode_font_size_level with default 0. It is static so
     * getCurrentFontSizeLevel can read it without a toolbar instance.
     */
    private static BooleanSetting fontSizeSetting = new BooleanSetting(
            DataType.INTEGER, "readmode_font_size_level", 0);

    public ReadModeToolbar(Context context, ReadModeView view, ReadModeBridge bridge) {
        super(context, null, ViewUtils.getTitleBarHeight(context));

        readModeView = view;
        this.bridge = bridge;

        // applyThemeStyle loads the saved level first. onThemeChanged runs after initViews so
        // updateButtonStates finds the buttons it needs.
        applyThemeStyle();
        initSizes();
        initViews();

        onThemeChanged();
    }

    private void initSizes() {
        buttonWidth = ViewUtils.dpToPx(getContext(), BUTTON_SIZE_DP);

        spacing = ViewUtils.dpToPx(getContext(), SPACING_DP);
        largeSpacing = ViewUtils.dpToPx(getContext(), LARGE_SPACING_DP);
        dividerWidth = ViewUtils.dpToPx(getContext(), DIVIDER_WIDTH_DP);
        iconSpacing2 = ViewUtils.dpToPx(getContext(), ICON_SPACING_DP);
        shareButtonWidth = ViewUtils.dpToPx(getContext(), SHARE_BUTTON_SIZE_DP);
        rightPadding = ViewUtils.dpToPx(getContext(), RIGHT_PADDING_DP);
        buttonHeight = ViewUtils.dpToPx(getContext(), BUTTON_HEIGHT_DP);
    }

    private void initViews() {
        // ViewGroups skip onDraw by default, and the backgrounds and divider are painted there.
        setWillNotDraw(false);
        // Back runs the action stored by ReadModeBridge.enterReadMode. Before read mode has been
        // entered, it does nothing.
        setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                bridge.runPendingAction();
            }
        });

        smallerButton = new IconButton(getContext());
        smallerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                decreaseFontSize();
            }
        });
        addView(smallerButton);

        largerButton = new IconButton(getContext());
        largerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseFontSize();
            }
        });
        addView(largerButton);

        shareButton = new IconButton(getContext());
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bridge.share2();
            }
        });
        addView(shareButton);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

        customTitleBackground = LeTheme.getCustomTitleBarBackground();
        titleBarBackground = LeTheme.getTitleBarBackground();
        dividerDrawable = LeTheme.getDrawable("divide_line");

        // The buttons are null if this runs before initViews, so icon updates wait until the
        // buttons exist.
        if (smallerButton != null && largerButton != null) {
            updateButtonStates();
        }

        if (shareButton != null) {
            shareButton.setIcon(LeTheme.getDrawableWithColorFilter(
                    "common_share", "feature_titlebar_icon"));
        }
    }

    private void updateButtonStates() {
        // Smaller is enabled only above 0 and larger only below 3. At level 0, for example, only
        // larger is enabled, and each icon switches to its matching drawable.
        smallerButton.setEnabled(fontSizeLevel > 0);
        largerButton.setEnabled(fontSizeLevel < MAX_FONT_SIZE_LEVEL);

        if (smallerButton.isEnabled()) {
            smallerButton.setIcon(LeTheme.getDrawableWithColorFilter(
                    "readmode_font_smaller", "feature_titlebar_icon"));
        } else {
            smallerButton
                    .setIcon(LeTheme.getDrawableWithColorFilter(
                            "readmode_font_smaller_disable",
                            "feature_titlebar_icon"));
        }

        if (largerButton.isEnabled()) {
            largerButton.setIcon(LeTheme.getDrawableWithColorFilter(
                    "readmode_font_larger", "feature_titlebar_icon"));
        } else {
            largerButton.setIcon(LeTheme.getDrawableWithColorFilter(
                    "readmode_font_larger_disable", "feature_titlebar_icon"));
        }
    }

    public void applyThemeStyle() {
        fontSizeLevel = fontSizeSetting.getInt();
    }

    protected void decreaseFontSize() {
        // The range is held by updateButtonStates, which disables this button at level 0, so
        // clicks arrive only at levels 1 to 3. Going from 1 to 0 shows the smallest-size toast,
        // refreshes the icons and saves 0.
        --fontSizeLevel;
        readModeView.setFontSize(fontSizeLevel);
        if (fontSizeLevel == 0) {
            LeControlCenter
                    .getInstance()
                    .toast(StringUtils2
                            .getString(getContext(), R.string.readmode_font_size_smallest));
        }

        updateButtonStates();
        fontSizeSetting.setValue(fontSizeLevel);
    }

    private void increaseFontSize() {
        // Mirrors decreaseFontSize: clicks arrive only below 3, and reaching 3 shows the
        // largest-size toast before the level is saved.
        ++fontSizeLevel;
        readModeView.setFontSize(fontSizeLevel);
        if (fontSizeLevel == MAX_FONT_SIZE_LEVEL) {
            LeControlCenter
                    .getInstance()
                    .toast(StringUtils2
                            .getString(getContext(), R.string.readmode_font_size_largest));
        }

        updateButtonStates();
        fontSizeSetting.setValue(fontSizeLevel);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Each child gets a fixed pixel size. At density 2.0, for example, the 32 dp buttons
        // become 64 by 64 pixels.
        ViewUtils.measureView(smallerButton, buttonWidth, buttonHeight);
        ViewUtils.measureView(largerButton, buttonWidth, buttonHeight);
        ViewUtils.measureView(shareButton, shareButtonWidth, buttonHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Offsets are summed from the right edge: right padding, share button, icon spacing,
        // divider, large spacing, larger button, spacing, smaller button. At density 2.0 that is
        // 32+64+14+2+24+64+20+64 = 284 px, so on a 1080 px bar the smaller button starts at x=796.
        int smallerButtonX = (getMeasuredWidth() - rightPadding - shareButtonWidth
                - iconSpacing2 - dividerWidth - largeSpacing
                - buttonWidth - spacing - buttonWidth);
        int smallerButtonY = getPaddingTop()
                + (getMeasuredHeight() - buttonHeight - getPaddingTop()) / 2;
        ViewUtils.layoutView(smallerButton, smallerButtonX, smallerButtonY);

        int largerButtonX = smallerButtonX + buttonWidth + spacing;
        ViewUtils.layoutView(largerButton, largerButtonX, smallerButtonY);

        // This works out to the width minus right padding and share width. The divider and its
        // icon-spacing gap end exactly at that edge.
        int shareButtonX = largerButtonX + buttonWidth + largeSpacing
                + dividerWidth + iconSpacing2;
        ViewUtils.layoutView(shareButton, shareButtonX, smallerButtonY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The custom background is painted first and the state-aware title bar background over it.
        // Either one may be null and is then skipped.
        if (customTitleBackground != null) {
            customTitleBackground.setBounds(NO_PADDING_DP, 0, getMeasuredWidth(),
                                       getMeasuredHeight());
            customTitleBackground.draw(canvas);
        }

        if (titleBarBackground != null) {
            titleBarBackground.setState(getDrawableState());
            titleBarBackground.setBounds(NO_PADDING_DP, 0, getMeasuredWidth(),
                                         getMeasuredHeight());
            titleBarBackground.draw(canvas);
        }

        drawDivider(canvas);

        super.onDraw(canvas);
    }

    private void drawDivider(Canvas canvas) {
        // Uses the same right-to-left sum as onLayout but stops before large spacing. The 1 dp
        // line therefore sits between the larger and share buttons and has the button height.
        int dividerX = getMeasuredWidth() - rightPadding - shareButtonWidth
                - iconSpacing2 - dividerWidth;
        int dividerY = getPaddingTop()
                + (getMeasuredHeight() - buttonHeight - getPaddingTop()) / 2;
        dividerDrawable.setBounds(dividerX, dividerY, dividerX + dividerWidth,
                                  dividerY + buttonHeight);
        dividerDrawable.draw(canvas);
    }

    /**
     * Reads the persisted level directly, so it works before any toolbar exists.
     */
    public static int getCurrentFontSizeLevel() {
        return fontSizeSetting.getInt();
    }
}
