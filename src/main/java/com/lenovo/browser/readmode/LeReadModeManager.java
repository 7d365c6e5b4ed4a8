/*
 * Runs read mode for the browser. When the feature is enabled and a page on a whitelisted host
 * receives its title, a DOM listener script is injected. The page then reports back through
 * LeJsCallbacker: first that its DOM is ready, and later, once the read-mode script has run, the
 * extracted article as JSON. A result is shown only if it matches the current URL and the
 * ReadModeView is still on screen. A local .txt file handed in by an Intent is shown in the same
 * view.
 */
package com.lenovo.browser.readmode;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.explornic.ScreenshotUtils;
import com.lenovo.webkit.LeWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LeReadModeManager extends LeBasicManager implements
        LeJsCallbacker.WebpageEventListener {
    private static boolean sEnabled = false;

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static void setEnabled(boolean enable) {
        sEnabled = enable;
    }

    private static volatile LeReadModeManager sInstance;
    private ReadModeBridge mReadModeBridger = new ReadModeBridge();
    private ReadModeView mReadModeView;

    /**
     * An existing instance is returned whether or not reuse() accepts it. A new one is built,
     * under double-checked locking, only while the field is null.
     */
    public static LeReadModeManager getInstance() {
        if (sInstance != null && sInstance.reuse()) {
            return sInstance;
        }
        if (sInstance == null) {
            synchronized (LeReadModeManager.class) {
                if (sInstance == null) {
                    sInstance = new LeReadModeManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    protected boolean onRelease() {
        // Nulling the singleton lets the next getInstance build a manager that registers its
        // callbacks again. The host whitelist stays empty until the hosts config is loaded again.
        sInstance = null;
        ReadModeJsAssets.clearCache();
        ReadModeHostWhitelist.clear();
        return true;
    }

    private LeReadModeManager() {
        super();
        // 309: detection result, 319: DOM ready
        LeJsCallbacker.getInstance().register(309, this);
        LeJsCallbacker.getInstance().register(319, this);
    }

    public void onReceivedTitle(String title, String url) {
        if (!LeReadModeManager.isEnabled()){
            return;
        }
        if (ReadModeHostWhitelist.isReadableHost(url)) {
            mReadModeBridger.evaluateScript(ReadModeJsAssets.getDomListenerScript());
        }
    }

    @Override
    public String onWebpageEvent(LeWebView webView, int key, String data) {
        switch (key) {
            case 309:
                onDetectFinish(data);
                break;

            case 319:
                onDOMReady();
                break;
        }
        return "";
    }

    /**
     * Initiate detection of the target DOM element.
     */
    private void onDOMReady() {
        String url = mReadModeBridger.getCurrentUrl2();

        if (url == null || url.isEmpty()) {
            return;
        }

        if (ReadModeView.isShowing()) {
            startDetect();
        } else {
            mReadModeBridger.hideTitlebar();
        }

    }

    /**
     * The view is shown before detection starts because onDetectFinish drops any result that
     * arrives while the view is not showing.
     */
    public void onReadModeButtonClick() {
        showReadModeView();

        startDetect();
    }

    private void showReadModeView() {
        if (mReadModeView == null) {
            mReadModeView = new ReadModeView(sContext, mReadModeBridger);
        }

        mReadModeBridger.enterReadMode(mReadModeView);
    }

    private void startDetect() {
        mReadModeBridger.evaluateScript(ReadModeJsAssets.getReadModeScript());
    }

    private void onDetectFinish(String data) {
        try {
            JSONObject jsonData = new JSONObject(data);

            ReadModeContent pageContent = new ArticleContent(
                    jsonData.getString("url"), jsonData.getString("title"),
                    jsonData.getString("content"), jsonData.getBoolean("hasNext"));
            
            if (pageContent.getUrl().equals(mReadModeBridger.getCurrentUrl2())
                    && ReadModeView.isShowing()) {

                showReadModePage(pageContent);
            }
        } catch (JSONException e) {
            Logger.logException(e);
        }
    }

    private void showReadModePage(ReadModeContent pageContent) {
        // The flag is true only while the view shows its loading page. So the first page after
        // initialize replaces that page, and each later page is appended, because setContent and
        // appendContent both clear the flag.
        if (mReadModeView.isInitialized()) {
            mReadModeView.setContent(pageContent);
        } else {
            mReadModeView.appendContent(pageContent);
        }
    }

    public void onReachingReadModeViewBottom() {
        mReadModeBridger.evaluateScript(ReadModeJsAssets.getGoNextScript());
    }

    public boolean on3rdInvoking(Intent inintent) {
        // The intent must carry data. The suffix test runs on the whole URI string and ignores
        // case, so a name ending in B.TXT matches, but a URI with a query string after .txt does
        // not.
        String path = inintent.getData().toString();
        if (path.toLowerCase(Locale.getDefault()).endsWith(".txt")) {
            return openTextFile(path);
        }
        return false;
    }

    private boolean openTextFile(final String filePath) {
        showReadModeView();

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                try {
                    String path = URLDecoder.decode(filePath, "utf-8");
                    if (path.startsWith("file://")) {
                        path = path.substring("file://".length());
                    }

                    TextFileContent pageContent = new TextFileContent(path);
                    showReadModePage(pageContent);
                } catch (UnsupportedEncodingException e) {
                    Logger.logException(e);
                }
            }
        }, 100);

        return true;
    }

    public static void checkUpdate() {
        ReadModeHostWhitelist.load();
    }

    public static boolean isShowing() {
        return ReadModeView.isShowing();
    }

    public static LeWebView findWebView() {
        View view = LeControlCenter.getInstance().getCurrFeatureTarget();
        if (view != null && view instanceof ReadModeView) {
            return ScreenshotUtils.findExploreView(view);
        }
        return null;
    }
}
