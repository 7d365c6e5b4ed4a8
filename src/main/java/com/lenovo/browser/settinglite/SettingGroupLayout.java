package com.lenovo.browser.settinglite;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.ThemeListener;

/**
 * A vertical column of setting groups that hands a theme change on to them.
 */
public class SettingGroupLayout extends LinearLayout implements ThemeListener {

    public SettingGroupLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    @Override
    public void onThemeChanged() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ThemeListener) {
                ((ThemeListener) child).onThemeChanged();
            }
        }
    }
}
