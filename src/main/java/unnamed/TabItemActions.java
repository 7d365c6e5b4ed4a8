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
    }
}
