package com.lenovo.browser;

import com.lenovo.webkit.LeWebView;

/**
 * A browser activity that shows one web view of its own (the light-app pages).
 */
public abstract class LeWebViewActivity extends LeBasicActivity {
    /** The web view the activity shows, or null before it is made. */
    protected abstract LeWebView getLiterWebView();
}
