package unnamed;

/**
 * Holds the handler interface for one action on a tab.
 */
public class TabActionCallbackHolder {
    public interface TabActionHandler {
        void onAction(NewsItem tab, TabActionContract.TabActionListener listener);

        /** Opens the item's detail; the listener hears the ad's download events. */
        void openNewsDetail(NewsItem item, TabActionContract.TabActionListener listener);
    }
}
