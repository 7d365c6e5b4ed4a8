/*
 * A ListView of news rows backed by VideoListAdapter and driven by a NewsTabContract presenter.
 * setDataPresenter attaches this view to the presenter, and rows arrive through loadData, which
 * swaps the adapter data on the UI thread. refreshNews asks the presenter for news and stamps a
 * persisted last-refresh time. refreshIfStale and the handlers from registerListeners call it only
 * when the network is connected and that stamp is older than the threshold. Visibility changes
 * notify the presenter, and row clicks go to the reward reporter and the presenter and then open
 * the news detail view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.home.left.newsdetails.LeLeftScreenNewsDetailManager;
import com.lenovo.browser.window.LeWindowWrapper;

public class NewsListView2 extends ListView implements ThemeAware, NewsTabContract.TabView {

    private VideoListAdapter adapter;
    private TabCallback.TabSelectedListener rewardReporter;
    /**
     * This stores the last refresh time in milliseconds. Its default of -1 makes the first
     * staleness check succeed, so the first eligible show or resume loads news.
     */
    private BooleanSetting lastRefreshTime = new BooleanSetting(DataType.LONG, "news_list_fresh_time", -1L);
    private NewsTabContract.TabPresenter presenter;

    public NewsListView2(Context context) {
        super(context);
        initNothing();
        initAdapter();
        initItemClick();
        initTracker();
        initTheme();
    }

    private void initNothing() {
    }

    private void initAdapter() {
        adapter = new VideoListAdapter();
        setAdapter(adapter);
        setDividerHeight(0);
    }

    private void initItemClick() {
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's model directly.
                final NewsItem newsItem = adapter.getModel(position);
                // Reported before the presenter marks the item read: only an unread item earns the reward.
                rewardReporter.reportRewardOnRead(newsItem);

                // Without a presenter the click still reaches the reward reporter and still opens
                // the detail view.
                if(presenter != null) {
                    presenter.onNewsClicked(newsItem, position);
                }

                if(rewardReporter != null) {
                    rewardReporter.onItemSelected(newsItem);
                }

                LeLeftScreenNewsDetailManager.getInstance().showNewsDetailView(newsItem);
                // When there is a current window, the detail view is also requested from a
                // runnable posted to that window's model, and the window is told a feature view
                // opened. With no window, only the direct call above runs.
                LeWindowWrapper curWindow = LeControlCenter.getInstance().getCurrentWrapper();
                if (curWindow != null) {
                    curWindow.getModel().post(new Runnable() {
                        @Override
                        public void run() {
                            LeLeftScreenNewsDetailManager.getInstance().showNewsDetailView(newsItem);
                        }
                    });
                    curWindow.onFeatureViewOpen();
                }
            }
        });
    }

    private void initTracker() {
        rewardReporter = new RewardTaskReporter();
    }

    private void initTheme() {
        //do nothing
    }

    public void setDataPresenter(NewsTabContract.TabPresenter tabPresenter) {
        presenter = tabPresenter;
        // tabPresenter must be non-null, because it is dereferenced immediately to attach this
        // view.
        presenter.attachView(this);
    }

    public void registerListeners() {
        // Both handlers apply the same rule as refreshIfStale: they refresh only when connected
        // and stale.
        presenter.addViewListener(new NewsTabContract.TabListContract.ViewListener() {
            @Override
            public void onShow() {
                if(NetworkUtils.isConnected()) {
                    if(isStale()) {
                        refreshNews();
                    }
                }
            }

            @Override
            public void onResume() {
                if(NetworkUtils.isConnected()) {
                    if(isStale()) {
                        refreshNews();
                    }
                }
            }
        });
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This fires for visibility changes of this view or any ancestor, and the presenter hears
        // only about transitions to VISIBLE.
        if (visibility == VISIBLE && presenter != null) {
            presenter.notifyShow();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The window comes back when the browser resumes.
        if (visibility == VISIBLE && presenter != null) {
            presenter.notifyResume();
        }
    }

    public void refreshNews() {
        // The current row count is passed along with false. The time is stamped when the request
        // is made, not when data arrives, so even a load that returns nothing resets the staleness
        // window.
        presenter.loadNews(false, adapter.getCount());
        lastRefreshTime.setValue(System.currentTimeMillis());
    }

    public void refreshIfStale() {
        if (NetworkUtils.isConnected()) {
            if (isStale()) {
                refreshNews();
            }
        }
    }

    public void setVisibleCount(int count) {
        // The cap comes from the parent's measured height; see NewsContainerView2.onMeasure.
        adapter.setMaxCount(count);
    }

    // stale after 15 minutes
    private boolean isStale() {
        // Example: after a refresh at T, a check at T + 600000 gives 600000 < 900000, so it is not
        // stale. With the stored -1, the difference is the current time plus one, which is far
        // above the threshold.
        return (System.currentTimeMillis() - (Long) lastRefreshTime.getValue()) >= 900000L;
    }

    @Override
    public void onThemeChanged() {
        initTheme();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onLoadComplete(boolean isPull, boolean pullDown) {

    }

    @Override
    public void onRefreshEmpty() {

    }

    @Override
    public void loadData(final NewsTabContract.TabListContract list, final boolean containsData, final NewsTabContract.TabView.Callback callback) {
        // Setting the data and notifying the adapter happen together in one UI-thread runnable, so
        // the list never sees new data without the change notice. The callback runs only after
        // both steps.
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                adapter.setData(list);
                adapter.notifyDataSetChanged();

                if(callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void onLoadError(int errorType) {

    }

    @Override
    public void onPullProgress(int progress) {

    }

    @Override
    public void showLoadError() {

    }

    @Override
    public void showUpdateCount(int count) {

    }

    @Override
    public void onRefreshUpToDate() {
        // This toast is the only visible reaction to an up-to-date result, because the other
        // result callbacks here are empty.
        LeControlCenter.getInstance().toast("暂无更新，休息一会儿");
    }

}
