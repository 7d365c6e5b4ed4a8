package com.lenovo.browser.titlebar;

/**
 * Receives a keyword that the search page submits, to be searched with the selected engine.
 */
public interface SearchListener {
    void onSearch(String keyword);
}
