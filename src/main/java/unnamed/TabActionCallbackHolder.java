package unnamed;

/**
 * Holds the handler interface for one action on a tab.
 */
public class TabActionCallbackHolder {
    public interface TabActionHandler {
        void onAction(NewsItem tab, TabActionContract.TabActionListener listener);
    }
}
