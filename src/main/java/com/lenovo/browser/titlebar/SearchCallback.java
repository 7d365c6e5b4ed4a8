package com.lenovo.browser.titlebar;

/**
 * Receives what the address bar and its suggestion list submit: typed text, a chosen suggestion's
 * URL or a URL to load. All of them go to onSearch unless an implementation tells them apart.
 */
public interface SearchCallback {
    void onSearch(String keyword);

    default void onItemSelected(String url) {
        onSearch(url);
    }

    default void loadUrl(String url) {
        onSearch(url);
    }
}
