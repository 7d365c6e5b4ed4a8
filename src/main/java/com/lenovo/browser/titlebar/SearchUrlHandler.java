package com.lenovo.browser.titlebar;

import com.lenovo.browser.center.LeControlCenter;

/**
 * Navigates to the keyword: in the home window with goUrl, in an explore window within the current
 * window, and otherwise not at all; the title bar controller is reset in every case.
 */
public class SearchUrlHandler implements SearchCallback {

    @Override
    public void onSearch(String keyword) {
        if (LeControlCenter.getInstance().isCurrentHomeWindow()) {
            LeControlCenter.getInstance().goUrl(keyword);
        } else if (LeControlCenter.getInstance().isCurrentExploreWindow()) {
            LeControlCenter.getInstance().goUrlInCurrentWindow(keyword);
        }
        TitleBarController.getInstance().reset();
    }
}
