/*
 * Turns each StatsCallback hook into one LeStatisticsManager event with action click, passing the
 * target URL or the state flags as numbered parameters in a ParamMap.
 */
package unnamed;

import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import com.lenovo.browser.core.DataType;

public class HeadGraphStatsReporter implements HeadGraphStats.StatsCallback {

    @Override
    public void trackWifiClick() {
        // Sends an empty ParamMap, so the event carries no parameters.
        LeStatisticsManager.trackEvent("head_graph_view_wifi", "click", null, 0, new ParamMap());
    }

    @Override
    public void trackWeatherClick(String url) {
        ParamMap map = new ParamMap();
        BooleanSetting locationPreference = new BooleanSetting(DataType.STRING, "head_graph_weather_location", "");
        // The value sent is the clicked weather URL; the stored city name is read from the same
        // key the weather task and presenter write.
        map.put(1, "head_graph_view_weather_target_url", url);

        LeStatisticsManager.trackEvent("head_graph_view_weather", "click", null, 0, map);
    }

    @Override
    public void trackOperationClick(String url) {
        ParamMap map = new ParamMap();
        // Mirrors the weather click, with the URL under its own parameter name at index 1.
        map.put(1, "head_graph_view_operation_target_url", url);

        LeStatisticsManager.trackEvent("head_graph_view_operation", "click", null, 0, map);
    }

    @Override
    public void trackWifiBack(boolean fromHeadGraph, boolean isConnected) {
        ParamMap map = new ParamMap();
        // For example, returning from a notification while connected sends type notification and
        // connected yes.
        String type = fromHeadGraph ? "head_graph" : "notification";
        String connected = isConnected ? "yes" : "no";
        map.put(1, "type", type);
        map.put(2, "connected", connected);

        LeStatisticsManager.trackEvent("back_from_wifi_activity", "click", null, 0, map);
    }
}
