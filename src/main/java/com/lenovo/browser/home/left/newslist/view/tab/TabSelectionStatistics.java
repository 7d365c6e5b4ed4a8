/*
 * Turns each tab-editing action into a log line and an analytics event sent through
 * LeStatisticsManager.trackEvent. Every event uses the action "click" with a null label and a zero
 * value. Actions that concern one tab attach its title in a ParamMap, while entering and leaving
 * edit mode send no parameters. TabSelectionView creates one instance and gives it to both of its
 * adapters.
 */
package com.lenovo.browser.home.left.newslist.view.tab;

import android.util.Log;

import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

public class TabSelectionStatistics implements TabSelectionEvents.TabSelectionCallback {
    private static final String TAG = "TabSelectionStatistics";

    @Override
    public void onClickTab(String title) {
        Log.i(TAG, "onClickTab " + title);
        // The first argument of put numbers the parameter slot; the title goes in slot 1 under the
        // key tab.
        ParamMap paramMap = new ParamMap();
        paramMap.put(1, "tab", title);
        LeStatisticsManager.trackEvent("tab_selection_click_tab",
                "click", null,
                0, paramMap);
    }

    @Override
    public void onEnterEditionMode() {
        Log.i(TAG, "onEnterEditionMode");
        // Uses the trackEvent overload without a ParamMap, since this event concerns no single
        // tab.
        LeStatisticsManager.trackEvent("tab_selection_enter_edition_mode",
                "click", null,
                0);
    }

    @Override
    public void onExitEditionMode() {
        Log.i(TAG, "onExitEditionMode");
        LeStatisticsManager.trackEvent("tab_selection_exit_edition_mode",
                "click", null,
                0);
    }

    @Override
    public void onStartDrag(String title) {
        Log.i(TAG, "onStartDrag " + title);
        ParamMap paramMap = new ParamMap();
        paramMap.put(1,
                "tab", title);
        LeStatisticsManager.trackEvent("tab_selection_start_drag",
                "click", null,
                0, paramMap);
    }

    @Override
    public void onMove(String title, int fromIndex, int toIndex) {
        Log.i(TAG, "onMove " + title + " " + fromIndex + " " + toIndex);
        ParamMap paramMap = new ParamMap();
        // Both indices are sent as strings in slots 1 and 2, and the title goes in slot 3; a drag
        // from 2 to 5 sends from=2 and to=5.
        paramMap.put(1, "from", String.valueOf(fromIndex));
        paramMap.put(2, "to", String.valueOf(toIndex));
        paramMap.put(3, "tab", title);
        LeStatisticsManager.trackEvent("tab_selection_move_tab",
                "click", null,
                0, paramMap);
    }

    @Override
    public void onRemoveSelectedTab(String title) {
        Log.i(TAG, "onRemoveSelectedTab " + title);
        ParamMap paramMap = new ParamMap();
        paramMap.put(1, "tab", title);
        LeStatisticsManager.trackEvent("tab_selection_remove_selected_tab",
                "click", null,
                0, paramMap);
    }

    @Override
    public void onAddSelectedTab(String title) {
        Log.i(TAG, "onAddSelectedTab " + title);
        ParamMap paramMap = new ParamMap();
        // Uses the same slot 1 as the other per-tab events, but the key here is tabName instead of
        // tab.
        paramMap.put(1, "tabName", title);
        LeStatisticsManager.trackEvent("tab_selection_add_selected_tab",
                "click", null,
                0, paramMap);
    }
}
