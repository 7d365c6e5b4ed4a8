package com.lenovo.browser.core;

import android.content.Context;

/**
 * Sizes of the screen.
 */
public class ScreenUtils {
    /** Screens narrower than this, in dp, are small. */
    private static final int SMALL_SCREEN_DP = 360;

    public static boolean isSmallScreen(Context context) {
        return context.getResources().getConfiguration().screenWidthDp < SMALL_SCREEN_DP;
    }
}
