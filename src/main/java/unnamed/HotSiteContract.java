/*
 * Declares the presenter that loads hot sites and handles clicks on them, and the listener that
 * receives the loaded list.
 */
package unnamed;

import java.util.ArrayList;

public class HotSiteContract {
    public interface Presenter {
        void setListener(Listener listener);

        void start();

        void refresh();

        void onSiteClicked(SiteItem2 site, int index);

        void onMoreClicked();
    }

    public interface Listener {
        void onSitesLoaded(ArrayList<SiteItem2> sites);
    }
}
