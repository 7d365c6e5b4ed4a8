/*
 * Answers title-bar callbacks by opening one of two full-screen input pages through
 * LeControlCenter. showSuggest puts the given URL into the suggest view, while showSearch opens
 * the search panel on an empty suggest query and selects its first group. Both first init a shared
 * manager singleton, show its view, toggle the soft keyboard and call onShown. onTitleBarClick
 * leads to the suggest page and startInput to the search page; the other callbacks are empty.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lenovo.browser.center.LeControlCenter;

import unnamed.PageTransition;

public class BaseSuggestController implements TitleBarCallback {
    protected Context context;
    
    public BaseSuggestController(Context context) {
        this.context = context;
    }

    @Override
    public void onPointSelected(Point point) {
    }

    @Override
    public void showSuggest(String url) {
        LeSuggestManager suggestManager = LeSuggestManager.getInstance();
        // The shared manager is initialised with this controller's context on every show, before
        // its view is fetched.
        suggestManager.init(context);
        SuggestTitleBarView searchView = suggestManager.getSuggestView();
        searchView.setUrlText(url);
        showFullScreen(searchView, searchView.createFullScreenCallback(), searchView.getToolbar());
        // toggleSoftInput flips the keyboard rather than forcing it open, so the keyboard appears
        // only if it was hidden when the page opened.
        toggleKeyboard();
        searchView.getSuggestTitlebar().getEditTextView().requestFocus();
        searchView.onShown();
    }

    /**
     * A click on the title bar opens the suggest page with the text that the bar picked.
     */
    @Override
    public void onTitleBarClick(String url) {
        showSuggest(url);
    }

    @Override
    public void showSearch(String keyword) {
        LeSearchManager searchManager = LeSearchManager.getInstance();
        searchManager.init(context);
        searchManager.generateSuggest("");
        SearchPanel searchView = searchManager.getSearchView();
        // The search panel gets no toolbar, unlike the suggest page, which passes its quick-input
        // toolbar.
        showFullScreen(searchView, searchView.createAnimatedCallback(), null);
        toggleKeyboard();
        searchView.onShown();
        searchView.setSelectedGroup(0);
    }

    /**
     * Starts typing a search or an address: the search page comes up with the keyboard.
     */
    public void startInput(String text) {
        showSearch(text);
    }

    /**
     * Duplicate handling is left to showFullScreenAvoidDuplicate; toolbar may be null.
     */
    protected void showFullScreen(View view, PageTransition.FeatureViewCallback callback, View toolbar) {
        LeControlCenter.getInstance().showFullScreenAvoidDuplicate(view, callback, toolbar);
    }

    protected void toggleKeyboard() {
        ((InputMethodManager) context.getSystemService("input_method")).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onUrlChanged(String url, String title) {

    }

    @Override
    public void attachView(TitleBarView view) {

    }

    @Override
    public void onEvent(int event, Object data) {
    }

}
