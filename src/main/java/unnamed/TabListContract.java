package unnamed;

import java.util.ArrayList;

/**
 * The news list's stored data, kept in the realm: the news items of one category and the pool of
 * their ids.
 */
public class TabListContract {

    /** What the news list adapter reads. */
    public interface NewsData {
        ArrayList<NewsItem> getItems();
    }

    public interface ListModel extends NewsTabContract.TabListContract {
        void saveAllToRealm(ArrayList<NewsItem> data);

        void loadPartialFromRealm(ViewListener listener);

        ArrayList<NewsItem> getItems();

        int getMaxId();

        int getMinId();

        void prepend(ArrayList<NewsItem> data);

        void append(ArrayList<NewsItem> data);

        void clipOverLoadedModel();

        void clipOverLoadedModelInRealm(Callback callback);

        interface ViewListener {
            void onLoaded();

            void onEmpty();
        }

        interface Callback {
            void onDone();
        }
    }

    public interface IdPoolModel {
        void saveAllToRealm();

        void loadAllFromRealm();

        void insert(ArrayList<Integer> ids);

        void remove(ArrayList<Integer> ids);

        void sort();

        void clipOverLoadedIdInRealm(DoneCallback callback);

        /** Reads the stored ids, then calls back. */
        void load(DoneCallback callback);

        /** Cuts the stored pool down to its limit. */
        void prune();

        ArrayList<Integer> selectPartialFromFront();

        ArrayList<Integer> selectPartialFromFront(int howMuch);

        ArrayList<Integer> selectPartialLessThan(int minId);

        interface DoneCallback {
            void onDone();
        }
    }
}
