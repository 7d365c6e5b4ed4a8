/*
 * Passes a NewsListState to the home view listener, which receives the state's screen indexes and
 * its simplified flag; when either the view or the state is null, nothing happens.
 */
package unnamed;

/**
 * 新闻列表的呈现者，实现{@link HomeViewCallbacks.ItemCallback}接口，处理{@link NewsListState} 对象，
 * 呈现新闻列表视图；
 */
public class NewsListPresenter implements HomeViewCallbacks.ItemCallback {

    private HomeViewCallbacks.HomeViewListener newsListView;

    public NewsListPresenter(HomeViewCallbacks.HomeViewListener view) {
        newsListView = view;
    }

    @Override
    public void onResult(NewsListState state) {
        if (newsListView != null && state != null) {
            newsListView.setScreenIndexDisplayed(state.getScreenIndexes());
            newsListView.setNewsListViewSimplified(state.getSimplified());
        }
    }
}
