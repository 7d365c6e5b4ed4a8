package com.lenovo.browser.core.utils;

import android.view.View;

/**
 * Sets how opaque a view is drawn, 0 (invisible) to 1.
 */
public class AlphaUtils {
    public static void setAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }
}
