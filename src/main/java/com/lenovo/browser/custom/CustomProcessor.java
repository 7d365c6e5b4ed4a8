/*
 * Declares the hooks a device- or operator-specific customization supplies to the browser: home
 * view setup and navigation, bookmark seeding, settings items, JS callback registration and a
 * permission dialog. LeCustomManager picks one implementation when it is constructed and forwards
 * each of its calls to it, substituting a fixed default when none was picked.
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

public interface CustomProcessor {
    boolean loadDefaultPage();

    boolean freshHomepage();

    /**
     * Returns a pair of array resource ids, titles first and urls second, as LeCUCCProcessor
     * builds it; LeZukProcessor returns null.
     */
    IntPair getBookmarkData();

    boolean shouldAddBookmark(String title, String url, AddBookmarkView dialog);

    boolean showAddBookmarkMenu(int x, int y);

    boolean showToastToDownload(Context context, String url);

    List<SettingItem> getSettingItemList(SettingItem.ItemLayoutParams params);

    SettingItem createDefalutPageItem(SettingItem.ItemLayoutParams params);

    boolean registerJsCallback();

    boolean unregisterJsCallback();

    boolean addHomeView(SwipeContentView mContentView);

    boolean shouldHideAddToHome();

    boolean releaseHomeView(SwipeContentView mContentView);

    boolean adjustHomeGridItem(List<MainPageDbHelper.HomeGridItem> result);

    boolean shouldHandleHomeClick();

    boolean refreshInHome();

    boolean goBackInHome();

    boolean shouldInitExplorerEarly();

    boolean shouldShowIntro();

    boolean shouldOverrideUrlLoading(LeWebView view, String url,ExploreWebViewListener listener);

    boolean isZukCustom();

    PermissionHintDialog createAuthorityDialog();
}
