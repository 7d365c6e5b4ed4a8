package unnamed;

/**
 * Callbacks for adding, selecting and closing tabs.
 */
public class TabItemActions {
    public interface TabItemListener {
        void trackRefresh();

        void trackTabEdition();

        void trackTabSelection(String tabName);

        void trackNewsDetail(NewsItem item);

        void trackVideoClick(NewsItem item);

        /** A video of the list starts playing. */
        void reportVideoPlay(NewsItem item);

        void trackPullRefresh(String tabName);

        /** A video of the list is clicked. */
        void reportVideoClick(NewsItem item);

        /** The current tab is refreshed. */
        void reportRefresh();

        /** Another tab, named here, is refreshed. */
        void reportTabRefresh(String tabName);
    }
}
