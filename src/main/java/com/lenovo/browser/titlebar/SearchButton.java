/*
 * Search button styled from the current theme: background drawable, text colors and button text
 * size. onThemeChanged applies them, and the constructor calls it once. The size always comes from
 * ThemeTextSizes and ignores the parent's measure specs.
 */
package com.lenovo.browser.titlebar;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.TextButton;
import unnamed.ViewUtils;

@SuppressLint("ViewConstructor")
public class SearchButton extends TextButton {

    public SearchButton(Context context, int id) {
        super(context, id);
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        // The pressed color is the same value as the normal color, so the text keeps its color
        // while pressed.
        ViewUtils.setBackground(this,LeTheme.getDrawable("search_button_bg"));
        setTextColor(LeThemeOldApi.getSpecialButtonTextColor());
        setTextPressedColor(LeThemeOldApi.getSpecialButtonTextColor());
        setTextSize(ThemeTextSizes.getButtonTextSize());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                ThemeTextSizes.getDimension(8),
                ThemeTextSizes.getButtonHeight());
    }
}
