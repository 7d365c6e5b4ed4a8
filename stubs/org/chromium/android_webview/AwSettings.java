// Stand-in for the Chromium engine behind Mercury (org.chromium.android_webview): AwSettings, the
// settings of one web contents, kept in fields.
package org.chromium.android_webview;

public class AwSettings {

    public enum LayoutAlgorithm {
        NORMAL, SINGLE_COLUMN, NARROW_COLUMNS, TEXT_AUTOSIZING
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

    private boolean mSupportZoom = true;
    private boolean mBuiltInZoomControls = false;
    private boolean mDisplayZoomControls = true;
    private boolean mAllowFileAccess = true;
    private boolean mAllowContentAccess = true;
    private boolean mLoadWithOverviewMode = false;
    private boolean mAcceptThirdPartyCookies = false;
    private boolean mSaveFormData = true;
    private int mTextZoom = 100;
    private boolean mUseWideViewPort = false;
    private boolean mSupportMultipleWindows = false;
    private LayoutAlgorithm mLayoutAlgorithm = LayoutAlgorithm.NARROW_COLUMNS;
    private String mStandardFontFamily = "sans-serif";
    private String mFixedFontFamily = "monospace";
    private String mSansSerifFontFamily = "sans-serif";
    private String mSerifFontFamily = "serif";
    private String mCursiveFontFamily = "cursive";
    private String mFantasyFontFamily = "fantasy";
    private int mMinimumFontSize = 8;
    private int mMinimumLogicalFontSize = 8;
    private int mDefaultFontSize = 16;
    private int mDefaultFixedFontSize = 13;
    private boolean mLoadsImagesAutomatically = true;
    private boolean mImagesEnabled = true;
    private boolean mBlockNetworkLoads = false;
    private boolean mJavaScriptEnabled = false;
    private boolean mAllowUniversalAccessFromFileURLs = false;
    private boolean mAllowFileAccessFromFileURLs = false;
    private boolean mAppCacheEnabled = false;
    private String mAppCachePath = null;
    private boolean mDatabaseEnabled = false;
    private boolean mDomStorageEnabled = false;
    private boolean mGeolocationEnabled = false;
    private boolean mJavaScriptCanOpenWindowsAutomatically = false;
    private String mDefaultTextEncodingName = "UTF-8";
    private String mUserAgentString = null;
    private boolean mShouldFocusFirstNode = false;
    private int mCacheMode = -1;
    private boolean mMediaPlaybackRequiresUserGesture = true;
    private int mMixedContentMode = 1;
    private boolean mOffscreenPreRaster = false;
    private boolean mVideoOverlayForEmbeddedVideoEnabled = false;
    private boolean mUserOverridesFontFallback = false;
    private boolean mVideoPlayerEnabled = false;
    private boolean mVideoPopupEnabled = false;
    private boolean mTextWrappingEnabled = false;
    private boolean mOverrideWebContentsColorsEnabled = false;
    private boolean mFirstPaintForceLayoutEnabled = false;
    private boolean mPageCacheEnabled = false;

    public void setSupportZoom(boolean support) { mSupportZoom = support; }
    public boolean supportZoom() { return mSupportZoom; }
    public void setBuiltInZoomControls(boolean enabled) { mBuiltInZoomControls = enabled; }
    public boolean getBuiltInZoomControls() { return mBuiltInZoomControls; }
    public void setDisplayZoomControls(boolean enabled) { mDisplayZoomControls = enabled; }
    public boolean getDisplayZoomControls() { return mDisplayZoomControls; }
    public void setAllowFileAccess(boolean allow) { mAllowFileAccess = allow; }
    public boolean getAllowFileAccess() { return mAllowFileAccess; }
    public void setAllowContentAccess(boolean allow) { mAllowContentAccess = allow; }
    public boolean getAllowContentAccess() { return mAllowContentAccess; }
    public void setLoadWithOverviewMode(boolean overview) { mLoadWithOverviewMode = overview; }
    public boolean getLoadWithOverviewMode() { return mLoadWithOverviewMode; }
    public void setAcceptThirdPartyCookies(boolean accept) { mAcceptThirdPartyCookies = accept; }
    public boolean getAcceptThirdPartyCookies() { return mAcceptThirdPartyCookies; }
    public void setSaveFormData(boolean save) { mSaveFormData = save; }
    public boolean getSaveFormData() { return mSaveFormData; }
    public void setTextZoom(int textZoom) { mTextZoom = textZoom; }
    public int getTextZoom() { return mTextZoom; }
    public void setUseWideViewPort(boolean use) { mUseWideViewPort = use; }
    public boolean getUseWideViewPort() { return mUseWideViewPort; }
    public void setSupportMultipleWindows(boolean support) { mSupportMultipleWindows = support; }
    public boolean supportMultipleWindows() { return mSupportMultipleWindows; }
    public LayoutAlgorithm getLayoutAlgorithm() { return mLayoutAlgorithm; }
    public void setLayoutAlgorithm(LayoutAlgorithm l) { mLayoutAlgorithm = l; }
    public void setStandardFontFamily(String font) { mStandardFontFamily = font; }
    public String getStandardFontFamily() { return mStandardFontFamily; }
    public void setFixedFontFamily(String font) { mFixedFontFamily = font; }
    public String getFixedFontFamily() { return mFixedFontFamily; }
    public void setSansSerifFontFamily(String font) { mSansSerifFontFamily = font; }
    public String getSansSerifFontFamily() { return mSansSerifFontFamily; }
    public void setSerifFontFamily(String font) { mSerifFontFamily = font; }
    public String getSerifFontFamily() { return mSerifFontFamily; }
    public void setCursiveFontFamily(String font) { mCursiveFontFamily = font; }
    public String getCursiveFontFamily() { return mCursiveFontFamily; }
    public void setFantasyFontFamily(String font) { mFantasyFontFamily = font; }
    public String getFantasyFontFamily() { return mFantasyFontFamily; }
    public void setMinimumFontSize(int size) { mMinimumFontSize = size; }
    public int getMinimumFontSize() { return mMinimumFontSize; }
    public void setMinimumLogicalFontSize(int size) { mMinimumLogicalFontSize = size; }
    public int getMinimumLogicalFontSize() { return mMinimumLogicalFontSize; }
    public void setDefaultFontSize(int size) { mDefaultFontSize = size; }
    public int getDefaultFontSize() { return mDefaultFontSize; }
    public void setDefaultFixedFontSize(int size) { mDefaultFixedFontSize = size; }
    public int getDefaultFixedFontSize() { return mDefaultFixedFontSize; }
    public void setLoadsImagesAutomatically(boolean flag) { mLoadsImagesAutomatically = flag; }
    public boolean getLoadsImagesAutomatically() { return mLoadsImagesAutomatically; }
    public void setImagesEnabled(boolean flag) { mImagesEnabled = flag; }
    public boolean getImagesEnabled() { return mImagesEnabled; }
    public void setBlockNetworkLoads(boolean flag) { mBlockNetworkLoads = flag; }
    public boolean getBlockNetworkLoads() { return mBlockNetworkLoads; }
    public void setJavaScriptEnabled(boolean flag) { mJavaScriptEnabled = flag; }
    public void setAllowUniversalAccessFromFileURLs(boolean flag) { mAllowUniversalAccessFromFileURLs = flag; }
    public void setAllowFileAccessFromFileURLs(boolean flag) { mAllowFileAccessFromFileURLs = flag; }
    public void setAppCacheEnabled(boolean flag) { mAppCacheEnabled = flag; }
    public void setAppCachePath(String appCachePath) { mAppCachePath = appCachePath; }
    public void setDatabaseEnabled(boolean flag) { mDatabaseEnabled = flag; }
    public void setDomStorageEnabled(boolean flag) { mDomStorageEnabled = flag; }
    public boolean getDomStorageEnabled() { return mDomStorageEnabled; }
    public boolean getDatabaseEnabled() { return mDatabaseEnabled; }
    public void setGeolocationEnabled(boolean flag) { mGeolocationEnabled = flag; }
    public boolean getJavaScriptEnabled() { return mJavaScriptEnabled; }
    public boolean getAllowUniversalAccessFromFileURLs() { return mAllowUniversalAccessFromFileURLs; }
    public boolean getAllowFileAccessFromFileURLs() { return mAllowFileAccessFromFileURLs; }
    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) { mJavaScriptCanOpenWindowsAutomatically = flag; }
    public boolean getJavaScriptCanOpenWindowsAutomatically() { return mJavaScriptCanOpenWindowsAutomatically; }
    public void setDefaultTextEncodingName(String encoding) { mDefaultTextEncodingName = encoding; }
    public String getDefaultTextEncodingName() { return mDefaultTextEncodingName; }
    public void setUserAgentString(String ua) { mUserAgentString = ua; }
    public String getUserAgentString() { return mUserAgentString; }
    public void setShouldFocusFirstNode(boolean flag) { mShouldFocusFirstNode = flag; }
    public void setCacheMode(int mode) { mCacheMode = mode; }
    public int getCacheMode() { return mCacheMode; }
    public void setMediaPlaybackRequiresUserGesture(boolean require) { mMediaPlaybackRequiresUserGesture = require; }
    public boolean getMediaPlaybackRequiresUserGesture() { return mMediaPlaybackRequiresUserGesture; }
    public void setMixedContentMode(int mode) { mMixedContentMode = mode; }
    public int getMixedContentMode() { return mMixedContentMode; }
    public void setOffscreenPreRaster(boolean enabled) { mOffscreenPreRaster = enabled; }
    public boolean getOffscreenPreRaster() { return mOffscreenPreRaster; }
    public void setVideoOverlayForEmbeddedVideoEnabled(boolean enabled) { mVideoOverlayForEmbeddedVideoEnabled = enabled; }
    public boolean getVideoOverlayForEmbeddedVideoEnabled() { return mVideoOverlayForEmbeddedVideoEnabled; }
    public void setUserOverridesFontFallback(boolean overrides, String cid) { mUserOverridesFontFallback = overrides; }
    public void setVideoPlayerEnabled(boolean enabled) { mVideoPlayerEnabled = enabled; }
    public void setVideoPopupEnabled(boolean enabled) { mVideoPopupEnabled = enabled; }
    public void setTextWrappingEnabled(boolean textWrappingEnabled) { mTextWrappingEnabled = textWrappingEnabled; }
    public void setOverrideWebContentsColorsEnabled(boolean enabled, OverrideColors overrideColors) { mOverrideWebContentsColorsEnabled = enabled; }
    public boolean getOverrideWebContentsColorsEnabled() { return mOverrideWebContentsColorsEnabled; }
    public void setFirstPaintForceLayoutEnabled(boolean enabled) { mFirstPaintForceLayoutEnabled = enabled; }
    public boolean getFirstPaintForceLayoutEnabled() { return mFirstPaintForceLayoutEnabled; }
    public void setPageCacheEnabled(boolean enabled) { mPageCacheEnabled = enabled; }
}
