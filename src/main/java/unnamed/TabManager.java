/*
 * Declares the contracts of a tab manager. The presenter edits, adds, inserts, removes, finds and
 * animates tabs, and is given a view. The view binds a tab list and shows the selected index. The
 * tab list model has a count, a selected index and change callbacks, and a selection listener
 * works with integer ids per mode. Only interfaces are declared, so all behavior rests on their
 * implementations.
 */
package unnamed;

import android.util.Pair;

import java.util.ArrayList;

public class TabManager {
    public interface TabPresenter {
        void start();

        boolean isEditing();

        void setView(TabView view);

        void setViewListener(TabListContract.ViewListener listener);

        void setEditing(boolean editing);

        void setEditingAt(boolean editing, int index);

        void addTab(NewsItem tab);

        void insertTab(NewsItem tab, int index);

        void removeTab(NewsItem tab);

        NewsItem findTabByUrl(String url);

        NewsItem findTabById(String id);

        void updateTitle(NewsItem tab, String title);

        /**
         * Position and velocity are each passed as a pair of floats.
         */
        void animateTab(NewsItem tab, Pair<Float, Float> position, Pair<Float, Float> velocity);

        void release();
    }

    public interface TabView {
        void show();

        void bindTabs(TabListContract tabs, boolean smoothScroll, Callback callback);

        void setVisible(boolean visible, boolean animate);

        void setSelectedIndex(int index);

        void notifyDataChanged();

        void clear();

        /**
         * The callback handed to bindTabs, which hears the dismissal.
         */
        interface Callback {
            void onDismiss();
        }
    }

    public interface TabListContract {
        ArrayList<NewsItem> getTabs();

        void setTabs(ArrayList<NewsItem> tabs);

        int getCount();

        int getSelectedIndex();

        void addTabs(ArrayList<NewsItem> tabs);

        void replaceTabs(ArrayList<NewsItem> tabs);

        void setViewListener(ViewListener listener);

        void setCallback(Callback callback);

        void refresh();

        interface Callback {
            void onUpdated();
        }

        interface ViewListener {
            void onCloseClicked();

            void onAddClicked();
        }
    }

    public interface SelectionListener {
        ArrayList<Integer> getSelectedIds(int mode);

        void setSelectedIds(ArrayList<Integer> ids);

        void clearSelection();

        void restoreSelection(ArrayList<Integer> ids);

        /**
         * selectAll reports completion through a DoneCallback rather than a return value.
         */
        void selectAll(DoneCallback callback);

        void selectNone();

        ArrayList<Integer> getAllIds();

        ArrayList<Integer> getIdsForMode(int mode);

        void exitSelection();

        interface DoneCallback {
            void onDone();
        }
    }
}
