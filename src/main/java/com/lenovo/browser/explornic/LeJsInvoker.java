/*
 * Runs JavaScript in web views in two ways. Registered injectors, whose condition and URL pattern
 * decide what script to add while a page loads, are walked by the loading task that createJsTask
 * supplies; each injector injects an asset file, inline code or the ad-block script. Calls to the
 * page function onGreenTeaEvent(type, 'param') escape the parameter for a single-quoted JS string.
 * Asset files are read once and cached by path in a static map. Script is run through
 * evaluateJavascript when the device supports it and through a javascript: URL otherwise.
 */
package com.lenovo.browser.explornic;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.adblock.LeAdBlockManager;
import com.lenovo.browser.core.INoProGuard;
import com.lenovo.browser.core.utils.DeviceInfo;
import com.lenovo.webkit.LeValueCallback;
import com.lenovo.webkit.LeWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AssetLoader;

public class LeJsInvoker extends LeBasicContainer implements INoProGuard {
    private static final String FUNCTION_NAME = "onGreenTeaEvent";
    private static final int TYPE_JS_INVOKE_ADDTOUCHLISTENER = 2;
    private static final int TYPE_JS_INVOKE_HIDEBODY = 4;
    private static final int TYPE_JS_INVOKE_NOTIFYAPPADDED = 10;
    private static final int TYPE_JS_INVOKE_SHOWBODY = 3;
    private static final int TYPE_JS_INVOKE_TEST = 1;
    public static final int TYPE_NOTIFY_DOWNLOAD_AND_INSTALL = 20;
    /**
     * Cache of asset file contents keyed by path; entries are never removed.
     */
    private static Map<String, String> assertContentMap = new HashMap();
    /**
     * Created on first registration; null means nothing has been registered.
     */
    private static List<JsInjector> sJsInjectorList;

    public interface InjectCondition {
        boolean isSatisfied();
    }

    static class LeJsEngine extends LeBasicContainer {
        private static final String JS_PREFIX = "javascript:";

        LeJsEngine() {
        }

        public static void injectJs(LeWebView webView, String code, boolean ignoreJavascriptEnabled) {
            // A missing view or missing code is skipped silently; invokeFunction makes no such
            // check.
            if (webView != null && code != null) {
                executeJs(webView, code, ignoreJavascriptEnabled);
            }
        }

        public static void invokeFunction(LeWebView webView, String code, boolean ignoreJavascriptEnabled) {
            executeJs(webView, code + ";", ignoreJavascriptEnabled);
        }

        private static void executeJs(LeWebView webView, String code, boolean ignoreJavascriptEnabled) {
            // The fallback path loads the code as a javascript: URL.
            if (!DeviceInfo.canEvaluateJavascript()) {
                webView.loadUrl(JS_PREFIX + code);
            } else {
                webView.evaluateJavascript(code, new LeValueCallback() {
                    @Override
                    public void onReceiveValue(Object o) {
                        // The result goes to an empty handler, so values returned by the script
                        // are discarded.
                        onResult((String) o);
                    }
                    public void onResult(String result) {
                    }
                });
            }
        }
    }

    public static class JsInjector {
        boolean adBlockEnabled;
        InjectCondition condition;
        String jsContent;
        String jsFile;
        String urlPattern;

        public JsInjector(String pattern, String jsFile, String jsContent, InjectCondition condition, boolean adBlockEnabled) {
            this.urlPattern = pattern;
            this.jsFile = jsFile;
            this.jsContent = jsContent;
            this.condition = condition;
            this.adBlockEnabled = adBlockEnabled;
        }
    }

    public static void registerJsInjector(JsInjector injector) {
        if (sJsInjectorList == null) {
            sJsInjectorList = new ArrayList();
        }
        // No duplicate check: registering the same injector twice injects it twice.
        sJsInjectorList.add(injector);
    }

    public static LeExploreManager.LoadingTask createJsTask() {
        return new LeExploreManager.LoadingTask() {
            @Override
            public boolean execute(LeWebView webView, String url, boolean isMainFrame) {
                boolean handled = false;
                // Injection happens only when the base task reports it handled the load, and
                // handled is then true whatever the injectors do.
                if (super.execute(webView, url, isMainFrame)) {
                    handled = true;
                    if (LeJsInvoker.sJsInjectorList != null) {
                        Iterator<JsInjector> it = LeJsInvoker.sJsInjectorList.iterator();
                        while (it.hasNext()) {
                            // Every injector is tried and its boolean result is unused;
                            // isMainFrame is passed on as the ignore flag.
                            if (LeJsInvoker.injectJs(webView, url, it.next(), isMainFrame)) {
                            }
                        }
                    }
                }
                return handled;
            }
        };
    }

    private static boolean injectJs(LeWebView webView, String url, JsInjector injector, boolean ignore) {
        if ((injector.condition == null || injector.condition.isSatisfied()) && url != null && (injector.urlPattern == null || url.matches(injector.urlPattern))) {
            // Each injector does only one thing, in this priority: file, then inline content, then
            // the ad-block script.
            if (injector.jsFile != null) {
                injectJsFile(webView, injector.jsFile, ignore);
                return true;
            } else if (injector.jsContent != null) {
                injectJsContent(webView, injector.jsContent, ignore);
                return true;
            } else if (injector.adBlockEnabled) {
                LeAdBlockManager.getInstance().injectAdBlockJs(webView, url, ignore);
                return true;
            }
        }
        return false;
    }

    public static void injectJsContent(LeWebView webView, String content, boolean ignore) {
        LeJsEngine.injectJs(webView, content, ignore);
    }

    public static void injectJsFile(LeWebView webView, String jsFile, boolean ignore) {
        LeJsEngine.injectJs(webView, getContent(jsFile), ignore);
    }

    private static String getContent(String path) {
        // Cached content is reused; the first request reads the asset and stores it.
        String content = assertContentMap.get(path);
        if (content != null) {
            return content;
        }
        content = loadContent(path);
        assertContentMap.put(path, content);
        return content;
    }

    private static String loadContent(String path) {
        // sContext is inherited from LeBasicContainer.
        return AssetLoader.readAssetFile(sContext, path);
    }

    public static void notifyAppAdded(LeWebView webView, String content, boolean ignore) {
        invokeGreenTeaEvent(webView, TYPE_JS_INVOKE_NOTIFYAPPADDED, content, ignore);
    }

    public static void addTouchListener(LeWebView webView, boolean ignore) {
        invokeGreenTeaEvent(webView, TYPE_JS_INVOKE_ADDTOUCHLISTENER, "", ignore);
    }

    public static void showBody(LeWebView webView, boolean ignore) {
        invokeGreenTeaEvent(webView, TYPE_JS_INVOKE_SHOWBODY, "", ignore);
    }

    public static void hideBody(LeWebView webView, boolean ignore) {
        invokeGreenTeaEvent(webView, TYPE_JS_INVOKE_HIDEBODY, "", ignore);
    }

    public static void test(LeWebView webView, boolean ignore) {
        invokeGreenTeaEvent(webView, TYPE_JS_INVOKE_TEST, "", ignore);
    }

    public static void invokeGreenTeaEvent(LeWebView webView, int type, String param, boolean ignore) {
        LeJsEngine.invokeFunction(webView, formFunction(type, param), ignore);
    }

    private static String formFunction(int type, String param) {
        // Type 10 with param it's gives onGreenTeaEvent(10, 'it\'s'), and invokeFunction then
        // appends ";". A null param becomes the text null inside the quotes.
        return FUNCTION_NAME + ("(" + type + ", '" + escapeJsString(param) + "')");
    }

    private static String escapeJsString(String s) {
        if (s == null) {
            return null;
        }
        // Sixteen extra characters of capacity leave room for escapes.
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Quotes and backslash get a leading backslash so they cannot end the string literal.
            if (c == '\'' || c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == 0x2028 || c == 0x2029 || c == '%' || c == '<' || c == '>') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
