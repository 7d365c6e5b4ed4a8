package com.lenovo.browser.nextagent;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.explornic.LeJsInvoker;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.webkit.LeWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import unnamed.ApiConfig;
import unnamed.BaseHttpRequest;

/**
 * Smart connect: a script (nextagent.dat, fetched by checkUpdate and kept in the files dir) that
 * is put into each finished page while the smart-connect setting is on.
 */
public class LeNextAgentManager extends LeBasicManager {
    private static final String SCRIPT_FILE = "nextagent.dat";
    private static LeNextAgentManager sInstance;

    private String mScript;

    public static synchronized LeNextAgentManager getInstance() {
        if (sInstance == null) {
            sInstance = new LeNextAgentManager();
        }
        return sInstance;
    }

    private static File getScriptFile() {
        return new File(sContext.getFilesDir(), SCRIPT_FILE);
    }

    /**
     * Fetches the current script and stores it; a failed fetch keeps the stored one.
     */
    public static void checkUpdate() {
        BaseHttpRequest request = new BaseHttpRequest(ApiConfig.getInstance().getNextAgentUrl());
        request.setListener(new BaseHttpRequest.RequestListener() {
            @Override
            public void onRequestFail() {
                Logger.d("next agent update failed");
            }

            @Override
            public void onReceiveSuccess(byte[] data) {
                if (data == null || data.length == 0) {
                    return;
                }
                try {
                    File tmp = new File(getScriptFile().getPath() + ".tmp");
                    FileOutputStream out = new FileOutputStream(tmp);
                    try {
                        out.write(data);
                    } finally {
                        out.close();
                    }
                    if (tmp.renameTo(getScriptFile())) {
                        getInstance().mScript = new String(data, "utf-8");
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }

            @Override
            public void onReceiveHeadSuccess() {
            }
        });
        request.send(null, false, null);
    }

    private String getScript() {
        if (mScript == null) {
            File file = getScriptFile();
            if (file.exists()) {
                try {
                    InputStream in = new FileInputStream(file);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] chunk = new byte[4096];
                    int n;
                    while ((n = in.read(chunk)) != -1) {
                        out.write(chunk, 0, n);
                    }
                    in.close();
                    mScript = out.toString("utf-8");
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
        return mScript;
    }

    /**
     * Puts the script into the page when smart connect is on and a script has been fetched.
     */
    public void startNextAgent(LeWebView webView) {
        if (webView == null || !ExploreWindow.smartConnectPref.getBoolean()) {
            return;
        }
        String script = getScript();
        if (script != null && script.length() > 0) {
            LeJsInvoker.injectJsContent(webView, script, false);
        }
    }

    /**
     * The script already in a page stays until the page changes; with the setting off, no later
     * page gets it.
     */
    public void stopNextAgent(LeWebView webView) {
        Logger.d("next agent stopped");
    }

    /** Leaving read mode shows the page again, which gets the script again. */
    public void onReadModeExit() {
        LeExploreManager manager = LeControlCenter.getInstance().getCurrentExploreWrapper();
        if (manager != null) {
            startNextAgent(manager.getExploreView());
        }
    }

    /**
     * Asks the page for its title and URL; the answer comes back as a TYPE_WEBVIEW_DATA event.
     */
    public void injectJSToGetTitleAndUrl(LeWebView webView) {
        if (webView == null) {
            return;
        }
        LeJsInvoker.injectJsContent(webView, "window." + LeJsCallbacker.INTERFACE_NAME + " && window."
                + LeJsCallbacker.INTERFACE_NAME + ".onWebpageEvent(" + LeJsCallbacker.TYPE_WEBVIEW_DATA
                + ", JSON.stringify({title: document.title, url: location.href}));", false);
    }

    @Override
    protected boolean onRelease() {
        sInstance = null;
        return true;
    }
}
