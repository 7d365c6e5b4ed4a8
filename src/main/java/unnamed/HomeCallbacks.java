/*
 * Declares two callback interfaces: one for a panel's open, close, URL and page-selection events,
 * and one for a list's data, item clicks and refresh.
 */
package unnamed;

public class HomeCallbacks {
    public interface PanelCallback {
        void onPanelOpened();
        void onUrlChanged(String query);
        void onPageSelected(ListCallback page);
        void onPanelClosed();
        void onUrlSubmitted(String url);
    }

    public interface ListCallback {
        void onDataLoaded(PageData data);
        void onItemClicked(WeatherInfo item);
        void onRefresh();
    }
}
