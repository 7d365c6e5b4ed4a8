package unnamed;

import android.util.Pair;

/**
 * Contract between one news channel's presenter (NewsDataPresenter) and its list views
 * (NewsListView): the members the two call on each other.
 */
public class NewsTabContract {

    public interface TabPresenter {
        void addListener(TabView view);

        /** Attaches a list view: it gets this presenter's results from now on. */
        void attachView(TabView view);

        /** Shows the next page: cached items first, else more ids from the server. */
        void refresh();

        void startInitialLoad(TabListContract.ViewListener listener);

        /** Kept until the presenter goes: hears onShow and onResume of the list views. */
        void addViewListener(TabListContract.ViewListener listener);

        /** A list view is shown. */
        void notifyShow();

        /** A list view's window is back (the browser resumes). */
        void notifyResume();

        /** Fetches the newest items; isInit is false for a refresh the view asked for itself. */
        void refreshNews(boolean isInit);

        void refreshNewsAtPosition(boolean isInit, int position);

        /** Loads the newest items for a view that holds position items. */
        void loadNews(boolean isInit, int position);

        void notifyListeners();

        boolean isFirstLoadPending();

        void onNewsExposed(NewsItem item);

        void onNewsClicked(NewsItem item, int position);

        void onNewsDetailClosed(NewsItem item);

        void reportClickCoordinates(NewsItem item, Pair<Float, Float> downCoords, Pair<Float, Float> upCoords);

        NewsItem findNewsByUrl(String url);

        NewsItem findNewsByAdKey(String adKey);

        void updateAdField(NewsItem item, String adStatus);
    }

    public interface TabView {
        /** New list content; isFresh is true for newly fetched items. */
        void loadData(TabListContract list, boolean isFresh, Callback callback);

        /** A refresh has ended. */
        void onLoadMore();

        /** A page load has ended. */
        void onLoadComplete(boolean hasMore, boolean success);

        /** A refresh brought nothing. */
        void onRefreshEmpty();

        /** A refresh brought nothing new. */
        void onRefreshUpToDate();

        /** A load failed. */
        void showLoadError();

        /** A load failed with this error type. */
        void onLoadError(int errorType);

        /** A refresh brought this many new items. */
        void showUpdateCount(int count);

        /** The pull-down header's progress changed. */
        void onPullProgress(int progress);

        interface Callback {
            void onComplete();
        }
    }

    /** The list data a view shows. */
    public interface TabListContract extends unnamed.TabListContract.NewsData {
        /**
         * A listener given to startInitialLoad hears how that load ends; one given to
         * addViewListener hears when the list is shown or resumed.
         */
        interface ViewListener {
            default void onDataUpdated() {
            }

            default void onDataFailed() {
            }

            default void onShow() {
            }

            default void onResume() {
            }
        }
    }
}
