/*
 * Title bar share button. A click within a second of the previous one is dropped. Otherwise the
 * click closes the menu if it is open and picks what to share. From the home window it shares a
 * fixed string with the browser download URL; from a web page it shares that page's title and URL.
 * It then hands both to LeShareManager and logs a share event with share_source set to titlebar.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import unnamed.ApiConfig;
import unnamed.IconButton;

public class ShareButton extends IconButton implements View.OnClickListener {
    /**
     * Static, so all ShareButton instances share it, and a click on one button can suppress a
     * click on another within a second.
     */
    private static long lastClickTime;
    String shareUrl = "";
    String shareTitle = "";

    public ShareButton(Context context, TitleBarView mTitleBar) {
        super(context);
        setTag("titlebar_share_button");
        setIcon(R.drawable.common_share);
        setFocusedColor(LeThemeOldApi.getFocusColor());
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!isDoubleClick()) {
            if (LeControlCenter.getInstance().isMenuShow()) {
                LeControlCenter.getInstance().hideMenuWithoutAnimation();
            }
            // When the window is neither home nor explore, shareTitle and shareUrl keep the
            // previous click's values, or empty strings on the first click.
            if (LeControlCenter.getInstance().isCurrentHomeWindow()) {
                shareTitle = StringUtils2.getString(getContext(), R.string.share_from_home);
                shareUrl = ApiConfig.getInstance().getBrowserApkUrl();
            } else if (LeControlCenter.getInstance().isCurrentExploreWindow()) {
                shareTitle = LeControlCenter.getInstance().getCurrentTitle();
                shareUrl = LeControlCenter.getInstance().getCurrentUrl();
            }
            LeShareManager.getInstance().share(shareTitle, shareUrl, null);
            ParamMap pm = new ParamMap();
            pm.put(1, "share_source",
                    "titlebar");
            LeStatisticsManager.trackEvent("category_share", "click", null, 0, pm);
        }
    }

    private boolean isDoubleClick() {
        boolean result;
        long currentTime = System.currentTimeMillis();
        // For example, clicks at 5000 ms and then 5600 ms differ by 600, so the second is a double
        // click. Clicks at 5600 and 6700 differ by 1100, so the second is not. A difference of
        // zero or less also counts as not double. The time is recorded even for a dropped click,
        // so a run of clicks each under a second apart is dropped after the first.
        result = 0 < currentTime - lastClickTime
                && currentTime - lastClickTime < 1000;
        lastClickTime = currentTime;
        return result;
    }
}
