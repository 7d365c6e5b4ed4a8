package com.lenovo.browser.core.utils;

import android.view.View;

/**
 * Applies the home screen's scroll ratio to a header view: at 0 the header is fully shown, at 1
 * (scrolled away) it is faded out.
 */
public class HNativeUtils {
    public static void applyTransformRatio(View view, float ratio) {
        view.setAlpha(1f - Math.max(0f, Math.min(1f, ratio)));
    }
}
