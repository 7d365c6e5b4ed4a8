package unnamed;

/**
 * Callbacks for adding, selecting and closing tabs.
 */
public class TabItemActions {
    public interface TabItemListener {
        void onAddTab();

        void onCloseAll();

        void onOpenUrl(String url) ;

        void onSelectTab(NewsItem tab);

        void onCloseTab(NewsItem tab);

        void onCloseUrl(String url) ;
    }
}
