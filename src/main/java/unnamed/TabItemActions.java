package unnamed;

/**
 * Statistics callbacks of the news tabs and items.
 */
public class TabItemActions {
    public interface TabItemListener {
        void trackRefresh();

        void trackTabEdition();

        void trackTabSelection(String tabName);

        void trackNewsDetail(NewsItem item);

        void trackVideoClick(NewsItem item);

        void trackPullRefresh(String tabName);
    }
}
