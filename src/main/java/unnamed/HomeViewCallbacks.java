/*
 * Two callbacks from the home view: one takes the screen indexes now displayed and a
 * simplified-list flag, the other delivers a NewsListState result.
 */
package unnamed;

/**
 * HomeView callback interfaces.
 */
public class HomeViewCallbacks {
    public interface HomeViewListener {
        void setScreenIndexDisplayed(int[] indexes);

        void setNewsListViewSimplified(boolean simplified);
    }

    public static interface ItemCallback {
        void onResult(NewsListState state);
    }
}
