/*
 * Interface through which a title bar passes user actions and page changes to a controller;
 * BaseSuggestController implements it, turning suggest and search requests into full-screen input
 * pages.
 */
package com.lenovo.browser.titlebar;

import android.graphics.Point;

public abstract interface TitleBarCallback {
    public abstract void attachView(TitleBarView view);

    public abstract void showSuggest(String url);

    public abstract void onTitleBarClick(String url);

    public abstract void onUrlChanged(String url, String title);

    public abstract void showSearch(String keyword);

    public abstract void onEvent(int event, Object data);
    
    public abstract void onPointSelected(Point point);
}
