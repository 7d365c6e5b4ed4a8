/*
 * Search button whose background source depends on the theme. In the dark theme the
 * search_button_bg drawable comes from LeTheme; otherwise it comes from the inner drawables of
 * LeResources. applyTheme sets the text colors, the text size at index 2, and that background. It
 * runs from the constructor and again on every theme change. The measured size always comes from
 * ThemeTextSizes, whatever the parent's measure specs.
 */
package com.lenovo.browser.titlebar;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lenovo.browser.theme.LeResources;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.TextButton;
import unnamed.ViewUtils;

@SuppressLint("ViewConstructor")
public class ThemedSearchButton extends TextButton {

    public ThemedSearchButton(Context context, int id) {
        super(context, id);
        applyTheme();
    }

    private void applyTheme() {
        setTextColor(LeThemeOldApi.getSpecialButtonTextColor());
        setTextPressedColor(LeThemeOldApi.getSpecialButtonTextColor());
        setTextSize(ThemeTextSizes.getTextSize(2));
        if (LeThemeManager.getInstance().isDarkTheme()) {
            ViewUtils.setBackground(this, LeTheme.getDrawable("search_button_bg"));
        } else {
            ViewUtils.setBackground(this,LeResources.getInstance().getInnerDrawable("search_button_bg"));
        }
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(ThemeTextSizes.getDimension(8),
                ThemeTextSizes.getButtonHeight());
    }
}
