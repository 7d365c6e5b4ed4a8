/*
 * Loads the read-mode scripts, blank page and style sheets from the app's assets on first request
 * and keeps the text in static fields. A getter reads its asset only while its field is null, so a
 * null result is retried on the next call. clearCache resets every field so the next getter reads
 * the asset again. The top-margin CSS is the exception: it is rebuilt on each call.
 */
package com.lenovo.browser.readmode;

import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.theme.ThemeTextSizes;

import unnamed.AssetLoader;

public class ReadModeJsAssets extends AppContext {
    private static String goNextScript = null;
    private static String blankPage = null;
    private static String scrollListenerScript = null;
    private static String domListenerScript = null;
    private static String appendPageScript = null;
    private static String adjustFontScript = null;
    private static String readModeScript = null;
    private static String readModeCss = null;
    private static String nightCss = null;

    /**
     * Called when LeReadModeManager is released. Later getters reload from the assets.
     */
    public static void clearCache() {
        goNextScript = null;
        blankPage = null;
        scrollListenerScript = null;
        domListenerScript = null;
        appendPageScript = null;
        adjustFontScript = null;
        readModeScript = null;
        readModeCss = null;
        nightCss = null;
    }

    public static String getGoNextScript() {
        if (goNextScript == null) {
            goNextScript = readAsset("readmode/go_next.js");
        }

        return goNextScript;
    }

    public static String getBlankPage() {
        if (blankPage == null) {
            blankPage = readAsset("readmode/blank.html");
        }

        return blankPage;
    }

    public static String getScrollListenerScript() {
        if (scrollListenerScript == null) {
            scrollListenerScript = readAsset("readmode/scroll_listener.js");
        }

        return scrollListenerScript;
    }

    public static String getDomListenerScript() {
        if (domListenerScript == null) {
            domListenerScript = readAsset("readmode/dom_listener.js");
        }

        return domListenerScript;
    }

    public static String getAppendPageScript() {
        if (appendPageScript == null) {
            appendPageScript = readAsset("readmode/append_page.js");
        }

        return appendPageScript;
    }

    public static String getAdjustFontScript() {
        if (adjustFontScript == null) {
            adjustFontScript = readAsset("readmode/adjust_font.js");
        }

        return adjustFontScript;
    }

    public static String getReadModeScript() {
        if (readModeScript == null) {
            readModeScript = readAsset("readmode/readmode.js");
        }

        return readModeScript;
    }

    public static String getNightCss() {
        if (nightCss == null) {
            nightCss = readAsset("css/night.css");
        }

        return nightCss;
    }

    public static String getReadModeCss() {
        if (readModeCss == null) {
            readModeCss = readAsset("readmode/readmode.css");
        }
        return readModeCss;
    }

    public static String getTopMarginCss() {
        // Rebuilt on every call from the current density and title bar height. The height is
        // divided by density and truncated, so a height of 100 at density 3.0 gives the rule body
        // { position: absolute; margin-top: 33px;}.
        float density = sContext.getResources().getDisplayMetrics().density;
        float topMarginDip = ThemeTextSizes.getTitleBarHeight();
        int topMarginPixel = (int) (topMarginDip / density);

        return String.format("body { position: absolute; margin-top: %dpx;}",
                             topMarginPixel);
    }

    private static String readAsset(String asset) {
        return AssetLoader.readText(sContext, asset);
    }
}
