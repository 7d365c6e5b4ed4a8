/*
 * Connects the hot-site grid to its data and to navigation. A HotSiteTask built with the presenter
 * forwards each loaded list to the listener set by setListener, and only logs failures. start may
 * reset the task and refresh asks it to load. Clicks open a URL through the control center and
 * record a statistics event.
 */
package unnamed;

import android.util.Log;

import com.lenovo.browser.LeNetworkManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.version.LeVersion;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.util.ArrayList;

public class HotSitePresenter implements HotSiteContract.Presenter {

    private HotSiteContract.Listener view;
    /**
     * The task's callback reads the view field on each call, so a listener set after construction
     * still gets results; with no listener the list is dropped.
     */
    private HotSiteTask task = new HotSiteTask(new HotSiteTask.HotSiteCallback() {
        @Override
        public void onLoaded(ArrayList<SiteItem2> sites) {
            if (view != null) {
                view.onSitesLoaded(sites);
            }
        }

        @Override
        public void onFailed(String reason) {
            Log.d("jdoe", "LeHotSiteHttpTask failed.");
        }
    });

    @Override
    public void setListener(HotSiteContract.Listener listener) {
        this.view = listener;
    }

    @Override
    public void start() {
        // Resets when the inner version is unchanged or on a first install; a version change on an
        // existing install skips the reset.
        if (!LeVersion.getInstance().isInnerVersionChange() || LeVersion.getInstance().isFirstInstall()) {
            task.reset();
        }
    }

    @Override
    public void refresh() {
        task.load();
    }

    @Override
    public void onSiteClicked(SiteItem2 site, int position) {
        // A site without a URL opens nothing but is still tracked below.
        if (site.getUrl() != null) {
            LeControlCenter.getInstance().goUrl(site.getUrl());
        }
        // Positions 0 to 4 are the grid's first row and are tracked under "class"; position 5 or
        // more goes under "navi_hotsite".
        if (position < 5) {
            trackSite(site, "class");
        } else {
            trackSite(site, "navi_hotsite");
        }
    }

    private void trackSite(SiteItem2 site, String place) {
        ParamMap params = new ParamMap();
        params.put(1, "category", site.getName());
        LeStatisticsManager.trackEvent(place, "click", site.getUrl(), 0, params);
    }

    @Override
    public void onMoreClicked() {
        // The navigation URL passes through recombineUrl before it is both opened and reported, so
        // the event records the same URL that was opened.
        String url = LeNetworkManager.recombineUrl(ApiConfig.getInstance().getNaviUrl());
        LeControlCenter.getInstance().goUrl(url);
        ParamMap params = new ParamMap();
        params.put(1, "category", "网址导航");
        LeStatisticsManager.trackEvent("navi_hotsite", "click", url, 0, params);
    }
}
