/*
 * Holds one cell of the tab grids: a fixed-size text button inside the FrameLayout item view and,
 * in editable cells only, a small remove icon that starts hidden and straddles the button's
 * top-right corner. The button's background and text color come from the theme and from three
 * flags. editable is fixed at construction, while activated and disabled are set through setters
 * that restyle and redraw the button. Callers reach the two child views through getTabButton and
 * getRemoveIcon.
 */
package com.lenovo.browser.home.left.newslist.view.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.theme.LeResources;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

import unnamed.ThemeListener;
import unnamed.ViewUtils;

public class TabViewHolder extends RecyclerView.ViewHolder implements ThemeListener {

    private FrameLayout container;

    private TabButton tabButton;
    private ImageView removeIcon;
    /**
     * activated and disabled start false and are read only by TabButton.applyStyle.
     */
    private boolean activated;
    private boolean disabled;
    private boolean editable;

    private int buttonWidth;
    private int buttonHeight;
    private int buttonMarginHorizontal;
    private int buttonMarginVertical;

    private int removeIconWidth;
    private int removeIconHeight;
    private int removeIconBoxWidth;
    private int removeIconBoxHeight;

    /**
     * editable is stored before initViews, so TabButton's constructor, which styles the button at
     * once, already sees it. initDimensions and initViews both use container, so itemView has to
     * be a FrameLayout.
     */
    public TabViewHolder(View itemView, boolean editable) {
        super(itemView);
        this.editable = editable;
        if (itemView instanceof FrameLayout) {
            this.container = (FrameLayout) itemView;
        }

        initDimensions();
        initViews();
        applyTheme();
    }

    /**
     * Returned as a TextView, so the TabButton type stays private.
     */
    public TextView getTabButton() {
        return tabButton;
    }

    /**
     * Null for cells built with editable false, since initViews creates the icon only for editable
     * cells.
     */
    public ImageView getRemoveIcon() {
        return removeIcon;
    }

    private void initDimensions() {
        buttonWidth = ViewUtils.dipToPx(container.getContext(), 56);
        buttonHeight = ViewUtils.dipToPx(container.getContext(), 30);
        buttonMarginHorizontal = ViewUtils.dipToPx(container.getContext(), 16);
        buttonMarginVertical = ViewUtils.dipToPx(container.getContext(), 8);

        removeIconWidth = ViewUtils.dipToPx(container.getContext(), 14);
        removeIconHeight = ViewUtils.dipToPx(container.getContext(), 14);
        removeIconBoxWidth = ViewUtils.dipToPx(container.getContext(), 25);
        removeIconBoxHeight = ViewUtils.dipToPx(container.getContext(), 25);
    }

    private void initViews() {
        tabButton = new TabButton(container.getContext());
        tabButton.setGravity(Gravity.CENTER);
        tabButton.setTextSize(12);

        FrameLayout.LayoutParams tabButtonParams =
                new FrameLayout.LayoutParams(buttonWidth, buttonHeight);
        tabButtonParams.setMargins(
                buttonMarginHorizontal, buttonMarginVertical, buttonMarginHorizontal, buttonMarginVertical);
        tabButton.setLayoutParams(tabButtonParams);
        container.addView(tabButton);

        if (editable) {
            Bitmap removeIconBitmap = BitmapFactory.decodeResource(container.getResources(),
                    R.drawable.left_screen_news_list_remove_tab);
            removeIconBitmap = Bitmap.createScaledBitmap(removeIconBitmap, removeIconWidth,
                    removeIconHeight, false);
            removeIcon = new ImageView(container.getContext());
            removeIcon.setImageBitmap(removeIconBitmap);
            removeIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            removeIcon.setVisibility(View.INVISIBLE);

            FrameLayout.LayoutParams removeIconParams =
                    new FrameLayout.LayoutParams(removeIconBoxWidth, removeIconBoxHeight);
            // These margins center the 25 dp box on the button's top-right corner. If 1 dp maps to
            // 1 px, left is 56 + 16 - 12 = 60 and top is 8 - 12 = -4, so the box reaches 4 px
            // above the container's top.
            removeIconParams.leftMargin = buttonWidth + buttonMarginHorizontal - removeIconBoxWidth / 2;
            removeIconParams.topMargin = buttonMarginVertical - removeIconBoxHeight / 2;
            removeIcon.setLayoutParams(removeIconParams);

            container.addView(removeIcon);
        }
    }

    private void applyTheme() {
        if (removeIcon != null) {
            if (LeThemeManager.getInstance().isNightTheme()) {
                // At night the icon is dimmed with black at alpha 127 of 255, about half opacity.
                removeIcon.setColorFilter(Color.argb(127, 0, 0, 0));
            } else {
                removeIcon.clearColorFilter();
            }
        }
        // Restyles the button as well, because its colors and drawables come from the theme.
        tabButton.onThemeChanged();
    }

    /**
     * Both setters restyle right away, so the new look shows without waiting for the next theme
     * change.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        tabButton.applyStyle();
        tabButton.invalidate();
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
        tabButton.applyStyle();
        tabButton.invalidate();
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    private class TabButton extends TextView implements ThemeListener {

        public TabButton(Context context) {
            super(context);
            applyStyle();
        }

        /**
         * In an editable cell activated wins over disabled, and a cell with neither flag set gets
         * the selected style. A non-editable cell always gets the unselected style, whatever the
         * flags. For example, an editable cell with both flags true shows the activated look.
         */
        private void applyStyle() {
            if (editable) {
                if (activated) {
                    setBackgroundDrawable(LeResources.getInstance().getDrawable("news_tab_button_bg_activated"));
                    setTextColor(LeTheme.getColor("LeftScreenTabViewHolder_TextColor_Activated"));
                } else if (disabled) {
                    setTextColor(LeTheme.getColor("LeftScreenTabViewHolder_TextColor_Disabled"));
                    setBackgroundDrawable(LeResources.getInstance().getDrawable("news_tab_button_bg_disabled"));
                } else {
                    setTextColor(LeTheme.getColor("LeftScreenTabViewHolder_TextColor_Selected"));
                    setBackgroundDrawable(LeResources.getInstance().getDrawable("news_tab_button_bg_selected"));
                }
            } else {
                setTextColor(LeTheme.getColor("LeftScreenTabViewHolder_TextColor_Unselected"));
                setBackgroundDrawable(LeResources.getInstance().getDrawable("news_tab_button_bg_unselected"));
            }
        }

        @Override
        public void onThemeChanged() {
            applyStyle();
        }
    }
}
