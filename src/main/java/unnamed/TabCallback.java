package unnamed;

/**
 * Holds the listener interface for tab selection.
 */
public class TabCallback {
    public interface TabSelectedListener {
        void onTabSelected(NewsItem tab);
    }
}
