/*
 * Bottom toolbar for the RSS pages, with back, refresh, share and image-toggle buttons placed in
 * equal columns. Clicks go to LeRssManager. The share state set by enableShare and disableShare
 * also decides whether refresh reloads the content or the list, and whether share does anything.
 * Icons are reloaded on theme changes, and the image toggle's selected state follows the
 * image-loading setting.
 */
package com.lenovo.browser.rss;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.menu.LeImageModelManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;

import unnamed.ButtonToolbar;
import unnamed.ToolbarButton;
import unnamed.ViewUtils;

public class RssToolbar extends ButtonToolbar implements View.OnClickListener {

    private static final int STATE_NONE = 0;

    private static final int STATE_ENABLED = 1;

    /**
     * Fixed height taken from the theme sizes; onMeasure ignores the offered height.
     */
    private int toolbarHeight;

    protected ToolbarButton backButton;
    protected ToolbarButton refreshButton;
    protected ToolbarButton shareButton;
    protected ToolbarButton noPicButton;
    /**
     * Starts as STATE_NONE (0), so until enableShare is called refresh acts on the list and share
     * does nothing.
     */
    private int refreshMode;

    public RssToolbar(Context context) {
        super(context);
        setWillNotDraw(false);
        loadToolbarHeight();
        initButtons();
    }

    private void loadToolbarHeight() {
        toolbarHeight = ThemeTextSizes.getToolbarHeight();
    }

    private void initButtons() {
        // Four columns: back at 0, share at 1, image toggle at 2, refresh at 3. Subclasses may
        // change the count and positions after this runs.
        setColNum(4);

        backButton = new ToolbarButton(getContext());
        backButton.setTag("rss_toolbar_back_button");
        backButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("rss_return", "common_icon"));
        backButton.setOnClickListener(this);
        backButton.setPos(0);
        addButton(backButton);

        refreshButton = new ToolbarButton(getContext());
        refreshButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("rss_refresh", "common_icon"));
        refreshButton.setPos(3);
        refreshButton.setOnClickListener(this);
        addButton(refreshButton);

        shareButton = new ToolbarButton(getContext());
        shareButton.setTag("rss_toolbar_share_button");
        shareButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("rss_share", "common_icon"));
        shareButton.setPos(1);
        shareButton.setOnClickListener(this);
        addButton(shareButton);

        noPicButton = new ToolbarButton(getContext());
        noPicButton.setTag("rss_toolbar_nopic_button");
        noPicButton.setPos(2);
        noPicButton.setOnClickListener(this);
        addButton(noPicButton);

        this.updateImageButton();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

        // Skipped until initButtons has run; all four buttons are created in that one pass, so one
        // check covers them.
        if (backButton != null) {
            backButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("rss_return", "common_icon"));
            refreshButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("rss_refresh", "common_icon"));
            shareButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("rss_share", "common_icon"));
            updateImageButton();
        }
    }

    public int getShadowHeight() {
        return 0;
    }

    public void enableShare() {
        shareButton.setEnabled(true);
        refreshMode = STATE_ENABLED;
        ViewUtils.invalidateView(this);
    }

    public void disableShare() {
        shareButton.setEnabled(false);
        refreshMode = STATE_NONE;
        ViewUtils.invalidateView(this);
    }

    /**
     * The icon is the same either way; only the selected state changes, and selected means images
     * are off.
     */
    public void updateImageButton() {
        boolean isImageOn = LeImageModelManager.getInstance().getShouldLoadImage();
        noPicButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("rss_image_off", "common_icon"));
        if (isImageOn) {
            noPicButton.setSelected(false);
        } else {
            noPicButton.setSelected(true);
        }
        noPicButton.postInvalidate();
    }

    /**
     * Each button gets an equal share of the width, e.g. 1080 over 4 columns gives 270 pixels; any
     * remainder from the integer division goes unused.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);

        setMeasuredDimension(w, toolbarHeight);

        w = w / colNum;
        ViewUtils.measureExactly(backButton, w, toolbarHeight);
        ViewUtils.measureExactly(refreshButton, w, toolbarHeight);
        ViewUtils.measureExactly(shareButton, w, toolbarHeight);
        ViewUtils.measureExactly(noPicButton, w, toolbarHeight);
    }

    /**
     * The image toggle switches the setting through the manager, then reads it back to update its
     * own selected state.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(backButton)) {
            LeRssManager.getInstance().getBridger().backFullScreen2();
        } else if (v.equals(refreshButton)) {
            if (refreshMode == STATE_ENABLED) {
                LeRssManager.getInstance().refreshContent();
            } else if (refreshMode == STATE_NONE) {
                LeRssManager.getInstance().refreshList();
            }
        } else if (v.equals(shareButton)) {
            if (!StringUtils2.isFastClick() && refreshMode == STATE_ENABLED) {
                LeRssManager.getInstance().share();
            }
        } else if (v.equals(noPicButton)) {
            LeRssManager.getInstance().switchImageOn();
            this.updateImageButton();
        }
    }

}
