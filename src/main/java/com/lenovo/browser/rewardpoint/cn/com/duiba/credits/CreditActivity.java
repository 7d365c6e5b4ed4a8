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

    private class MallBridge {
        @JavascriptInterface
        public void login() {
            if (creditsListener != null) {
                creditsListener.onLoginClick(webView, getIntent().getStringExtra("url"));
            }
        }

        @JavascriptInterface
        public void localRefresh(String credits) {
            if (creditsListener != null) {
                creditsListener.onLocalRefresh(webView, credits);
            }
        }

        @JavascriptInterface
        public void copyCode(String code) {
            if (creditsListener != null) {
                creditsListener.onCopyCode(webView, code);
            }
        }

        @JavascriptInterface
        public void share(String url, String thumbnail, String title, String subtitle) {
            if (creditsListener != null) {
                creditsListener.onShareClick(webView, url, thumbnail, title, subtitle);
            }
        }
    }
}
