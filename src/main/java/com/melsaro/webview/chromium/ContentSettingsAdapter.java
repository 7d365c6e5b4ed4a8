/*
 * Implements the WebSettings API by passing almost every getter and setter straight to one
 * AwSettings instance, so the adapter keeps no setting values of its own. A few settings are
 * translated on the way: layout algorithms are mapped between the two enums, network-image
 * blocking is stored as the inverse of an images-enabled flag, and colour overrides are copied
 * field by field into a new AwSettings.OverrideColors. Several setters accept their argument and
 * store nothing, and their getters return fixed values. The optional SearchGroup callback receives
 * the selection-delegate flag and the override background colour. Night mode is built on the
 * colour-override path, using one palette that all instances share and that is created on first
 * use.
 */
package com.melsaro.webview.chromium;

import android.graphics.Color;
import android.util.Log;

import com.melsaro.webkit.WebSettings;

import org.chromium.android_webview.AwSettings;

public class ContentSettingsAdapter extends WebSettings {

    /**
     * Log tag used only by setVideoPopupEnabled.
     */
    private static final String TAG = "ContentSettingsAdapter/mercury";
    /**
     * Every forwarding method dereferences this without a null check, so the constructor must be
     * given a non-null AwSettings; nothing in this class reassigns it after construction.
     */
    private AwSettings settings;
    /**
     * May be null: setEnableSelectionDelegate and setOverrideWebContentsColorsEnabled test it
     * before use and skip the callback when it is absent.
     */
    private SearchGroup viewCallback;

    /**
     * Stores both references as given; nothing is read from or applied to the AwSettings here.
     */
    public ContentSettingsAdapter(AwSettings settings, SearchGroup viewCallback) {
        this.settings = settings;
        this.viewCallback = viewCallback;
    }

    /**
     * Package-private access to the same AwSettings this adapter writes to, so a change made
     * directly on it shows up in this adapter's getters, and the reverse.
     */
    AwSettings getAwSettings() {
        return settings;
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setSupportZoom}.
     */
    @Override
    public void setSupportZoom(boolean support) {
        settings.setSupportZoom(support);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#supportZoom}.
     */
    @Override
    public boolean supportZoom() {
        return settings.supportZoom();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setBuiltInZoomControls}.
     */
    @Override
    public void setBuiltInZoomControls(boolean enabled) {
        settings.setBuiltInZoomControls(enabled);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getBuiltInZoomControls}.
     */
    @Override
    public boolean getBuiltInZoomControls() {
        return settings.getBuiltInZoomControls();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setDisplayZoomControls}.
     */
    @Override
    public void setDisplayZoomControls(boolean enabled) {
        settings.setDisplayZoomControls(enabled);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getDisplayZoomControls}.
     */
    @Override
    public boolean getDisplayZoomControls() {
        return settings.getDisplayZoomControls();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setAllowFileAccess}.
     */
    @Override
    public void setAllowFileAccess(boolean allow) {
        settings.setAllowFileAccess(allow);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getAllowFileAccess}.
     */
    @Override
    public boolean getAllowFileAccess() {
        return settings.getAllowFileAccess();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setAllowContentAccess}.
     */
    @Override
    public void setAllowContentAccess(boolean allow) {
        settings.setAllowContentAccess(allow);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getAllowContentAccess}.
     */
    @Override
    public boolean getAllowContentAccess() {
        return settings.getAllowContentAccess();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setLoadWithOverviewMode}.
     */
    @Override
    public void setLoadWithOverviewMode(boolean overview) {
        settings.setLoadWithOverviewMode(overview);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getLoadWithOverviewMode}.
     */
    @Override
    public boolean getLoadWithOverviewMode() {
        return settings.getLoadWithOverviewMode();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setAcceptThirdPartyCookies}.
     */
    @Override
    public void setAcceptThirdPartyCookies(boolean accept) {
        // The flag is kept in the AwSettings rather than in a cookie manager;
        // CookieManagerAdapter's per-WebView methods reach it through webView.getSettings().
        settings.setAcceptThirdPartyCookies(accept);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getAcceptThirdPartyCookies}.
     */
    @Override
    public boolean getAcceptThirdPartyCookies() {
        return settings.getAcceptThirdPartyCookies();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setEnableSmoothTransition}.
     */
    @Override
    public void setEnableSmoothTransition(boolean enable) {}

    /**
     * See {@link com.melsaro.webkit.WebSettings#enableSmoothTransition}.
     */
    @Override
    public boolean enableSmoothTransition() {
        // setEnableSmoothTransition stores nothing, so this reports false whatever was passed to
        // it.
        return false;
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setUseWebViewBackgroundForOverscrollBackground}.
     */
    @Override
    public void setUseWebViewBackgroundForOverscrollBackground(boolean view) {}

    /**
     * See {@link com.melsaro.webkit.WebSettings#getUseWebViewBackgroundForOverscrollBackground}.
     */
    @Override
    public boolean getUseWebViewBackgroundForOverscrollBackground() {
        // The matching setter discards its argument, so this is false regardless of earlier calls.
        return false;
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setSaveFormData}.
     */
    @Override
    public void setSaveFormData(boolean save) {
        settings.setSaveFormData(save);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getSaveFormData}.
     */
    @Override
    public boolean getSaveFormData() {
        return settings.getSaveFormData();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setSavePassword}.
     */
    @Override
    public void setSavePassword(boolean save) {}

    /**
     * See {@link com.melsaro.webkit.WebSettings#getSavePassword}.
     */
    @Override
    public boolean getSavePassword() {
        // setSavePassword keeps no value, so the answer is false even after setSavePassword(true).
        return false;
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setTextZoom}.
     */
    @Override
    public synchronized void setTextZoom(int textZoom) {
        // Methods marked synchronized lock this adapter, so they serialize against each other.
        // Unsynchronized ones, such as the zoom, file-access, cache-mode and media methods, run
        // without that lock.
        settings.setTextZoom(textZoom);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getTextZoom}.
     */
    @Override
    public synchronized int getTextZoom() {
        return settings.getTextZoom();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setUseWideViewPort}.
     */
    @Override
    public synchronized void setUseWideViewPort(boolean use) {
        settings.setUseWideViewPort(use);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getUseWideViewPort}.
     */
    @Override
    public synchronized boolean getUseWideViewPort() {
        return settings.getUseWideViewPort();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setSupportMultipleWindows}.
     */
    @Override
    public synchronized void setSupportMultipleWindows(boolean support) {
        settings.setSupportMultipleWindows(support);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#supportMultipleWindows}.
     */
    @Override
    public synchronized boolean supportMultipleWindows() {
        return settings.supportMultipleWindows();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setLayoutAlgorithm}.
     */
    @Override
    public synchronized void setLayoutAlgorithm(
            com.melsaro.webkit.WebSettings.LayoutAlgorithm l
    ) {
        // The current algorithm is read before the new one is set.
        AwSettings.LayoutAlgorithm currentSetting = settings.getLayoutAlgorithm();
        // The chained comparison maps each value to its AwSettings namesake. Anything that is not
        // NORMAL, SINGLE_COLUMN or NARROW_COLUMNS, which covers TEXT_AUTOSIZING and also null,
        // falls through to TEXT_AUTOSIZING. For example, passing null compares false three times
        // and stores AwSettings.LayoutAlgorithm.TEXT_AUTOSIZING.
        AwSettings.LayoutAlgorithm value = (l == LayoutAlgorithm.NORMAL ? AwSettings.LayoutAlgorithm.NORMAL
                : l == LayoutAlgorithm.SINGLE_COLUMN ? AwSettings.LayoutAlgorithm.SINGLE_COLUMN
                : l == LayoutAlgorithm.NARROW_COLUMNS ? AwSettings.LayoutAlgorithm.NARROW_COLUMNS
                : AwSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

        settings.setLayoutAlgorithm(value);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getLayoutAlgorithm}.
     */
    @Override
    public synchronized com.melsaro.webkit.WebSettings.LayoutAlgorithm getLayoutAlgorithm() {
        // Reads the stored value on each call; the adapter caches nothing.
        AwSettings.LayoutAlgorithm value = settings.getLayoutAlgorithm();
        LayoutAlgorithm webViewLayoutAlgorithmOverride = LayoutAlgorithm.NARROW_COLUMNS;
        // Reverses the mapping in setLayoutAlgorithm with the same fall-through: an AwSettings
        // value other than the three named ones returns TEXT_AUTOSIZING. Setting NARROW_COLUMNS
        // reads back NARROW_COLUMNS, while setting null reads back TEXT_AUTOSIZING.
        return (value == AwSettings.LayoutAlgorithm.NORMAL ? LayoutAlgorithm.NORMAL
                : value == AwSettings.LayoutAlgorithm.SINGLE_COLUMN ? LayoutAlgorithm.SINGLE_COLUMN
                : value == AwSettings.LayoutAlgorithm.NARROW_COLUMNS ? LayoutAlgorithm.NARROW_COLUMNS
                : LayoutAlgorithm.TEXT_AUTOSIZING);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setStandardFontFamily}.
     */
    @Override
    public synchronized void setStandardFontFamily(String font) {
        // The adapter does no checking of font names or of the sizes below; values reach
        // AwSettings exactly as given, and the getters return whatever AwSettings reports.
        settings.setStandardFontFamily(font);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getStandardFontFamily}.
     */
    @Override
    public synchronized String getStandardFontFamily() {
        return settings.getStandardFontFamily();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setFixedFontFamily}.
     */
    @Override
    public synchronized void setFixedFontFamily(String font) {
        settings.setFixedFontFamily(font);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getFixedFontFamily}.
     */
    @Override
    public synchronized String getFixedFontFamily() {
        return settings.getFixedFontFamily();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setSansSerifFontFamily}.
     */
    @Override
    public synchronized void setSansSerifFontFamily(String font) {
        settings.setSansSerifFontFamily(font);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getSansSerifFontFamily}.
     */
    @Override
    public synchronized String getSansSerifFontFamily() {
        return settings.getSansSerifFontFamily();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setSerifFontFamily}.
     */
    @Override
    public synchronized void setSerifFontFamily(String font) {
        settings.setSerifFontFamily(font);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getSerifFontFamily}.
     */
    @Override
    public synchronized String getSerifFontFamily() {
        return settings.getSerifFontFamily();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setCursiveFontFamily}.
     */
    @Override
    public synchronized void setCursiveFontFamily(String font) {
        settings.setCursiveFontFamily(font);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getCursiveFontFamily}.
     */
    @Override
    public synchronized String getCursiveFontFamily() {
        return settings.getCursiveFontFamily();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setFantasyFontFamily}.
     */
    @Override
    public synchronized void setFantasyFontFamily(String font) {
        settings.setFantasyFontFamily(font);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getFantasyFontFamily}.
     */
    @Override
    public synchronized String getFantasyFontFamily() {
        return settings.getFantasyFontFamily();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setMinimumFontSize}.
     */
    @Override
    public synchronized void setMinimumFontSize(int size) {
        settings.setMinimumFontSize(size);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getMinimumFontSize}.
     */
    @Override
    public synchronized int getMinimumFontSize() {
        return settings.getMinimumFontSize();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setMinimumLogicalFontSize}.
     */
    @Override
    public synchronized void setMinimumLogicalFontSize(int size) {
        settings.setMinimumLogicalFontSize(size);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getMinimumLogicalFontSize}.
     */
    @Override
    public synchronized int getMinimumLogicalFontSize() {
        return settings.getMinimumLogicalFontSize();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setDefaultFontSize}.
     */
    @Override
    public synchronized void setDefaultFontSize(int size) {
        settings.setDefaultFontSize(size);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getDefaultFontSize}.
     */
    @Override
    public synchronized int getDefaultFontSize() {
        return settings.getDefaultFontSize();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setDefaultFixedFontSize}.
     */
    @Override
    public synchronized void setDefaultFixedFontSize(int size) {
        settings.setDefaultFixedFontSize(size);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getDefaultFixedFontSize}.
     */
    @Override
    public synchronized int getDefaultFixedFontSize() {
        return settings.getDefaultFixedFontSize();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setLoadsImagesAutomatically}.
     */
    @Override
    public synchronized void setLoadsImagesAutomatically(boolean flag) {
        settings.setLoadsImagesAutomatically(flag);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getLoadsImagesAutomatically}.
     */
    @Override
    public synchronized boolean getLoadsImagesAutomatically() {
        return settings.getLoadsImagesAutomatically();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setBlockNetworkImage}.
     */
    @Override
    public synchronized void setBlockNetworkImage(boolean flag) {
        // The WebSettings flag is the inverse of AwSettings' images-enabled flag, so
        // setBlockNetworkImage(true) calls setImagesEnabled(false). setLoadsImagesAutomatically is
        // separate and maps to its own AwSettings flag.
        settings.setImagesEnabled(!flag);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getBlockNetworkImage}.
     */
    @Override
    public synchronized boolean getBlockNetworkImage() {
        // Negates the value back: after setBlockNetworkImage(true), images-enabled is false, so
        // this returns !false, which is true.
        return !settings.getImagesEnabled();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setBlockNetworkLoads}.
     */
    @Override
    public synchronized void setBlockNetworkLoads(boolean flag) {
        settings.setBlockNetworkLoads(flag);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getBlockNetworkLoads}.
     */
    @Override
    public synchronized boolean getBlockNetworkLoads() {
        return settings.getBlockNetworkLoads();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setJavaScriptEnabled}.
     */
    @Override
    public synchronized void setJavaScriptEnabled(boolean flag) {
        settings.setJavaScriptEnabled(flag);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setAllowUniversalAccessFromFileURLs}.
     */
    @Override
    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        settings.setAllowUniversalAccessFromFileURLs(flag);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setAllowFileAccessFromFileURLs}.
     */
    @Override
    public void setAllowFileAccessFromFileURLs(boolean flag) {
        settings.setAllowFileAccessFromFileURLs(flag);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setDatabasePath}.
     */
    @Override
    public synchronized void setDatabasePath(String databasePath) {}

    /**
     * See {@link com.melsaro.webkit.WebSettings#setGeolocationDatabasePath}.
     */
    @Override
    public synchronized void setGeolocationDatabasePath(String databasePath) {}

    /**
     * See {@link com.melsaro.webkit.WebSettings#setAppCacheEnabled}.
     */
    @Override
    public synchronized void setAppCacheEnabled(boolean flag) {
        settings.setAppCacheEnabled(flag);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setAppCachePath}.
     */
    @Override
    public synchronized void setAppCachePath(String appCachePath) {
        settings.setAppCachePath(appCachePath);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setAppCacheMaxSize}.
     */
    @Override
    public synchronized void setAppCacheMaxSize(long appCacheMaxSize) {}

    /**
     * See {@link com.melsaro.webkit.WebSettings#setDatabaseEnabled}.
     */
    @Override
    public synchronized void setDatabaseEnabled(boolean flag) {
        // Database enabling is forwarded even though the database path setters above discard their
        // argument; this adapter stores no path.
        settings.setDatabaseEnabled(flag);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setDomStorageEnabled}.
     */
    @Override
    public synchronized void setDomStorageEnabled(boolean flag) {
        settings.setDomStorageEnabled(flag);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getDomStorageEnabled}.
     */
    @Override
    public synchronized boolean getDomStorageEnabled() {
        return settings.getDomStorageEnabled();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getDatabasePath}.
     */
    @Override
    public synchronized String getDatabasePath() {
        return "";
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getDatabaseEnabled}.
     */
    @Override
    public synchronized boolean getDatabaseEnabled() {
        return settings.getDatabaseEnabled();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setGeolocationEnabled}.
     */
    @Override
    public synchronized void setGeolocationEnabled(boolean flag) {
        settings.setGeolocationEnabled(flag);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getJavaScriptEnabled}.
     */
    @Override
    public synchronized boolean getJavaScriptEnabled() {
        return settings.getJavaScriptEnabled();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getAllowUniversalAccessFromFileURLs}.
     */
    @Override
    public boolean getAllowUniversalAccessFromFileURLs() {
        return settings.getAllowUniversalAccessFromFileURLs();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getAllowFileAccessFromFileURLs}.
     */
    @Override
    public boolean getAllowFileAccessFromFileURLs() {
        return settings.getAllowFileAccessFromFileURLs();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setJavaScriptCanOpenWindowsAutomatically}.
     */
    @Override
    public synchronized void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        settings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getJavaScriptCanOpenWindowsAutomatically}.
     */
    @Override
    public synchronized boolean getJavaScriptCanOpenWindowsAutomatically() {
        return settings.getJavaScriptCanOpenWindowsAutomatically();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setDefaultTextEncodingName}.
     */
    @Override
    public synchronized void setDefaultTextEncodingName(String encoding) {
        settings.setDefaultTextEncodingName(encoding);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getDefaultTextEncodingName}.
     */
    @Override
    public synchronized String getDefaultTextEncodingName() {
        return settings.getDefaultTextEncodingName();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setUserAgentString}.
     */
    @Override
    public synchronized void setUserAgentString(String ua) {
        settings.setUserAgentString(ua);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getUserAgentString}.
     */
    @Override
    public synchronized String getUserAgentString() {
        return settings.getUserAgentString();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setNeedInitialFocus}.
     */
    @Override
    public void setNeedInitialFocus(boolean flag) {
        // The WebSettings name differs from the AwSettings one: the flag is stored as AwSettings'
        // should-focus-first-node setting.
        settings.setShouldFocusFirstNode(flag);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setRenderPriority}.
     */
    @Override
    public synchronized void setRenderPriority(RenderPriority priority) {}

    /**
     * See {@link com.melsaro.webkit.WebSettings#setCacheMode}.
     */
    @Override
    public void setCacheMode(int mode) {
        // The mode integer is handed over as is; the adapter neither maps it nor checks it against
        // any set of constants.
        settings.setCacheMode(mode);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getCacheMode}.
     */
    @Override
    public int getCacheMode() {
        return settings.getCacheMode();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setMediaPlaybackRequiresUserGesture}.
     */
    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        settings.setMediaPlaybackRequiresUserGesture(require);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getMediaPlaybackRequiresUserGesture}.
     */
    @Override
    public boolean getMediaPlaybackRequiresUserGesture() {
        return settings.getMediaPlaybackRequiresUserGesture();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setMixedContentMode}.
     */
    @Override
    public void setMixedContentMode(int mode) {
        // Like the cache mode, this integer is passed through with no translation or range check.
        settings.setMixedContentMode(mode);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getMixedContentMode}.
     */
    @Override
    public int getMixedContentMode() {
        return settings.getMixedContentMode();
    }

    public void setOffscreenPreRaster(boolean enabled) {
        settings.setOffscreenPreRaster(enabled);
    }

    public boolean getOffscreenPreRaster() {
        return settings.getOffscreenPreRaster();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setVideoOverlayForEmbeddedEncryptedVideoEnabled}.
     */
    @Override
    public void setVideoOverlayForEmbeddedEncryptedVideoEnabled(boolean enabled) {
        // Forwards to AwSettings' embedded-video overlay flag, whose name lacks "Encrypted". The
        // getter below reads that same flag, so the pair stays consistent.
        settings.setVideoOverlayForEmbeddedVideoEnabled(enabled);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#getVideoOverlayForEmbeddedEncryptedVideoEnabled}.
     */
    @Override
    public boolean getVideoOverlayForEmbeddedEncryptedVideoEnabled() {
        return settings.getVideoOverlayForEmbeddedVideoEnabled();
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setUserOverridesFontFallback}.
     */
    @Override
    public void setUserOverridesFontFallback(boolean overrides, String cid) {
        // The cid string goes to AwSettings unchanged, together with the flag.
        settings.setUserOverridesFontFallback(overrides, cid);
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setVideoPlayerEnabled}.
     */
    @Override
    public void setVideoPlayerEnabled(boolean enabled) {
        settings.setVideoPlayerEnabled(enabled);
    }

    @Override
    public void setVideoPopupEnabled(boolean enabled) {
        // Logs the requested value at debug level before forwarding it.
        Log.d(TAG, "setVideoPopupEnabled: enabled=" + enabled);
        settings.setVideoPopupEnabled(enabled);
    }

    @Override
    public void setEnableSelectionDelegate(boolean enabled) {
        // Reads the field once into a local, so the null test and the call use the same reference.
        // With no callback, the flag is dropped and nothing is recorded in AwSettings.
        SearchGroup viewCallback = this.viewCallback;
        if (viewCallback != null) {
            viewCallback.setSelectionDelegateEnabled(enabled);
        }
    }

    /**
     * See {@link com.melsaro.webkit.WebSettings#setTextWrappingEnabled(boolean)}.
     */
    @Override
    public void setTextWrappingEnabled(boolean textWrappingEnabled) {
        settings.setTextWrappingEnabled(textWrappingEnabled);
    }

    @Override
    public void setOverrideWebContentsColorsEnabled(
            boolean enabled, WebSettings.OverrideColors overrideColors) {
        // A new AwSettings.OverrideColors is built on every call, so the caller's object is never
        // handed to AwSettings, and later edits to it have no effect.
        org.chromium.android_webview.AwSettings.OverrideColors _overrideColors =
                new org.chromium.android_webview.AwSettings.OverrideColors();

        // When overrideColors is null, the copy keeps whatever defaults AwSettings.OverrideColors
        // sets up, and those are what AwSettings receives. All fifteen fields are copied one by
        // one, so a field added to both classes needs its own line here.
        if (overrideColors != null) {
            _overrideColors.nightMode = overrideColors.nightMode;
            _overrideColors.baseBackgroundColor = overrideColors.baseBackgroundColor;
            _overrideColors.commonBoxBackgroundColor = overrideColors.commonBoxBackgroundColor;
            _overrideColors.lighterBackgroundColor = overrideColors.lighterBackgroundColor;
            _overrideColors.controlsBackgroundColor = overrideColors.controlsBackgroundColor;
            _overrideColors.imageDarkenRatio = overrideColors.imageDarkenRatio;
            _overrideColors.imagePatternColor = overrideColors.imagePatternColor;
            _overrideColors.normalTextColor = overrideColors.normalTextColor;
            _overrideColors.linkTextColor = overrideColors.linkTextColor;
            _overrideColors.visitedLinkTextColor = overrideColors.visitedLinkTextColor;
            _overrideColors.defaultLinkTextColor = overrideColors.defaultLinkTextColor;
            _overrideColors.borderColor = overrideColors.borderColor;
            _overrideColors.editBorderColor = overrideColors.editBorderColor;
            _overrideColors.focusRingColor = overrideColors.focusRingColor;
            _overrideColors.caretColor = overrideColors.caretColor;
        }

        if (viewCallback != null) {
            // The view callback gets the copied base background colour when enabling and -1 when
            // disabling. With enabled true and overrideColors null, it gets the default
            // baseBackgroundColor of the new copy.
            viewCallback.setOverrideBackgroundColor(enabled ? _overrideColors.baseBackgroundColor : -1);
        }

        // The view callback is updated before AwSettings. The flag and the full colour copy are
        // passed together even when disabling.
        settings.setOverrideWebContentsColorsEnabled(enabled, _overrideColors);
    }

    @Override
    public boolean getOverrideWebContentsColorsEnabled() {
        // Reports AwSettings' flag only; the colours last passed cannot be read back through this
        // adapter.
        return settings.getOverrideWebContentsColorsEnabled();
    }

    /**
     * Shared by every adapter instance and public, so code elsewhere can assign its own palette;
     * setNightModeEnabled builds one only while this is null.
     */
    public static WebSettings.OverrideColors nightModeColors = null;

    @Override
    public void setNightModeEnabled(boolean enabled) {
        // Built on the first setNightModeEnabled call, whether that call enables or disables, and
        // reused afterwards. These values reach AwSettings only as a copy made in
        // setOverrideWebContentsColorsEnabled.
        if (nightModeColors == null) {
            nightModeColors = new WebSettings.OverrideColors();
            nightModeColors.nightMode = true;
            nightModeColors.baseBackgroundColor = Color.rgb(0x0f, 0x10, 0x14);
            nightModeColors.commonBoxBackgroundColor = Color.rgb(0x0b, 0x0c, 0x10);
            nightModeColors.lighterBackgroundColor = Color.rgb(0x36, 0x3c, 0x43);
            nightModeColors.controlsBackgroundColor = Color.rgb(0x1e, 0x1e, 0x1e);
            nightModeColors.imageDarkenRatio = 0.3f;
            nightModeColors.imagePatternColor = Color.argb(200, 0x0b, 0x0c, 0x10);
            nightModeColors.normalTextColor = Color.rgb(0x58, 0x58, 0x58);
            nightModeColors.linkTextColor = Color.rgb(0x28, 0x44, 0x66);
            nightModeColors.visitedLinkTextColor = Color.rgb(0x50, 0x00, 0x50);
            nightModeColors.defaultLinkTextColor = Color.rgb(0x28, 0x44, 0x66);
            nightModeColors.borderColor = Color.rgb(0x36, 0x3c, 0x43);
            nightModeColors.editBorderColor = Color.rgb(0x31, 0x31, 0x35);
            nightModeColors.focusRingColor = Color.rgb(0x1a, 0x39, 0x73);
            nightModeColors.caretColor = Color.rgb(0x1b, 0x43, 0x8a);
        }

        // Night mode is the colour override with this palette. Disabling still passes the palette,
        // but with enabled false the view callback gets -1 and AwSettings gets the flag off.
        this.setOverrideWebContentsColorsEnabled(enabled, nightModeColors);
    }

    @Override
    public boolean getNightModeEnabled() {
        // Returns the generic override flag, so it is also true after
        // setOverrideWebContentsColorsEnabled(true, ...) with any colours, not only after night
        // mode was enabled.
        return this.getOverrideWebContentsColorsEnabled();
    }

    @Override
    public void setFirstPaintForceLayoutEnabled(boolean enabled) {
        settings.setFirstPaintForceLayoutEnabled(enabled);
    }

    @Override
    public boolean getFirstPaintForceLayoutEnabled() {
        return settings.getFirstPaintForceLayoutEnabled();
    }

    @Override
    public void setPageCacheEnabled(boolean enabled) {
        settings.setPageCacheEnabled(enabled);
    }
}
