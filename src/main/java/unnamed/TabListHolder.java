/*
 * Declares a tabs view that is shown, hidden and given a presenter, and a callback that receives
 * loaded tab lists.
 */
package unnamed;

import java.util.ArrayList;

public class TabListHolder {
    public interface TabsView {
        void show();

        void hide();

        void setCallback(TabsCallback callback);

        void setPresenter(TabManager.TabPresenter presenter);
    }

    public interface TabsCallback {
        void onTabsLoaded(ArrayList<NewsItem> tabs);
    }
}
