package unnamed;

/**
 * Holds the listener interface for tab selection.
 */
public class TabCallback {
    public interface TabSelectedListener {
        void onTabSelected(NewsItem tab);

        /** An item of the list was opened. */
        void onItemSelected(NewsItem item);

        /** An item is read; an unread one earns the reading reward. */
        void reportRewardOnRead(NewsItem item);
    }
}
