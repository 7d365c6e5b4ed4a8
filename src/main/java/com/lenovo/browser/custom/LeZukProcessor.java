/*
 * Processor chosen by LeCustomManager's device model test: it adds none of the home view, bookmark
 * or settings customizations and answers false or null to those hooks. Through LeCustomManager it
 * differs from having no processor in three ways: isZukCustom reports true, createAuthorityDialog
 * supplies a PermissionHintDialog, and shouldAddBookmark returns false where the manager's
 * no-processor default is true.
 */
package com.lenovo.browser.custom;

import android.content.Context;

import com.lenovo.browser.explornic.ExploreWebViewListener;
import com.lenovo.browser.favorite.AddBookmarkView;
import com.lenovo.browser.settinglite.SettingItem;
import com.lenovo.browser.window.SwipeContentView;
import com.lenovo.webkit.LeWebView;

import java.util.List;

import unnamed.IntPair;
import unnamed.MainPageDbHelper;
import unnamed.PermissionHintDialog;

public class LeZukProcessor extends LeBasicProcessor implements CustomProcessor {
    @Override
    public boolean loadDefaultPage() {
        return false;
    }

    @Override
    public boolean freshHomepage() {
        return false;
    }

    @Override
    public IntPair getBookmarkData() {
        return null;
    }

    @Override
    public boolean shouldAddBookmark(String title, String url, AddBookmarkView dialog) {
        return false;
    }

    @Override
    public List<SettingItem> getSettingItemList(SettingItem.ItemLayoutParams params) {
        return null;
    }

    @Override
    public SettingItem createDefalutPageItem(SettingItem.ItemLayoutParams params) {
        return null;
    }

    @Override
    public boolean registerJsCallback() {
        return false;
    }

    @Override
    public boolean unregisterJsCallback() {
        return false;
    }

    /**
     * No home view is built, so the refresh, back and home-click hooks below have nothing to act
     * on and also return false.
     */
    @Override
    public boolean addHomeView(SwipeContentView root) {
        return false;
    }

    @Override
    public boolean shouldHideAddToHome() {
        return false;
    }

    @Override
    public boolean releaseHomeView(SwipeContentView root) {
        return false;
    }

    @Override
    public boolean showAddBookmarkMenu(int x, int y) {
        return false;
    }

    @Override
    public boolean showToastToDownload(Context c, String url) {
        return false;
    }

    @Override
    public boolean adjustHomeGridItem(List<MainPageDbHelper.HomeGridItem> result) {
        return false;
    }

    @Override
    public boolean shouldHandleHomeClick() {
        return false;
    }

    @Override
    public boolean refreshInHome() {
        return false;
    }

    @Override
    public boolean goBackInHome() {
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(LeWebView view, String url,ExploreWebViewListener listener) {
        return false;
    }

    @Override
    public boolean isZukCustom() {
        return true;
    }

    /**
     * Builds a new dialog from the shared context on each call; showing it is left to the caller.
     */
    @Override
    public PermissionHintDialog createAuthorityDialog() {
        return new PermissionHintDialog(sContext);
    }
}
