/*
 * Groups the callback interfaces that report plain success or failure, and loaded reward tasks or
 * progress.
 */
package unnamed;

import java.util.ArrayList;

public class RewardCallbacks {
    public interface ResultCallback {
        void onSuccess();
        void onFailure();
    }

    public interface RewardDataListener {
        void onListLoaded(ArrayList<RewardTask> tasks);
        void onItemLoaded(RewardProgress progress);
    }

}
