package com.lenovo.browser.home.right.main;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.statistics.LeStatisticsManager;

/**
 * Joins the home grid to the browser: a tapped shortcut opens its address, and every opening is
 * counted.
 */
public class LeMainPageBridger implements MainPageItemListener {

    @Override
    public void onTrackStatistics(MainPageItem item) {
        LeStatisticsManager.trackEvent("home_grid", "click", item.getTitle(), 0);
    }

    @Override
    public void onGridItemClick(MainPageItem item) {
        if (item == null || item.getUrl() == null || item.getUrl().length() == 0) {
            return;
        }
        LeControlCenter.getInstance().goUrl(item.getUrl());
        onTrackStatistics(item);
    }
}
