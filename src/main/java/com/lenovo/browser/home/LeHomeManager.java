/*
 * Holds the home screen's shared view callbacks and runs the news-source and access-token startup
 * checks. Four views register their callback objects through the setters, and other code reads
 * them back through the getters, so each getter returns null until its setter has run.
 * initLeftListSource fetches the current news source, saves it to preferences when it changed,
 * and, when the source is "toutiao", checks the stored expiry. If that expiry is missing or past,
 * it starts a new access-token request.
 */
package com.lenovo.browser.home;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LeSharedPrefManager;

import unnamed.AccessTokenRequest;
import unnamed.HomeViewControl;
import unnamed.NewsContracts;
import unnamed.NewsSourceRequest;
import unnamed.PageScrollContract;
import unnamed.StatusBarContract;

public class LeHomeManager extends LeBasicManager {

    public static final String ACTION_VIEW_DETAIL = "com.lenovo.browser.action.VIEW_DETAIL";

    public static final String EXTRA_KEY_ID = "id";

    public static final String EXTRA_KEY_TYPE = "type";

    public static final String EXTRA_KEY_URL = "url";

    private static LeHomeManager sInstance;
    /**
     * Each of these four fields holds whatever object last registered through its setter; nothing
     * here clears them.
     */
    private HomeViewControl.HomeViewControlInterface mHomeViewControlInterface;
    private NewsContracts.NewsPresenter mNewsListViewControlInterface;
    private PageScrollContract.PageScrollListener mMainPageControlInterface;

    private StatusBarContract.StatusBarColorView mHeadGraphViewControlInterface;

    public static LeHomeManager getInstance() {
        // A new manager is created only when the field is null, so an existing instance is always
        // the one returned.
        if (sInstance == null || !sInstance.reuse()) {
            if (sInstance == null) {
                synchronized (LeHomeManager.class) {
                    sInstance = new LeHomeManager();
                }
            }
        }
        return sInstance;
    }

    private LeHomeManager() {
    }

    public void setHomeViewControlInterface(HomeViewControl.HomeViewControlInterface homeViewControlInterface) {
        this.mHomeViewControlInterface = homeViewControlInterface;
    }

    public HomeViewControl.HomeViewControlInterface getHomeViewControlInterface() {
        return mHomeViewControlInterface;
    }

    /**
     * @describe NewsListView 实现的接口
     */

    public void setNewsListViewControlInterface(NewsContracts.NewsPresenter newsListViewControlInterface) {
        this.mNewsListViewControlInterface = newsListViewControlInterface;
    }

    public NewsContracts.NewsPresenter getNewsListViewControlInterface() {
        return mNewsListViewControlInterface;
    }


    /**
     * @describe MainPageView 实现的接口
     */
    // <editor-fold desc="MainPageView Interface">

    public void setMainPageControlInterface(PageScrollContract.PageScrollListener mainPageControlInterface) {
        this.mMainPageControlInterface = mainPageControlInterface;
    }

    public PageScrollContract.PageScrollListener getMainPageControlInterface() {
        return mMainPageControlInterface;
    }
    // </editor-fold>


    /**
     * @describe HeadGraphView 实现的接口
     */
    // <editor-fold desc="HeadGraphView Interface">

    public void setHeadGraphViewControlInterface(StatusBarContract.StatusBarColorView headGraphViewControlInterface) {
        this.mHeadGraphViewControlInterface = headGraphViewControlInterface;
    }

    public StatusBarContract.StatusBarColorView getHeadGraphViewControlInterface() {
        return mHeadGraphViewControlInterface;
    }
    // </editor-fold>

    @Override
    protected boolean onRelease() {

        return super.onRelease();
    }


    public void initLeftListSource() {
        // The source request runs asynchronously and reports back through this listener.
        startLeftListSource(new NewsSourceRequest.SourceListener() {
            @Override
            public void onSource(String result) {
                // Reads the previously saved source so a changed result can be detected and
                // persisted before the token check.
                String sourceSp = LeSharedPrefManager.getFactory().getPreferences().getString(LeMainActivity.instance, "sp_news_source", "");
                if (!result.equals(sourceSp)) {
                    LeSharedPrefManager.getFactory().getPreferences().putString(LeMainActivity.instance, "sp_news_source", result);
                    // Only the "toutiao" source needs an access token, so other sources stop after
                    // being saved.
                    if (result.equals("toutiao")) {
                        initTypeSource(result);
                    }
                } else {
                    //是头条source
                    if (sourceSp.equals("toutiao")) {
                        // An unchanged "toutiao" source still runs the expiry check, so a token
                        // that expired since the last run is refreshed.
                        initTypeSource(sourceSp);
                    }
                }
            }

            // Failures are ignored, leaving the saved source and token as they were.
            @Override
            public void onError( String msg) {
            }
        });
    }

    private void initTypeSource(String sourceSp) {
        // Preferences are read through the activity instance, so nothing happens before the
        // activity exists.
        if (sourceSp.equals("toutiao") && LeMainActivity.instance != null) {
            String localToken = LeSharedPrefManager.getFactory().getPreferences().getString(LeMainActivity.instance, "access_token", "");
            String localExpires = LeSharedPrefManager.getFactory().getPreferences().getString(LeMainActivity.instance, "expires_in", "");
            long currentTime = System.currentTimeMillis();
            //如果过期时间为空|| 过期了
            if (localExpires.isEmpty() || (!localExpires.isEmpty() && currentTime > Long.parseLong(localExpires))) {
                initLeftListToken();
            }
        }
    }

    private void startLeftListSource(NewsSourceRequest.SourceListener listener) {
        // A fresh request object is built on each call and fired at once with the given listener.
        NewsSourceRequest request = new NewsSourceRequest();
        request.setListener2(listener);
        request.request();
    }

    public void initLeftListToken() {
       // The request is fired without keeping a reference to it, and nothing here reads its
       // result.
       new AccessTokenRequest().request();
    }

}
