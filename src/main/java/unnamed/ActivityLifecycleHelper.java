package unnamed;

import android.app.Activity;
import android.content.Context;

import com.lenovo.browser.adblock.LeAdBlockManager;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.Logger;
import com.lenovo.webkit.LeWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Applies the ad filter rules (FilterRule, through AdBlockScripts) to the pages of the browser
 * while the "setting_ad" switch of the settings is on. The switch is read again on init.
 */
public class ActivityLifecycleHelper {
    private static ActivityLifecycleHelper sInstance;

    private final BooleanSetting adSetting = new BooleanSetting(DataType.BOOLEAN, "setting_ad", true);
    private boolean enabled;
    private boolean initialized;
    private boolean rulesLoaded;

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
     * The rules are read once from the ad block's kernel rule file, which the rule update
     * downloads as its "kernal" template; until the file is there, each page start looks again.
     */
    private void loadRules() {
        File file = new File(LeAdBlockManager.getInstance().getAdBlockKernalRulePath());
        if (rulesLoaded || !file.isFile()) {
            return;
        }
        rulesLoaded = true;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (FilterRule.isRuleLine(line)) {
                    FilterRule.parseRule(line.trim());
                }
            }
        } catch (IOException e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * Cookies and storage entries are set before the page's own scripts read them.
     */
    public void onPageStart(LeWebView view, String url) {
        if (isEnabled()) {
            loadRules();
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
