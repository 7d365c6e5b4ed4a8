// Stand-in for the Mercury web engine (com.melsaro.webkit): WebHistoryItem, one page of a
// WebView's history.
package com.melsaro.webkit;

public class WebHistoryItem {
    private final String mUrl;
    private final String mTitle;

    WebHistoryItem(String url, String title) {
        mUrl = url;
        mTitle = title;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getOriginalUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }
}
