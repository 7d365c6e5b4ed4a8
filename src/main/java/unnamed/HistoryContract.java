package unnamed;

public class HistoryContract {
    /**
     * Records are looked up and removed by their title string.
     */
    public interface HistoryStore {
        boolean hasRecord(String title);

        io.realm.RealmList<TitleFlags> getVisibleRecords();

        io.realm.RealmList<TitleFlags> getAllRecords();

        void setCallback(Callback callback);

        boolean removeRecord(String title);

        /**
         * Moves a record between two positions and returns a boolean result.
         */
        boolean moveRecord(int fromIndex, int toIndex);

        void clear();

        void refresh();

        void release();

        io.realm.RealmList<TitleFlags> getSelectedTabs();

        io.realm.RealmList<TitleFlags> getUnselectedTabs();

        /**
         * The selected tabs, as the tab manager's selected grid indexes them.
         */
        io.realm.RealmList<TitleFlags> getTabList();

        /**
         * The selected tabs, one news page each.
         */
        io.realm.RealmList<TitleFlags> getTabs();

        void reset();

        void save();

        void load();

        void refreshTabs(Callback callback);

        boolean selectTab(String title);

        boolean unselectTab(String title);

        /**
         * Moves a tab between two positions and returns a boolean result.
         */
        boolean moveTab(int from, int to);
    }

    public interface Callback {
        void onChanged();

        void onSuccess();
    }
}
