/*
 * Ties the reward-point features to one manager. It owns a presenter that views bind to, shows a
 * full-screen points view, and opens the points mall in CreditActivity with the user's token
 * appended to the mall URL. The mall's callbacks are installed on a static listener before each
 * launch. A login request from the mall saves the current page in sCurrentUrl, closes the activity
 * and starts login, and startTargetActivity can later reopen the mall at that page. Mall refresh
 * callbacks refresh the points view only while it is on screen.
 */
package com.lenovo.browser.rewardpoint;

import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.utils.UrlUtils;
import com.lenovo.browser.login.LeLoginManager;
import com.lenovo.browser.rewardpoint.cn.com.duiba.credits.CreditActivity;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.usercenter.LeUserCenterManager;

import unnamed.ApiConfig;
import unnamed.PageTransition;
import unnamed.RewardCallbacks;
import unnamed.RewardPointPresenter;
import unnamed.RewardPointView;

public class LeRewardPointManager extends LeBasicManager {
    private static LeRewardPointManager sInstance;

    /**
     * Created once with the manager and shared by every view bound through bindViewToPresenter.
     */
    private RewardPointPresenter mPresenter;

    /**
     * Non-null only from showRewardPointView until that view exits, so updateRewardPointView does
     * nothing at other times.
     */
    private RewardPointView mRewardPointContainerView;

    /**
     * Encoded URL of the mall page that asked for login, appended as current_url by
     * startTargetActivity.
     */
    public static String sCurrentUrl;

    public static LeRewardPointManager getInstance() {
        if (sInstance == null) {
            synchronized (LeRewardPointManager.class) {
                sInstance = new LeRewardPointManager();
            }
        }
        return sInstance;
    }

    private LeRewardPointManager() {
        mPresenter = new RewardPointPresenter ();
    }

    @Override
    protected boolean onRelease() {
        // The next getInstance builds a new manager with a fresh presenter.
        sInstance = null;
        return super.onRelease();
    }

    /**
     * Attaches the view to the shared presenter and hands back that presenter as the view's result
     * callback.
     */
    public RewardCallbacks.ResultCallback bindViewToPresenter(RewardCallbacks.RewardDataListener view) {
        mPresenter.attachView(view);
        return mPresenter;
    }

    public void showRewardPointView() {
        mRewardPointContainerView = new RewardPointView(sContext);
        // Refreshed before it is shown so the view starts loading its data.
        mRewardPointContainerView.refresh();
        LeControlCenter.getInstance().showFullScreen(mRewardPointContainerView, new PageTransition.Listener() {
            @Override
            public void onExit() {
                // Dropping the reference on exit stops later refresh calls from reaching a closed
                // view.
                super.onExit();
                mRewardPointContainerView = null;
            }
        }, true, null);
    }

    public void showRewardPointMallView() {
        Log.d("tk", "showRewardPointMallView");
        startDuiBaActivity();
    }

    private void startDuiBaActivity() {
        // Static so the activity can reach it; each launch replaces the previous listener.
        CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
            @Override
            public void onShareClick(WebView webView, String shareUrl, String shareThumbnail, String shareTitle, String shareSubtitle) {
                Log.d("jsmith", "onShareClick");
                // Sharing needs both a title and a URL; the thumbnail and subtitle are not passed
                // on.
                if (shareTitle == null || shareUrl == null)
                    return;
                LeShareManager.getInstance().share(shareTitle,shareUrl,null);
            }

            @Override
            public void onCopyCode(WebView webView, String code) {
                Log.d("jsmith", "onCopyCode");
            }

            @Override
            public void onLocalRefresh(WebView webView, String credits) {
                Log.d("jsmith", "onLocalRefresh");
                // Goes through getInstance, so it refreshes whichever points view the current
                // manager is showing, if any.
                LeRewardPointManager.getInstance().updateRewardPointView();
            }

            @Override
            public void onLoginClick(WebView webView, String currentUrl) {
                Log.d("jsmith", "onLoginClick");
                // Stored encoded so it can be appended as a query value in startTargetActivity.
                LeRewardPointManager.sCurrentUrl = UrlUtils.encodeUrl(currentUrl);
                // The mall is closed before login so it can be reopened later by
                // startTargetActivity.
                CreditActivity.finishUpActivity();
                LeLoginManager.getInstance().loginWithLenovoId(true);
            }
        };
        String token = LeUserCenterManager.getInstance().getUserInfoToken();
        String url = ApiConfig.getInstance().getRewardPointMallUrl();
        // Without a token, the bare mall URL is opened.
        if(token != null) {
            url = url + "?token=" + token;
        }
        Intent intent = new Intent();
        intent.setClass(sContext, CreditActivity.class);
        // The extras give the activity its navigation bar and title colors and the page to open.
        intent.putExtra("navColor", "#0acbc1");
        intent.putExtra("titleColor", "#ffffff");
        intent.putExtra("url", url);
        sContext.startActivity(intent);
    }

    public void startTargetActivity() {
        String url = ApiConfig.getInstance().getRewardPointMallUrl();
        String token = LeUserCenterManager.getInstance().getUserInfoToken();
        if(token != null) {
            url = url + "?token=" + token;
        }
        // Example: url?token=abc&current_url= followed by the saved encoded page.
        if(sCurrentUrl != null) {
            // Without a token this gives url?current_url=..., because the separator follows
            // whether a query already exists.
            url = url + (url.contains("?") ? "&" : "?") + "current_url=" + sCurrentUrl;
        }
        Intent intent = new Intent();
        intent.setClass(sContext, CreditActivity.class);
        intent.putExtra("navColor", "#0acbc1");
        intent.putExtra("titleColor", "#ffffff");
        intent.putExtra("url", url);
        sContext.startActivity(intent);
    }

    public void updateRewardPointView() {
        if (mRewardPointContainerView != null) {
            mRewardPointContainerView.refresh();
        }
    }

    public void finishRewardPointTask(int taskId) {
        // A finished task is reported only with a non-null, non-empty token; otherwise the call
        // does nothing.
        if (LeUserCenterManager.getInstance().getUserInfoToken() != null && !LeUserCenterManager.getInstance().getUserInfoToken().isEmpty())
            mPresenter.finishTask(taskId);
    }
}
