/*
 * Customization for the CUCC operator, where the home screen is a web view showing a start page.
 * addHomeView builds that view through LeCommonProcessor and keeps it, and the home-click, refresh
 * and back hooks then act on it, so they do nothing until addHomeView has succeeded. The start
 * page is the one saved through the default-page setting, falling back to START_URL. Navigations
 * inside the home view stay there only for urls in unLoadUrl or, once recorded, the saved start
 * page's redirects.
 */
package com.lenovo.browser.custom;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.browser.R;
import com.lenovo.browser.explornic.ExploreWebViewListener;
import com.lenovo.browser.favorite.AddBookmarkView;
import com.lenovo.browser.settinglite.SettingItem;
import com.lenovo.browser.window.SwipeContentView;
import com.lenovo.webkit.LeWebView;

import java.util.ArrayList;
import java.util.List;

import unnamed.IntPair;
import unnamed.MainPageDbHelper;
import unnamed.PermissionHintDialog;

public class LeCUCCProcessor extends LeBasicProcessor implements CustomProcessor {

    private static final String START_URL = "http://www.wo.com.cn";
    private static final String[] OVERRIDE_URLS = {
            "http://box.10155.com/Club/portal/count.do?",
            "http://ivod.itv.wo.com.cn/",
    };
    private SwipeContentView mContentView;
    private LeWebView mExploreView;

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
        IntPair data = new IntPair();
        data.setFirst(R.array.bookmarks_title_cucc);
        data.setSecond(R.array.bookmarks_url_cucc);
        return data;
    }

    @Override
    public boolean shouldAddBookmark(String title, String url, AddBookmarkView dialog) {
        return LeCommonProcessor.shouldAddBookmark(title, url, dialog);
    }

    @Override
    public List<SettingItem> getSettingItemList(SettingItem.ItemLayoutParams params) {
        // Only the JavaScript switch is offered; the cookie switch that LeCommonProcessor can
        // build is not added here.
        List<SettingItem> list = new ArrayList<>();
        list.add(LeCommonProcessor.createJavascriptItem(params));
        return list;
    }

    @Override
    public SettingItem createDefalutPageItem(SettingItem.ItemLayoutParams params) {
        return LeCommonProcessor.createDefalutPageItem(params);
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
     * Returns false when the start page is empty, in which case LeCommonProcessor adds no view and
     * mExploreView becomes null.
     */
    @Override
    public boolean addHomeView(SwipeContentView root) {
        mContentView = root;
        mExploreView = LeCommonProcessor.addHomeView(root, getStartPage(), unLoadUrl);
        return mExploreView != null;
    }

    /**
     * Prefers the page saved by the default-page setting; START_URL is used only while nothing is
     * saved.
     */
    protected String getStartPage() {
        String start = LeCommonProcessor.loadStartPage();
        return start == null ? START_URL : start;
    }

    @Override
    public boolean shouldHideAddToHome() {
        return true;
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
    public boolean showToastToDownload(Context context, String url) {
        return false;
    }

    @Override
    public boolean adjustHomeGridItem(List<MainPageDbHelper.HomeGridItem> result) {
        return false;
    }

    /**
     * Urls that count as the home page itself: they are passed as the redirect list to the home
     * view and checked by isLoadUrl. Field initializers run before any method, so the array is
     * ready when addHomeView uses it.
     */
    private final String[] unLoadUrl = {
            START_URL,
            "http://android.wo.com.cn/zn/index.jsp",
            "http://android.wo.com.cn/",
    };

    /**
     * Consumes the home click only when the home view has left its start page; e.g. after a link
     * inside the view, the current url matches no known page, so the start page is loaded and true
     * returned.
     */
    @Override
    public boolean shouldHandleHomeClick() {
        if (mExploreView != null && isLoadUrl(mExploreView.getCurrUrl())) {
            mExploreView.loadUrl(getStartPage());
            return true;
        }
        return false;
    }

    /**
     * Returns true when the start page must be reloaded: an empty url, or any url other than the
     * unLoadUrl entries and the current start page.
     */
    private boolean isLoadUrl(String currUrl) {
        if (TextUtils.isEmpty(currUrl)) {
            return true;
        }

        for (int i = 0; i < unLoadUrl.length; i++) {
            if (unLoadUrl[i].equals(currUrl)) {
                return false;
            }
        }

        if (currUrl.equals(getStartPage())) {
            return false;
        }

        return true;
    }

    @Override
    public boolean refreshInHome() {
        if (mExploreView == null) {
            return false;
        }
        mExploreView.reload();
        return true;

    }

    @Override
    public boolean goBackInHome() {
        return mExploreView != null && mExploreView.goBack();
    }

    @Override
    public boolean shouldOverrideUrlLoading(LeWebView view, String url, ExploreWebViewListener listener) {
        return false;
    }

    @Override
    public boolean isZukCustom() {
        return false;
    }

    @Override
    public PermissionHintDialog createAuthorityDialog() {
        return null;
    }
}
