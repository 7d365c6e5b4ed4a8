/*
 * Sends usage events to LeStatisticsManager for home view state changes and for expanding and
 * collapsing the news list. It times how long each lasted, using wall-clock millisecond stamps
 * kept between calls.
 */
package unnamed;

import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

public class HomeViewStatistics implements LoadContracts.LoadCallbacks {
    private Long lastStateChangeTime;
    private Long newsListExpandTime;

    /**
     * Maps 0 to 3 to readable labels; any other value gives an empty label.
     */
    private String getStateLabel(int state) {
        String label;
        switch (state) {
            case 0:
                label = "navigation panel expanded";
                break;
            case 1:
                label = "site panel expanded";
                break;
            case 2:
                label = "news list expanded";
                break;
            case 3:
                label = "main page expanded";
                break;
            default:
                label = "";
                break;
        }
        return label;
    }

    @Override
    public void onLoadProgress(int fromState, int toState) {
        // The first call only records the time; each later call reports both labels and the time
        // since the previous call.
        if (lastStateChangeTime != null) {
            long elapsed = System.currentTimeMillis() - lastStateChangeTime;

            ParamMap params = new ParamMap();
            params.put(1, "previous_state", getStateLabel(fromState));
            params.put(2, "current_state", getStateLabel(toState));
            params.put(3, "stay_duration", String.valueOf(elapsed) + " ms");

            LeStatisticsManager.trackEvent("home_view_state_changed", "click", null, 0, params);
        }
        lastStateChangeTime = System.currentTimeMillis();
    }

    @Override
    public void onLoadFinished(boolean clicked) {
        // This stamp is what the collapse event later measures from; clicked only chooses the
        // action label.
        newsListExpandTime = System.currentTimeMillis();

        ParamMap params = new ParamMap();
        params.put(1, "action", clicked ? "by_click" : "by_scroll");

        LeStatisticsManager.trackEvent("home_view_expand_news_list", "click", null, 0, params);
    }

    @Override
    public void onLoadStart() {
        // Reports the time since the last expand, left-padded with zeros to seven digits, so 4521
        // becomes 0004521. The stamp is not cleared, so repeated calls measure from the same
        // expand.
        if (newsListExpandTime != null) {
            String duration = String.valueOf(System.currentTimeMillis() - newsListExpandTime);
            while (duration.length() < 7) {
                duration = "0" + duration;
            }

            ParamMap params = new ParamMap();
            params.put(1, "stay_duration", duration + " ms");

            LeStatisticsManager.trackEvent("home_view_collapse_news_list", "click", null, 0, params);
        }
    }
}
