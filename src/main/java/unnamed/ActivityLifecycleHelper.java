package unnamed;

import android.app.Activity;
import android.content.Context;

import com.lenovo.browser.core.DataType;
import com.lenovo.webkit.LeWebView;

/**
 * Applies the ad filter rules (FilterRule, through AdBlockScripts) to the pages of the browser
 * while the "setting_ad" switch of the settings is on. The switch is read again on init.
 */
public class ActivityLifecycleHelper {
    private static ActivityLifecycleHelper sInstance;

    private final BooleanSetting adSetting = new BooleanSetting(DataType.BOOLEAN, "setting_ad", true);
    private boolean enabled;
    private boolean initialized;

    public static synchronized ActivityLifecycleHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityLifecycleHelper();
        }
        return sInstance;
    }

    public void init(Context context) {
        enabled = adSetting.getBoolean();
        initialized = true;
    }

    public void onActivityStarted(Activity activity) {
        if (!initialized) {
            init(activity);
        }
    }

    private boolean isEnabled() {
        return initialized && enabled;
    }

    /**
     * Cookies and storage entries are set before the page's own scripts read them.
     */
    public void onPageStart(LeWebView view, String url) {
        if (isEnabled()) {
            AdBlockScripts.setCookies(view, url);
            AdBlockScripts.injectStorageScripts(view, url);
        }
    }

    public void onReceivedTitle(LeWebView view, String url) {
        if (isEnabled()) {
            AdBlockScripts.injectCssBlock(view, url);
        }
    }

    public void onTitleChanged(LeWebView view) {
        if (isEnabled()) {
            AdBlockScripts.injectHideBottomFixed(view, view.getCurrUrl());
        }
    }

    public void onFirstPaint(LeWebView view, String url) {
        if (isEnabled()) {
            AdBlockScripts.injectCssBlock(view, url);
        }
    }

    public void onPageFinish(LeWebView view, String url) {
        if (isEnabled()) {
            AdBlockScripts.injectCssBlock(view, url);
            AdBlockScripts.injectHideBottomFixed(view, url);
        }
    }

    /**
     * The filter rules hide elements and set cookies; none blocks a request.
     */
    public boolean shouldInterceptRequest(String url, String mainFrameHost, int resourceType, boolean isXhr) {
        return false;
    }
}
