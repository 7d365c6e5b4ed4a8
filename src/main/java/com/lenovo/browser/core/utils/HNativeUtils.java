package com.lenovo.browser.core.utils;

import android.view.View;

/**
 * Applies the home screen's scroll ratio to a header view: at 1 (the head graph open) the header
 * is fully shown, at 0 (shrunk to the search bar) it is faded out.
 */
public class HNativeUtils {
    public static void applyTransformRatio(View view, float ratio) {
        view.setAlpha(Math.max(0f, Math.min(1f, ratio)));
    }
}
