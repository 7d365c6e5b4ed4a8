package unnamed;

import java.util.ArrayList;

/**
 * The news list's stored data: the pool of news ids of one category, kept in the realm.
 */
public class TabListContract {

    public interface IdPoolModel {
        void saveAllToRealm();

        void loadAllFromRealm();

        void insert(ArrayList<Integer> ids);

        void remove(ArrayList<Integer> ids);

        void sort();

        void clipOverLoadedIdInRealm(DoneCallback callback);

        ArrayList<Integer> selectPartialFromFront();

        ArrayList<Integer> selectPartialFromFront(int howMuch);

        ArrayList<Integer> selectPartialLessThan(int minId);

        interface DoneCallback {
            void onDone();
        }
    }
}
