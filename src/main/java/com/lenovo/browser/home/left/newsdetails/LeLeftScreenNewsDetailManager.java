/*
 * Owns the full-screen news detail screen and the pager adapter behind it. showNewsDetailView
 * creates both on its first call and reuses them after that, always leaving the adapter with the
 * single given item at page 0. The other methods find the current page by going from pager index
 * to fragment to web view, and use that page for back handling, sharing, comment scripts and
 * attaching the view. Edit-comment, toolbar and comment-count calls use the view without a null
 * check, so showNewsDetailView must run first. onRelease clears the singleton, so the next
 * getInstance builds a new manager without a view.
 */
package com.lenovo.browser.home.left.newsdetails;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ActivityStateHelper;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.UrlUtils;
import com.lenovo.browser.download.facade.LeDownloadManager;
import com.lenovo.browser.explornic.LeJsInvoker;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.video.MeVideoManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import unnamed.NewsItem;
import unnamed.PageTransition;

public class LeLeftScreenNewsDetailManager extends LeBasicManager {

    public static volatile LeLeftScreenNewsDetailManager sInstance;
    private NewsPagerAdapter mContentPageAdapter;
    private NewsDetailView2 mContentView;
    private NewsDetailView mCommentsView;

    LeLeftScreenNewsDetailManager() {

    }

    /**
     * Double-checked locking on the volatile field creates at most one instance, even when threads
     * race.
     */
    public static LeLeftScreenNewsDetailManager getInstance() {
        if (sInstance == null)
            synchronized (LeLeftScreenNewsDetailManager.class) {
                if (sInstance == null) {
                    sInstance = new LeLeftScreenNewsDetailManager();
                }
            }
        return sInstance;
    }

    /**
     * The view and adapter are created together, so the adapter is non-null whenever the view is.
     * Returns null when no detail screen exists or no fragment sits at the current index.
     */
    public LeWebView getCurrWebView() {
        LeWebView ret = null;
        if (mContentView != null) {
            int currIdx = mContentView.getViewPager().getCurrentItem();
            NewsDetailFragment frag = mContentPageAdapter.getFragmentAt(currIdx);
            if (frag != null) {
                ret = frag.getWebView();
            }
        }
        return ret;
    }

    public NewsDetailFragment getCurrentFragment(){
        NewsDetailFragment frag = null;
        if (mContentView != null) {
            int currIdx = mContentView.getViewPager().getCurrentItem();
            frag = mContentPageAdapter.getFragmentAt(currIdx);
        }
        return frag;
    }

    /**
     * Defaults to true when there is no view or fragment. shouldIntercept negates this value, so
     * the back transition is intercepted only when the current fragment reports it cannot go back.
     */
    public boolean isCanGoBackOnImage() {
        boolean ret = true;
        if (mContentView != null) {
            int currIdx = mContentView.getViewPager().getCurrentItem();
            NewsDetailFragment frag = mContentPageAdapter.getFragmentAt(currIdx);
            if (frag != null) {
                ret = frag.canGoBack();
            }
        }
        return ret;
    }

    public void resetCanGoBackStatus() {
        if (mContentView != null) {
            int currIdx = mContentView.getViewPager().getCurrentItem();
            NewsDetailFragment frag = mContentPageAdapter.getFragmentAt(currIdx);
            if (frag != null) {
                frag.dismissDetail();
            }
        }
    }

    /**
     * Restores the status bar and hides the comment editor first. The adapter's pages are cleared
     * 100 ms later on the UI thread instead of right away.
     */
    private void beforeBackFull() {
        StatusBarUtil.refreshStatusBar();
        getInstance().hideEditCommentView(true);
        LeControlCenter.getInstance().showStatusBar();
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                if (mContentPageAdapter != null) {
                    mContentPageAdapter.clear();
                }
            }
        }, 100L);
    }

    public void share(NewsItem news) {
        if (news != null) {
            String newsUrl = news.getUrl();
            String title = news.getTitle();
            // Sharing needs both a title and a URL. The current web view, which may be null, is
            // passed along with them.
            if (newsUrl != null && title != null) {
                LeShareManager.getInstance().share(title, newsUrl, getCurrWebView());
            }
        }
    }

    public void showNewsDetailView(NewsItem ni) {
        if (ni != null) {
            // The first call builds the view and its adapter. Later calls reuse them, swap in the
            // new item and request a relayout.
            if (mContentView == null) {
                mContentView = new NewsDetailView2(sContext, ni);
                mContentPageAdapter = new NewsPagerAdapter(LeControlCenter.getInstance().getFragmentManager());
                mContentView.getViewPager().setAdapter(mContentPageAdapter);
            } else {
                mContentView.setNewsItem(ni);
                mContentView.requestLayout();
            }
            // Clearing before adding leaves exactly one page, so page 0 is always the item passed
            // in.
            mContentPageAdapter.clear();
            mContentPageAdapter.addItem(ni);

            PageTransition.PageTransitionListener pageTransitionListener = new PageTransition.PageTransitionListener() {
                @Override
                public void onBackClick(View v) {
                    beforeBackFull();
                }

                @Override
                public void onTransitionEnd() {
                    // Attaching the web view is delayed 50 ms after the transition ends and reads
                    // the current page again at that point.
                    LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            LeWebView currView = getCurrWebView();
                            if (currView != null) {
                                currView.attach();
                            }
                        }
                    }, 50L);
                }

                @Override
                public boolean isLocked() {
                    return false;
                }

                @Override
                public boolean shouldIntercept(boolean back) {
                    return !isCanGoBackOnImage();
                }

                @Override
                public void onPageReset() {
                    resetCanGoBackStatus();
                }
            };
            LeControlCenter.getInstance().showFullScreen(mContentView, pageTransitionListener, true, null);
            mContentView.getViewPager().setCurrentItem(0);
        }
    }

    public void showCommentsView(NewsItem ni, boolean useGivenNews) {
        // Each call builds a new comments view and replaces the stored reference.
        mCommentsView = new NewsDetailView(sContext, ni, useGivenNews);
        LeControlCenter.getInstance().showFullWebView(mCommentsView.getFeatureCallback(), true);
    }

    public void showEditCommentView(String informationId, Integer informationType) {
        mContentView.showEditComment(informationId, informationType);
    }

    public void hideEditCommentView(boolean animation) {
        mContentView.hideEditComment(animation);
    }

    public void enableCommentButton() {
        mContentView.refreshToolBar();
    }

    public void showComments() {
        String script = "window.gtb.goToComment()";
        // Runs the page's goToComment function in the current web view, so it does nothing useful
        // while getCurrWebView returns null.
        LeJsInvoker.injectJsContent(LeLeftScreenNewsDetailManager.getInstance().getCurrWebView(), script, false);
    }

    public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The download is handed to the download manager, then the media player is moved.
        LeDownloadManager.getInstance().download(downloadUrl, null,
                userAgent, contentDisposition, mimetype, contentLength, null, true);
        MeVideoManager.getInstance().relocateMediaPlayer();
    }

    public boolean shouldDownload(Context ctx, final String url, String lastUrl, long downloadStartTime, long currTime) {
        if (ActivityStateHelper.isAvailable(ctx)) {
            // Allows a download only if the activity is available and a previous URL exists, and
            // only if the URL differs or at least 1500 ms have passed. For the same URL started at
            // 1000, a current time of 2200 gives 1200 and is refused, while 2600 is allowed.
            return (lastUrl != null
                    && (!(url.equals(lastUrl)) || (currTime - downloadStartTime) >= 1500L));
        }
        return false;
    }

    @Override
    protected boolean onRelease() {
        sInstance = null;
        return true;
    }

    public void setStatusBarIcon(boolean isDarkIcon) {
        // Before KitKat the icon colour is left unchanged.
        if (!StatusBarUtil.isKitKatOrLater()) {
            return;
        }
        // Custom and night themes force dark icons whatever the caller passed.
        if (LeThemeManager.getInstance().isCustomTheme()){
            isDarkIcon = true;
        }
        if (LeThemeManager.getInstance().isNightTheme()){
            isDarkIcon = true;
        }

        StatusBarUtil.setStatusBarIconColor(LeMainActivity.instance, isDarkIcon);
    }

    public boolean isImageModel(NewsItem newsItem) {
        // With an item, a type code of 3 means image news. With null, the answer comes from the
        // current view, which must already exist.
        return newsItem != null ? newsItem.typeCode() == 3 : mContentView.isImageNews();
    }

    public boolean isAdModel(NewsItem newsItem) {
        // An item counts as an ad when its source text contains "广告". With null, the answer comes
        // from the current view.
        return newsItem != null ? newsItem.getSource().contains("广告") : mContentView.isAdNews();
    }

    public void setCommentCount(String num) {
        mContentView.setCommentCount(num);
    }

    //处理id被编码了的情况
    public String getIdInUrl(String url) {
        // Returns null when the URL has no query parameters or no id parameter.
        String dId = null;
        Map<String, String> urlParams = UrlUtils.parseQueryParams(url);
        if (urlParams != null) {
            dId = urlParams.get("id");
            if (!TextUtils.isEmpty(dId)) {
                try {
                    // URLDecoder also turns "+" into a space; for example "a%2Fb" becomes "a/b".
                    // If decoding throws, the raw value is returned.
                    dId = URLDecoder.decode(dId, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return dId;
    }

}
