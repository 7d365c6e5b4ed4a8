package com.lenovo.browser;

import android.view.View;

import com.lenovo.webkit.LeWebView;

/**
 * A browser activity that shows one web view of its own (the light-app pages).
 */
public abstract class LeWebViewActivity extends LeBasicActivity {
    /** The web view the activity shows, or null before it is made. */
    protected abstract LeWebView getLiterWebView();

    /** The view that holds the activity's page, or null before it is made. */
    public abstract View getContentView();

    /** The activity's custom view is the view that holds its page. */
    @Override
    public View getCustomView() {
        return getContentView();
    }

    /** Pauses the web view (detaches it) or resumes it; nothing while there is none. */
    public void setWebViewPaused(boolean paused) {
        LeWebView webView = getLiterWebView();
        if (webView == null) {
            return;
        }
        if (paused) {
            webView.dettach();
        } else {
            webView.attach();
        }
    }
}
