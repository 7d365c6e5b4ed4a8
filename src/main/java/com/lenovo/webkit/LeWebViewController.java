/*
 * Static entry point the host app uses to start the web module and change browser settings.
 * initlizationModule must run first: it passes the app settings to ModuleLifeControl and, when
 * ModuleJudger reports useMercury(), makes the main window translucent. On its first call,
 * onJustStarted warms up LeWebViewPool by creating and recycling one view on the UI thread, and
 * every call reapplies the cookie preference. Each settings method forwards to WebSettingManager,
 * and the nested enums map the public user-agent and module types to their internal counterparts.
 */
package com.lenovo.webkit;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;

import com.lenovo.webkit.basic.AppSettings;
import com.lenovo.webkit.basic.ModuleJudger;
import com.lenovo.webkit.basic.ModuleLifeControl;
import com.lenovo.webkit.basic.WebSettingManager;
import com.lenovo.webkit.utils.UIUtils;
import com.lenovo.webkit.utils.WVLog;

public class LeWebViewController {
    /**
     * This flag is true until the first onJustStarted call clears it, so the pool warm-up is
     * scheduled only once while this class stays loaded.
     */
    private static boolean mJustStarted = true;

    /**
     * Lets callers pass the public ModuleType; its mValue is unwrapped into the internal
     * AppSettings.ModuleType for the superclass.
     */
    public static class LeAppSettings extends AppSettings {
        public LeAppSettings(String appName, String appVersion, LeWebViewController.ModuleType type) {
            super(appName, appVersion, type.mValue);
        }
    }

    /**
     * Each constant carries the WebSettingManager.UserAgents value that setUA forwards.
     */
    public enum UserAgents {
        Android(WebSettingManager.UserAgents.Android), IPad(WebSettingManager.UserAgents.IPad), IPhone(WebSettingManager.UserAgents.IPhone),
        Desktop(WebSettingManager.UserAgents.Desktop), Phone(WebSettingManager.UserAgents.Phone);

        WebSettingManager.UserAgents mWebUA;
        UserAgents(WebSettingManager.UserAgents webUA) {
            mWebUA = webUA;
        }
    }

    /**
     * Mirrors AppSettings.ModuleType one to one, and each constant holds its internal counterpart
     * in mValue.
     */
    public enum ModuleType {
        MODULE_UNDECIDED(AppSettings.ModuleType.MODULE_UNDECIDED), MODULE_ANDROID(AppSettings.ModuleType.MODULE_ANDROID),
        MODULE_MULTIVIEW(AppSettings.ModuleType.MODULE_MULTIVIEW), MODULE_MERCURY(AppSettings.ModuleType.MODULE_MERCURY);

        AppSettings.ModuleType mValue;

        ModuleType(AppSettings.ModuleType value) {
            mValue = value;
        }
    }

    // Should be called for initialization before using this class
    public static void initlizationModule(Activity mainActivity, LeAppSettings appSettings) {
        ModuleLifeControl.initlizationModule(mainActivity, appSettings);

        // The window format is switched to TRANSLUCENT only when useMercury() is true; otherwise
        // it is left unchanged.
        if (ModuleJudger.getInstance().useMercury()) {
            mainActivity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        }
    }

    // Should be called by main module
    public static void onJustStarted(final Activity mainActivity) {
        // The flag is copied before it is cleared, so the first-run branch and the later-run
        // branch can still be told apart further down in the same call.
        boolean justStarted = mJustStarted;

        // 当进程启动结束后，创建一个WebView并回收到池中（加载空白页面）。
        if (mJustStarted) {
            // The flag is cleared at once, before the posted task runs, so a second call made in
            // the meantime does not post a second warm-up.
            mJustStarted = false;
            // The warm-up is handed to UIUtils.postToUiThread with a delay of 0.
            UIUtils.postToUiThread(new Runnable() {

                @Override
                public void run() {
                    WVLog.d(WVLog.LIFE_LOG, "onJustStarted, new a webview");
                    // Under useMercury() with nothing available, this creates a new view, and
                    // recycling it loads about:blank and keeps it in the dirty list until its
                    // first paint. Without useMercury(), a new view is created and recycleWebView
                    // releases it at once.
                    LeWebView webView = LeWebViewPool.getInstance()
                            .getAvailableWebView(mainActivity);
                    LeWebViewPool.getInstance().recycleWebView(webView);
                    // On the first call the stored cookie preference is reapplied here, after the
                    // warm-up view exists.
                    WebSettingManager.getInstance().setAcceptCookie(mainActivity,
                            WebSettingManager.getInstance().getAcceptCookie());
                }
            }, 0);
        }

        // On later calls the cookie preference is reapplied directly, so each call reapplies it
        // exactly once, either here or in the posted task.
        if (!justStarted) {
            WebSettingManager.getInstance().setAcceptCookie(mainActivity,
                    WebSettingManager.getInstance().getAcceptCookie());
        }
    }

    //Settings
    public static boolean getAcceptCookieDefaultBool() {
        // This is a static call on WebSettingManager and does not go through getInstance().
        return WebSettingManager.getAcceptCookieDefaultBool();
    }

    public static void clearPasswords() {
        WebSettingManager.getInstance().clearPasswords();
    }

    public static void clearCache() {
        WebSettingManager.getInstance().clearCache();
    }

    public static String getUAString() {
        return WebSettingManager.getInstance().getUAString(null);
    }

    public static String getAndroidUA() {
        return WebSettingManager.getInstance().getAndroidUA();
    }

    /**
     * Maps the public enum to WebSettingManager's own enum through mWebUA.
     */
    public static void setUA(UserAgents userAgents, boolean hasImage) {
        WebSettingManager.getInstance().setUA(userAgents.mWebUA, hasImage);
    }

    /**
     * The withImg and hasImage flags in this group of setters are forwarded unchanged; their
     * effect is decided inside WebSettingManager.
     */
    public static void setPrivateBrowsingEnable(boolean privateBrsEnable, boolean withImg){
        WebSettingManager.getInstance().setPrivateBrowsingEnable(privateBrsEnable, withImg);
    }

    public static boolean getPrivateBrowsingEnable(){
        return WebSettingManager.getInstance().getPrivateBrowsingEnable();
    }

    public static void setImageMode(boolean mode, boolean withImg){
        WebSettingManager.getInstance().setImageMode(mode, withImg);
    }

    public static boolean getIsLoadImage(){
        return WebSettingManager.getInstance().getIsLoadImage();
    }

    public static void enableNightTheme(boolean nightTheme){
        WebSettingManager.getInstance().enableNightTheme(nightTheme);
    }

    public static void setAcceptCookie(Context ctx, boolean brsAbleCookie) {
        WebSettingManager.getInstance().setAcceptCookie(ctx, brsAbleCookie);
    }

    public static void setEnableJavaScript(boolean brsableJS, boolean withImg){
        WebSettingManager.getInstance().setEnableJavaScript(brsableJS, withImg);
    }

    public static boolean getEnableJavascript(){
        return WebSettingManager.getInstance().getEnableJavaScript();
    }

    /**
     * 设置WebView字号
     * @param textSizeLevel 字号等级
     */
    public static void setTextSize(int textSizeLevel, boolean hasImages){
        WebSettingManager.getInstance().setTextSize(textSizeLevel, hasImages);
    }

    public static void setEnableTextAutoSizing(boolean autoSizing, boolean apply, boolean textSmall){
        WebSettingManager.getInstance().setEnableTextAutoSizing(autoSizing, apply, textSmall);
    }

    public static boolean  getEnableTextAutoSizing(){
        return WebSettingManager.getInstance().getTextAutoSizing();
    }

    /**
     * 开启(关闭)Spdy
     */
    public static void enableSpdy(boolean enable, boolean withImg){
        WebSettingManager.getInstance().enableSpdy(enable, withImg);
    }

    public static void enableSingleProcess(boolean enable, boolean withImg){
        WebSettingManager.getInstance().enableSingleProcess(enable, withImg);
    }

    public static boolean getEnableSpdy(){
        return WebSettingManager.getInstance().getEnableSpdy();
    }

    public static boolean getEnableSingleProcess(){
        return WebSettingManager.getInstance().getEnableSingleProcess();
    }

    /**
     * 传送用户信息
     */
    public static void setUserInfo(String userInfo){
        WebSettingManager.getInstance().setUserInfo(userInfo);
    }

    public static void setRemoteDebugEnable(boolean enable){
        WebSettingManager.getInstance().setRemoteDebugEnable(enable);
    }

    public static boolean getRemoteDebugEnable(){
        return WebSettingManager.getInstance().isRemoteDebugEnabled();
    }

    public static void setTopControlHeight(int height){
        WebSettingManager.getInstance().setTopControlHeight(height);
    }

    public static void setEnableCreateNewWindowByPage(boolean enable){
        // Always passes true as the second argument, whereas the other two-flag setters take it
        // from the caller.
        WebSettingManager.getInstance().setEnableCreateNewWindowByPage(enable, true);
    }

    public static boolean isEnableCreateNewWindowByPage(){
        return WebSettingManager.getInstance().isEnableCreateWindowByPage();
    }

    public static void setOverrideWebContentsColorsEnabled(boolean enable, int foreground, int background){
        WebSettingManager.getInstance().setOverrideWebContentsColorsEnabled(enable, foreground, background);
    }

}
