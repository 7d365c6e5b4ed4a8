/*
 * A vertical container for setting groups. Negative top padding pulls its content up by one
 * divider height. A theme change reapplies that padding and the bottom margin of each
 * SettingGroupView child.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;

import unnamed.ThemedLinearLayout;

public class SettingGroupBase extends ThemedLinearLayout {

    public SettingGroupBase(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        applyLayout();
    }

    private void applyLayout() {
        Drawable divideLine = LeTheme.getDrawable("divide_line");
        int divideLineHeight = divideLine.getIntrinsicHeight();
        // The padding is the divider's intrinsic height, negated. A 2 px divider gives -2 px.
        setPadding(0, -divideLineHeight, 0, 0);

        // One params object is shared by every matching child. When called from the constructor
        // there are no children yet, so the margins only take effect on later theme changes.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                         LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            if (!(child instanceof SettingGroupView)) {
                continue;
            }
            params.setMargins(0, 0, 0, ThemeTextSizes.scaled(6));
            child.setLayoutParams(params);
        }
    }

    @Override
    public void onThemeChanged() {
        applyLayout();
    }

}
