/*
 * Connects read mode to the browser shell: it reads the current URL, shows or hides the title bar,
 * runs scripts in the current tab's web view, shares the page and opens the read-mode feature.
 * enterReadMode stores the action returned by showFullWebView in pendingAction, and
 * runPendingAction invokes it. loadUrl and the toolbar's back action both run that action first.
 */
package com.lenovo.browser.readmode;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.DeviceInfo;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.nextagent.LeNextAgentManager;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.webkit.LeWebView;

import unnamed.ApiConfig;
import unnamed.PageTransition;
import unnamed.ViewUtils;

public class ReadModeBridge {
    /**
     * Null until read mode has been entered once, so runPendingAction does nothing before then.
     * Each later entry replaces it.
     */
    private SafeRunnable pendingAction;

    public void loadUrl(String url) {
    	runPendingAction();
        LeControlCenter.getInstance().goUrl(url);
    }

    public String getCurrentUrl2() {
        return LeControlCenter.getInstance().getCurrentUrl();
    }

    public void showTitlebar() {
        LeControlCenter.getInstance().getControlView().getTitlebarView().show();
    }

    public void hideTitlebar() {
        LeControlCenter.getInstance().getControlView().getTitlebarView().hide();
    }

    public void evaluateScript(String script) {
        LeExploreManager explorer = LeControlCenter.getInstance()
                .getCurrentExploreWrapper();
        if (explorer != null) {
            LeWebView webView = explorer.getExploreView();
            if (webView == null) {
                return;
            }

            // With evaluateJavascript support the script runs with no result callback; otherwise
            // it is loaded as a javascript: URL. If there is no current explore wrapper or no web
            // view, the script is dropped.
            if (DeviceInfo.supportsEvaluateJavascript()) {
                webView.evaluateJavascript(script, null);
            } else {
                webView.loadUrl("javascript:" + script);
            }
        }
    }

    public void enterReadMode(final ReadModeView view) {
        ReadModeWebView webView = view.getWebView();

        LeThemeManager.changeTheme(view);
        // The same ReadModeView is reused on every entry, and a View can have only one parent, so
        // it is detached before being handed to the new transition.
        ViewUtils.detachFromParent(view);

       pendingAction = LeControlCenter.getInstance().showFullWebView(new PageTransition.FeatureItem(view, webView) {
            @Override
            public Animation getExitAnimation(PageTransition transition) {
                return createExitSet(transition);
            }

            @Override
            public Animation getEnterAnimation(PageTransition transition) {
                return createEnterSet(transition);
            }

            public AnimationSet createEnterSet(PageTransition transition) {
                return null;
            }

            public AnimationSet createExitSet(PageTransition transition) {
                return null;
            }

            @Override
            public void onExitFinished(View to) {
            	// On exit the view returns to its loading state, which does nothing if it is
            	// already there. Then the title bar is hidden and LeNextAgentManager is told that
            	// read mode ended.
            	view.initialize();
            	
                ReadModeBridge.this.hideTitlebar();
               
                LeNextAgentManager.getInstance().onReadModeExit();
            }
        });
    
    }

    public void share2() {
        String url;
        String title;

        // The home window shares the browser download link with a fixed title, an explore window
        // shares its own title and URL, and any other window shares empty strings. Each share is
        // then logged as a category_share click with share_source readmode.
        if (LeControlCenter.getInstance().isCurrentHomeWindow()) {
            title = StringUtils2.getString(LeControlCenter.sContext,
                                   R.string.share_from_home);
            url = ApiConfig.getInstance().getBrowserApkUrl();
        } else if (LeControlCenter.getInstance().isCurrentExploreWindow()) {
            title = LeControlCenter.getInstance().getCurrentTitle();
            url = LeControlCenter.getInstance().getCurrentUrl();
        } else {
            title = "";
            url = "";
        }

        LeShareManager.getInstance().share(title, url, null);

        ParamMap argu = new ParamMap();
        argu.put(1, "share_source", "readmode");
        LeStatisticsManager.trackEvent("category_share", "click", null, 0, argu);
    }

	public void runPendingAction() {
		if(pendingAction != null)
		{
			pendingAction.runSafely();
		}
	}
}
