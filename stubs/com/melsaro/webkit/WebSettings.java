// Stand-in for the Mercury web engine (com.melsaro.webkit): WebSettings, the settings of one
// WebView; the engine's ContentSettingsAdapter implements them.
package com.melsaro.webkit;

public abstract class WebSettings {

    public enum LayoutAlgorithm {
        NORMAL, SINGLE_COLUMN, NARROW_COLUMNS, TEXT_AUTOSIZING
    }

    public enum RenderPriority {
        NORMAL, HIGH, LOW
    }

    public enum TextSize {
        SMALLEST(50), SMALLER(75), NORMAL(100), LARGER(150), LARGEST(200);

        int value;

        TextSize(int size) {
            value = size;
        }
    }

    /**
     * Colors that replace the page's own when content colors are overridden.
     */
    public static class OverrideColors {
        public boolean nightMode;
        public int baseBackgroundColor;
        public int commonBoxBackgroundColor;
        public int lighterBackgroundColor;
        public int controlsBackgroundColor;
        public float imageDarkenRatio;
        public int imagePatternColor;
        public int normalTextColor;
        public int linkTextColor;
        public int visitedLinkTextColor;
        public int defaultLinkTextColor;
        public int borderColor;
        public int editBorderColor;
        public int focusRingColor;
        public int caretColor;
    }

    public abstract void setSupportZoom(boolean support);
    public abstract boolean supportZoom();
    public abstract void setBuiltInZoomControls(boolean enabled);
    public abstract boolean getBuiltInZoomControls();
    public abstract void setDisplayZoomControls(boolean enabled);
    public abstract boolean getDisplayZoomControls();
    public abstract void setAllowFileAccess(boolean allow);
    public abstract boolean getAllowFileAccess();
    public abstract void setAllowContentAccess(boolean allow);
    public abstract boolean getAllowContentAccess();
    public abstract void setLoadWithOverviewMode(boolean overview);
    public abstract boolean getLoadWithOverviewMode();
    public abstract void setAcceptThirdPartyCookies(boolean accept);
    public abstract boolean getAcceptThirdPartyCookies();
    public abstract void setEnableSmoothTransition(boolean enable);
    public abstract boolean enableSmoothTransition();
    public abstract void setUseWebViewBackgroundForOverscrollBackground(boolean view);
    public abstract boolean getUseWebViewBackgroundForOverscrollBackground();
    public abstract void setSaveFormData(boolean save);
    public abstract boolean getSaveFormData();
    public abstract void setSavePassword(boolean save);
    public abstract boolean getSavePassword();
    public abstract void setTextZoom(int textZoom);
    public abstract int getTextZoom();
    public abstract void setUseWideViewPort(boolean use);
    public abstract boolean getUseWideViewPort();
    public abstract void setSupportMultipleWindows(boolean support);
    public abstract boolean supportMultipleWindows();
    public abstract void setLayoutAlgorithm(LayoutAlgorithm l);
    public abstract LayoutAlgorithm getLayoutAlgorithm();
    public abstract void setStandardFontFamily(String font);
    public abstract String getStandardFontFamily();
    public abstract void setFixedFontFamily(String font);
    public abstract String getFixedFontFamily();
    public abstract void setSansSerifFontFamily(String font);
    public abstract String getSansSerifFontFamily();
    public abstract void setSerifFontFamily(String font);
    public abstract String getSerifFontFamily();
    public abstract void setCursiveFontFamily(String font);
    public abstract String getCursiveFontFamily();
    public abstract void setFantasyFontFamily(String font);
    public abstract String getFantasyFontFamily();
    public abstract void setMinimumFontSize(int size);
    public abstract int getMinimumFontSize();
    public abstract void setMinimumLogicalFontSize(int size);
    public abstract int getMinimumLogicalFontSize();
    public abstract void setDefaultFontSize(int size);
    public abstract int getDefaultFontSize();
    public abstract void setDefaultFixedFontSize(int size);
    public abstract int getDefaultFixedFontSize();
    public abstract void setLoadsImagesAutomatically(boolean flag);
    public abstract boolean getLoadsImagesAutomatically();
    public abstract void setBlockNetworkImage(boolean flag);
    public abstract boolean getBlockNetworkImage();
    public abstract void setBlockNetworkLoads(boolean flag);
    public abstract boolean getBlockNetworkLoads();
    public abstract void setJavaScriptEnabled(boolean flag);
    public abstract void setAllowUniversalAccessFromFileURLs(boolean flag);
    public abstract void setAllowFileAccessFromFileURLs(boolean flag);
    public abstract void setDatabasePath(String databasePath);
    public abstract void setGeolocationDatabasePath(String databasePath);
    public abstract void setAppCacheEnabled(boolean flag);
    public abstract void setAppCachePath(String appCachePath);
    public abstract void setAppCacheMaxSize(long appCacheMaxSize);
    public abstract void setDatabaseEnabled(boolean flag);
    public abstract void setDomStorageEnabled(boolean flag);
    public abstract boolean getDomStorageEnabled();
    public abstract String getDatabasePath();
    public abstract boolean getDatabaseEnabled();
    public abstract void setGeolocationEnabled(boolean flag);
    public abstract boolean getJavaScriptEnabled();
    public abstract boolean getAllowUniversalAccessFromFileURLs();
    public abstract boolean getAllowFileAccessFromFileURLs();
    public abstract void setJavaScriptCanOpenWindowsAutomatically(boolean flag);
    public abstract boolean getJavaScriptCanOpenWindowsAutomatically();
    public abstract void setDefaultTextEncodingName(String encoding);
    public abstract String getDefaultTextEncodingName();
    public abstract void setUserAgentString(String ua);
    public abstract String getUserAgentString();
    public abstract void setNeedInitialFocus(boolean flag);
    public abstract void setRenderPriority(RenderPriority priority);
    public abstract void setCacheMode(int mode);
    public abstract int getCacheMode();
    public abstract void setMediaPlaybackRequiresUserGesture(boolean require);
    public abstract boolean getMediaPlaybackRequiresUserGesture();
    public abstract void setMixedContentMode(int mode);
    public abstract int getMixedContentMode();
    public abstract void setVideoOverlayForEmbeddedEncryptedVideoEnabled(boolean enabled);
    public abstract boolean getVideoOverlayForEmbeddedEncryptedVideoEnabled();
    public abstract void setUserOverridesFontFallback(boolean overrides, String cid);
    public abstract void setVideoPlayerEnabled(boolean enabled);
    public abstract void setVideoPopupEnabled(boolean enabled);
    public abstract void setEnableSelectionDelegate(boolean enabled);
    public abstract void setTextWrappingEnabled(boolean textWrappingEnabled);
    public abstract void setOverrideWebContentsColorsEnabled(boolean enabled, OverrideColors overrideColors);
    public abstract boolean getOverrideWebContentsColorsEnabled();
    public abstract void setNightModeEnabled(boolean enabled);
    public abstract boolean getNightModeEnabled();
    public abstract void setFirstPaintForceLayoutEnabled(boolean enabled);
    public abstract boolean getFirstPaintForceLayoutEnabled();
    public abstract void setPageCacheEnabled(boolean enabled);
}
