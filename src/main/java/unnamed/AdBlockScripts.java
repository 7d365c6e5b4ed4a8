/*
 * Applies per-host ad-blocking rules from FilterRule to a LeWebView: CSS hiding, cookies,
 * localStorage entries and a script for bottom-fixed elements, plus an error-handler script. Each
 * method that takes a url resolves its host, asks FilterRule for that host's rules and returns
 * early when there are none. Script assets are read on first need and cached in static fields
 * shared by all web views.
 */
package unnamed;

import android.text.TextUtils;

import com.lenovo.webkit.LeCookieManager;
import com.lenovo.webkit.LeWebView;

import java.util.ArrayList;

public class AdBlockScripts {

    public static final String GMT_TIME_PLACEHOLDER = "$gmttime$";
    public static final String CSS_BLOCK_ASSET = "adterminator/cssblock";
    public static final String STORAGE_SCRIPT_FORMAT = "javascript: (function(){window.localStorage.setItem(%s)})()";
    public static final String HIDE_BOTTOM_FIXED_ASSET = "adterminator/hidebottomfixed";
    public static final String ONERROR_HANDLER_ASSET = "adterminator/onerrorhandler";

    public static String cssBlockScript = null;
    public static String hideBottomFixedScript = null;
    public static String onErrorScript = null;

    public static void injectCssBlock(LeWebView webView, String url) {
        if(webView==null||TextUtils.isEmpty(url))
            return;
        String css = FilterRule.buildCssStyles(com.lenovo.browser.core.utils.UrlUtils.getHost(url));
        if(TextUtils.isEmpty(css))
            return;
        // A null read leaves the cache null, so the next call reads the asset again. An empty
        // result is kept, and the isEmpty check below then skips injection on every later call.
        if(cssBlockScript==null){
            cssBlockScript = AssetLoader.readAsset(webView.getContext(), CSS_BLOCK_ASSET);
        }
        if(!TextUtils.isEmpty(cssBlockScript)){
            // The asset is used as a format string, and its %s is replaced by the host's CSS text,
            // so a literal percent sign in the asset must be written as %%.
            webView.evaluateJavascriptInIsolatedWorld(String.format(cssBlockScript,css),null,1);
        }
    }

    public static void setCookies(LeWebView webView, String url){
        if(webView==null||TextUtils.isEmpty(url))
            return;
        ArrayList<String> cookies = FilterRule.getCookieRules(com.lenovo.browser.core.utils.UrlUtils.getHost(url));
        if(cookies==null||cookies.size()<=0)
            return;
        for(String cookie : cookies){
            // Each rule makes its own call to currentTimeMillis, so $gmttime$ becomes epoch
            // milliseconds. For example, "t=$gmttime$" becomes "t=" followed by that digit string,
            // and values may differ slightly between rules.
            if (cookie!=null&&cookie.contains(GMT_TIME_PLACEHOLDER)){
                String time = String.valueOf(System.currentTimeMillis());
                cookie = cookie.replace(GMT_TIME_PLACEHOLDER,time);
            }
            LeCookieManager.setCookie(webView.getContext(),url,cookie);
        }
    }

    public static void injectStorageScripts(LeWebView webView,String url){
        if(webView==null||TextUtils.isEmpty(url))
            return;
        ArrayList<String> storages = FilterRule.getLocalRules(com.lenovo.browser.core.utils.UrlUtils.getHost(url)) ;
        if(storages==null||storages.size()<=0)
            return;
        for(String storage:storages){
            if (storage!=null&&storage.contains(GMT_TIME_PLACEHOLDER)){
                String time = String.valueOf(System.currentTimeMillis());
                storage = storage.replace(GMT_TIME_PLACEHOLDER,time);
            }
            // The rule text goes inside the setItem parentheses as it is, so a rule such as
            // 'k','v' yields javascript: (function(){window.localStorage.setItem('k','v')})().
            webView.evaluateJavascriptInIsolatedWorld(String.format(STORAGE_SCRIPT_FORMAT,storage),null,1);
        }
    }

    public static void injectHideBottomFixed(LeWebView webView,String url){
        if(webView==null||TextUtils.isEmpty(url))
            return;
        if(!FilterRule.isBottomFixed(com.lenovo.browser.core.utils.UrlUtils.getHost(url)))
            return;
        if(hideBottomFixedScript==null){
            hideBottomFixedScript = AssetLoader.readAsset(webView.getContext(),HIDE_BOTTOM_FIXED_ASSET);
        }
        if(!TextUtils.isEmpty(hideBottomFixedScript)){
            webView.evaluateJavascriptInIsolatedWorld(hideBottomFixedScript, null, 1);
        }
    }

    public static void injectErrorHandler(LeWebView webView){
        if(webView==null)
            return;
        if(onErrorScript==null){
            onErrorScript = AssetLoader.readAsset(webView.getContext(),
                    ONERROR_HANDLER_ASSET);
        }
        webView.evaluateJavascriptInIsolatedWorld(onErrorScript, null, 1);
    }

}
