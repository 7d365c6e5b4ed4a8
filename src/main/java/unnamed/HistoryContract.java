package unnamed;

public class HistoryContract {
    /**
     * The news tabs: the selected ones (shown) and the others, kept by their title.
     */
    public interface HistoryStore {
        io.realm.ak<TitleFlags> getSelectedTabs();

        io.realm.ak<TitleFlags> getUnselectedTabs();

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
        void onSuccess();
    }
}
