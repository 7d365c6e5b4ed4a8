package com.lenovo.browser.rewardpoint.cn.com.duiba.credits;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The points mall: a page opened at the "url" extra, with the "navColor" extra as its background
 * until the page draws. The page talks to the app through the "duiba_app" script object, whose
 * calls go to creditsListener.
 */
public class CreditActivity extends Activity {
    public interface CreditsListener {
        void onShareClick(WebView webView, String shareUrl, String shareThumbnail, String shareTitle, String shareSubtitle);

        void onCopyCode(WebView webView, String code);

        void onLocalRefresh(WebView webView, String credits);

        void onLoginClick(WebView webView, String currentUrl);
    }

    public static CreditsListener creditsListener;

    private static final List<CreditActivity> sOpened = new ArrayList<CreditActivity>();

    private WebView webView;

    /** Closes every open mall page. */
    public static void finishUpActivity() {
        for (CreditActivity activity : new ArrayList<CreditActivity>(sOpened)) {
            activity.finish();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sOpened.add(this);
        webView = new WebView(this);
        String navColor = getIntent().getStringExtra("navColor");
        if (!TextUtils.isEmpty(navColor)) {
            webView.setBackgroundColor(Color.parseColor(navColor));
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new MallBridge(), "duiba_app");
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        sOpened.remove(this);
        super.onDestroy();
    }

    /**
     * The page calls these on the WebView's own thread; each goes on to the listener on the main
     * thread, which the listeners' dialogs and pages need. A login names the page shown then.
     */
    private class MallBridge {
        @JavascriptInterface
        public void login() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (creditsListener != null) {
                        creditsListener.onLoginClick(webView, webView.getUrl());
                    }
                }
            });
        }

        @JavascriptInterface
        public void localRefresh(final String credits) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (creditsListener != null) {
                        creditsListener.onLocalRefresh(webView, credits);
                    }
                }
            });
        }

        @JavascriptInterface
        public void copyCode(final String code) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (creditsListener != null) {
                        creditsListener.onCopyCode(webView, code);
                    }
                }
            });
        }

        @JavascriptInterface
        public void share(final String url, final String thumbnail, final String title, final String subtitle) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (creditsListener != null) {
                        creditsListener.onShareClick(webView, url, thumbnail, title, subtitle);
                    }
                }
            });
        }
    }
}
