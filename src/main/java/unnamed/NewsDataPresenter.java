/*
 * Presents one news channel's list to its registered tab views. It loads stored items from the
 * list model, pulls fresh item ids from the network into an id pool, fetches details for a slice
 * of those ids, and pushes the merged list back to every view. Newer items go to the front through
 * refreshNews, and older ones go to the back through refresh's empty path. The stored
 * "sp_news_source" preference chooses between the id-pool path and a direct list fetch; when no
 * source is stored, the server is asked for one first. The list model and id pool are shared by
 * every callback, and ids leave the pool only after their details arrive, so failed fetches are
 * retried later.
 */
package unnamed;

import android.util.Log;
import android.util.Pair;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LeSharedPrefManager;
import com.lenovo.browser.core.Logger;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDataPresenter implements NewsTabContract.TabPresenter {
    private static final String TAG = "DataPresenter";
    /**
     * Ordered list of loaded items for the channel. Views read it directly through loadData, so
     * every change made here is visible to them on their next reload.
     */
    private TabListContract.ListModel dataSource;
    private String newsChannel;
    /**
     * Stays true until refreshNews or refreshNewsAtPosition is first called, and while true
     * startInitialLoad restores the stored list. It is cleared as soon as a fetch starts, not when
     * the fetch finishes.
     */
    private boolean isFirstLoad = true;
    /**
     * Read when each detail batch task is built in fetchAds, so the value at that moment goes with
     * the request. refresh sets it to true, and the refresh methods set it to their isInit
     * argument.
     */
    private boolean isRefreshing;
    private boolean isLoadingMore;
    private boolean isPaused;
    /**
     * Pool of fetched item ids whose details are not loaded yet. Ids are removed only after a
     * detail batch for them succeeds.
     */
    private TabListContract.IdPoolModel cacheStore;
    /**
     * Views that receive list data and load-state calls, kept free of duplicates by addListener.
     */
    private ArrayList<NewsTabContract.TabView> listeners = new ArrayList<>();
    /**
     * Views told about show and resume events, deduplicated the same way.
     */
    private ArrayList<NewsTabContract.TabListContract.ViewListener> viewListeners = new ArrayList<>();

    public NewsDataPresenter(String channel) {
        newsChannel = channel;
        // The list model and the id pool are both keyed by the channel, so presenters for
        // different channels keep separate stores.
        dataSource = new ListModel2(channel);
        cacheStore = new IdPool(channel);
    }

    @Override
    public void addListener(NewsTabContract.TabView view) {
        // contains compares with equals, so adding the same view twice leaves one entry, and that
        // view is notified once per event.
        if (!listeners.contains(view)) {
            listeners.add(view);
        }
    }

    @Override
    public void attachView(NewsTabContract.TabView view) {
        addListener(view);
    }

    @Override
    public void addViewListener(NewsTabContract.TabListContract.ViewListener listener) {
        if (!viewListeners.contains(listener)) {
            viewListeners.add(listener);
        }
    }

    @Override
    public void notifyShow() {
        for (NewsTabContract.TabListContract.ViewListener listener : viewListeners) {
            listener.onShow();
        }
    }

    @Override
    public void notifyResume() {
        for (NewsTabContract.TabListContract.ViewListener listener : viewListeners) {
            listener.onResume();
        }
    }

    @Override
    public void refresh() {
        // Marks the next detail batch as a refresh; nothing in this method sets it back.
        isRefreshing = true;
        // Shows the stored part of the list first. Only when nothing is stored does it fall
        // through to fetching older items from the network.
        dataSource.loadPartialFromRealm(new TabListContract.ListModel.ViewListener() {
            @Override
            public void onLoaded() {
                for (NewsTabContract.TabView view : listeners) {
                    view.loadData(dataSource, false, null);
                    view.onLoadComplete(true, true);
                }
            }

            @Override
            public void onEmpty() {
                // The "视频" channel always takes the id-pool path, whatever source is stored.
                if (newsChannel.equals("视频")) {
                    fetchMoreNews(dataSource.getMinId());
                } else {
                    // A missing preference reads as an empty string, which matches neither special
                    // source, so that case also fetches by id.
                    String fetchType = LeSharedPrefManager.getFactory().getDefault().getString(LeMainActivity.instance, "sp_news_source", "");
                    if (!fetchType.equals("toutiao") && !fetchType.equals("tencent")) {
                        // The smallest loaded id is the bound passed on; fetchMoreNews selects
                        // pooled ids against it.
                        fetchMoreNews(dataSource.getMinId());
                    } else {
                        // For the two direct-list sources no id fetch happens. Views get the same
                        // completion flags as an empty id result in fetchMoreNews.
                        for (NewsTabContract.TabView view : listeners) {
                            view.onLoadComplete(true, false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void startInitialLoad(NewsTabContract.TabListContract.ViewListener listener) {
        // Acts only before the first refreshNews or refreshNewsAtPosition call. After that it does
        // nothing, and the listener gets no callback.
        if (isFirstLoad) {
            // The id pool load and the list restore below are started one after the other without
            // waiting for each other. prune runs only once the pool has loaded.
            cacheStore.load(new TabListContract.IdPoolModel.DoneCallback() {
                @Override
                public void onDone() {
                    cacheStore.prune();
                }
            });
            // Trims the stored list first, so the partial load that follows reads the trimmed
            // data.
            dataSource.clipOverLoadedModelInRealm(new TabListContract.ListModel.Callback() {
                @Override
                public void onDone() {
                    dataSource.loadPartialFromRealm(new TabListContract.ListModel.ViewListener() {
                        @Override
                        public void onLoaded() {
                            for (NewsTabContract.TabView view : listeners) {
                                // The listener is told once for each view whose loadData
                                // completes, so with two views onDataUpdated fires twice.
                                view.loadData(dataSource, false, new NewsTabContract.TabView.Callback() {
                                    @Override
                                    public void onComplete() {
                                        if (listener != null) {
                                            listener.onDataUpdated();
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onEmpty() {
                            Logger.debug(TAG, "onFailed");
                            // An empty store is reported as a failure, so the caller can start a
                            // network fetch instead.
                            if (listener != null) {
                                listener.onDataFailed();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void refreshNews(boolean isInit) {
        // Unlike refresh, this flag follows the caller: an initial load passes true, and a later
        // refresh may pass false.
        isRefreshing = isInit;
        if (newsChannel.equals("视频")) {
            fetchUpdatedNews(dataSource.getMaxId(), null);
        } else {
            String fetchType = LeSharedPrefManager.getFactory().getDefault().getString(LeMainActivity.instance, "sp_news_source", "");
            Logger.debug("update fetchType:" + fetchType);
            // No source is stored yet, so the server is asked for one; the answer is stored and
            // then branched on inside syncSourceThenLoad.
            if (fetchType.isEmpty()) {
                syncSourceThenLoad();
            } else if (!fetchType.equals("toutiao") && !fetchType.equals("tencent")) {
                // Id-pool path, with the largest loaded id as the request's second argument and no
                // position, so the pool's default front slice is taken.
                fetchUpdatedNews(dataSource.getMaxId(), null);
            } else {
                // Either special source loads the list directly, getting a token first when one is
                // needed.
                loadNewsWithAuth();
            }
        }
        // Cleared right after the request starts, so startInitialLoad becomes a no-op even if this
        // fetch later fails.
        isFirstLoad = false;
    }

    @Override
    public void refreshNewsAtPosition(boolean isInit, int position) {
        // Same branching as refreshNews, but the id-pool path passes position so that
        // selectPartialFromFront takes a slice sized by it. The direct and server-sync paths
        // ignore position.
        isRefreshing = isInit;
        if (newsChannel.equals("视频")) {
            fetchUpdatedNews(dataSource.getMaxId(), position);
        } else {
            String fetchType = LeSharedPrefManager.getFactory().getDefault().getString(LeMainActivity.instance, "sp_news_source", "");
            if (fetchType.isEmpty()) {
                syncSourceThenLoad();
            } else if (!fetchType.equals("toutiao") && !fetchType.equals("tencent")) {
                fetchUpdatedNews(dataSource.getMaxId(), position);
            } else {
                loadNewsWithAuth();
            }
        }
        isFirstLoad = false;
    }

    /**
     * A list view's own load of the newest items: the same fetch as refreshNewsAtPosition.
     */
    @Override
    public void loadNews(boolean isInit, int position) {
        refreshNewsAtPosition(isInit, position);
    }

    private static final String NEWS_URL = "http://news.example/#22213743";

    /**
     * Fetches newer items. Ids from the server are merged into the pool, a front slice is picked,
     * its details are fetched, and the items are prepended. Every outcome ends with onLoadMore on
     * each view, so views can leave their loading state whichever branch runs.
     */
    private void fetchUpdatedNews(int loadCount, final Integer position) {
        RecommendIdsRequest task = new RecommendIdsRequest(newsChannel, loadCount);
        task.setIdsListener(new RecommendIdsRequest.IdsListener() {
            @Override
            public void onIdsLoaded(boolean loaded, ArrayList<Integer> ids) {
                // Ids are pooled and sorted before any slice is taken, so ids outside this slice
                // stay available to later calls.
                cacheStore.insert(ids);
                cacheStore.sort();
                ArrayList<Integer> list;
                // A null position means the caller gave none. Any position, even 0, picks the
                // sized overload.
                if (position != null) {
                    list = cacheStore.selectPartialFromFront(position);
                } else {
                    list = cacheStore.selectPartialFromFront();
                }
                // A null or empty slice means there is nothing new to fetch, so views get
                // onRefreshEmpty instead of an update count.
                if (list != null && list.size() > 0) {
                    fetchAds(list, new NewsInfoBatchTask.NewsInfoListener() {
                        @Override
                        public void onSuccess(ArrayList<NewsItem> ads, String message) {
                            if (message != null) {
                                Log.d(TAG, "NewsAdTask.onFailure() message = " + message);
                            }
                            // Only after the details arrive are the ids taken out of the pool and
                            // the pool saved, so the same ids are not selected again.
                            cacheStore.remove(list);
                            cacheStore.saveAllToRealm();
                            // New items go to the front, and then the in-memory list is clipped so
                            // it does not keep growing with each refresh.
                            dataSource.prepend(ads);
                            dataSource.saveAllToRealm(ads);
                            dataSource.clipOverLoadedModel();
                            for (NewsTabContract.TabView view : listeners) {
                                view.loadData(dataSource, true, null);
                                // The count is the size of the detail batch returned, not of the
                                // id slice requested.
                                view.showUpdateCount(ads.size());
                                view.onLoadMore();
                            }
                        }

                        @Override
                        public void onError(String message) {
                            Log.d(TAG, "LoadMoreNewsTask.onFailure() message = " + message);
                            // The ids stay in the pool and the pool is saved, so the next refresh
                            // selects them again.
                            cacheStore.saveAllToRealm();
                            for (NewsTabContract.TabView view : listeners) {
                                view.showLoadError();
                                view.onLoadMore();
                            }
                        }
                    });
                } else {
                    for (NewsTabContract.TabView view : listeners) {
                        view.onRefreshEmpty();
                        view.onLoadMore();
                    }
                }
            }

            @Override
            public void onError(String error) {
                // The id fetch failed, so the pool is untouched.
                Log.d(TAG, "updateNewsTask.onFailure() message = " + error);
                for (NewsTabContract.TabView view : listeners) {
                    view.showLoadError();
                    view.onLoadMore();
                }
            }
        });
        task.request();
    }

    /**
     * Loads older items for refresh's empty path. The id request starts from startIndex, only
     * pooled ids picked by selectPartialLessThan for that bound are detailed, and the results are
     * appended at the end.
     */
    private void fetchMoreNews(final int startIndex) {
        NewsIdsTask task = new NewsIdsTask(newsChannel, startIndex);
        task.setCallback(new NewsIdsTask.NewsIdsListener() {
            @Override
            public void onSuccess(ArrayList<Integer> ids) {
                cacheStore.insert(ids);
                cacheStore.sort();
                ArrayList list = cacheStore.selectPartialLessThan(startIndex);
                if (list != null && list.size() > 0) {
                    fetchAds(list, new NewsInfoBatchTask.NewsInfoListener() {
                        @Override
                        public void onSuccess(ArrayList<NewsItem> ads, String message) {
                            if (message != null) {
                                Log.d(TAG, "NewsAdTask.onFailure() message = " + message);
                            }
                            // As in fetchUpdatedNews, ids leave the pool only on success.
                            cacheStore.remove(list);
                            cacheStore.saveAllToRealm();
                            // Older items go to the back, and unlike the refresh path the list is
                            // not clipped here.
                            dataSource.append(ads);
                            dataSource.saveAllToRealm(ads);
                            for (NewsTabContract.TabView view : listeners) {
                                view.loadData(dataSource, false, null);
                                // Views get (true, true) on success, (true, false) on an empty
                                // slice, and (false, true) on either failure.
                                view.onLoadComplete(true, true);
                            }
                        }

                        @Override
                        public void onError(String message) {
                            Log.d(TAG, "NewsInfoTask.onFailure() message = " + message);
                            cacheStore.saveAllToRealm();
                            for (NewsTabContract.TabView view : listeners) {
                                view.showLoadError();
                                view.onLoadComplete(false, true);
                            }
                        }
                    });
                } else {
                    for (NewsTabContract.TabView view : listeners) {
                        view.onRefreshEmpty();
                        view.onLoadComplete(true, false);
                    }
                }
            }

            @Override
            public void onError(String error) {
                Log.d(TAG, "LoadMoreNewsTask.onFailure() message = " + error);
                for (NewsTabContract.TabView view : listeners) {
                    view.showLoadError();
                    view.onLoadComplete(false, true);
                }
            }
        });
        task.execute();
    }

    /**
     * The isRefreshing value is captured here, so changing the flag later does not affect this
     * batch.
     */
    private void fetchAds(ArrayList<Integer> ids, NewsInfoBatchTask.NewsInfoListener listener) {
        NewsInfoBatchTask task = new NewsInfoBatchTask(newsChannel, ids, isRefreshing);
        task.setCallback(listener);
        task.execute();
    }

    /**
     * Fetches a whole list for the channel in one call without the id pool; the direct sources use
     * it.
     */
    private void loadNewsList(NewsListTask.NewsListListener listener) {
        NewsListTask task = new NewsListTask(newsChannel);
        task.setCallback(listener);
        task.execute();
    }

    /**
     * Fetches a single item for a url; only replaceNewsAt uses it.
     */
    private void fetchNewsDetail(String url, DeepLeaperAdTask.AdListener listener) {
        DeepLeaperAdTask task = new DeepLeaperAdTask(url);
        task.setCallback(listener);
        task.execute();
    }

    /**
     * Swaps the item at position for one fetched from url. position must still be a valid index
     * when the response arrives; if the list changed in the meantime, get may throw or return a
     * different item.
     */
    private void replaceNewsAt(String url, int position) {
        fetchNewsDetail(url, new DeepLeaperAdTask.AdListener() {
            @Override
            public void onSuccess(NewsItem item) {
                if (item != null) {
                    NewsItem existingItem = dataSource.getItems().get(position);
                    // An existing item whose source equals this literal is removed and replaced.
                    // Any other item stays, and the new one is inserted before it, pushing it down
                    // by one.
                    if (existingItem.getSource().equals("跃盟广告")
                            || (existingItem.getSource().equals("跃盟广告") && existingItem.getType().equals("video"))) {
                        dataSource.getItems().remove(position);
                    }
                    dataSource.getItems().add(position, item);
                    for (NewsTabContract.TabView view : listeners) {
                        view.loadData(dataSource, true, null);
                        // The flag is set once per registered view, always to the same value; on
                        // error it is cleared instead.
                        FullScreenFlags.setEnabled(true);
                    }
                }
            }

            @Override
            public void onError(String error) {
                Logger.error("LeDeepLeaperTask", "click error:" + error);
                FullScreenFlags.setEnabled(false);
            }
        });
    }

    private void authorizeToutiao(AccessTokenRequest.TokenListener listener) {
        AccessTokenRequest task = new AccessTokenRequest();
        task.setTokenListener(listener);
        task.request();
    }

    private void requestSource(NewsSourceRequest.SourceListener listener) {
        NewsSourceRequest task = new NewsSourceRequest();
        task.setListener2(listener);
        task.request();
    }

    /**
     * Direct-list refresh. It prepends the fetched items and may place one extra item into the
     * list afterwards.
     */
    public void loadNews() {
        loadNewsList(new NewsListTask.NewsListListener() {
            @Override
            public void onSuccess(ArrayList<NewsItem> items, String message) {
                if (message != null) {
                    Log.d(TAG, "startUpdateNewsNewTask.onFailure() message = " + message);
                }

                // A null list and an empty list are both treated as no news.
                if (items == null || items.isEmpty()) {
                    for (NewsTabContract.TabView view : listeners) {
                        view.onRefreshEmpty();
                        view.onLoadMore();
                    }
                } else {
                    dataSource.prepend(items);
                    dataSource.saveAllToRealm(items);
                    dataSource.clipOverLoadedModel();

                    int size = items.size();
                    Integer adPosition = null;
                    // Where the extra item goes depends on batch size. With 8 or more items it
                    // goes at index 2 or 3 at random, since nextInt(2) gives 0 or 1. With 4 to 7
                    // items it goes at 3, and with 3 or fewer there is no extra item. For example,
                    // 10 items may give 2 and 5 items give 3. Because the batch was just
                    // prepended, the list holds at least 4 items, so the index is in range.
                    if (size >= 8) {
                        adPosition = new Random().nextInt(2) + 2;
                    } else if (size > 3 && size < 8) {
                        adPosition = 3;
                    }

                    if (adPosition != null) {
                        // Runs asynchronously: views are loaded below right away and again when
                        // the extra item arrives.
                        insertAdNews(newsChannel, adPosition, dataSource);
                    }

                    for (NewsTabContract.TabView view : listeners) {
                        view.loadData(dataSource, true, null);
                        // The count does not include the extra item.
                        view.showUpdateCount(items.size());
                        view.onLoadMore();
                    }

                }
            }

            @Override
            public void onError(String message) {
                Logger.debug(TAG, "" + message);
                for (NewsTabContract.TabView view : listeners) {
                    view.showLoadError();
                    view.onLoadMore();
                }
            }
        });
    }

    public void loadMoreNews() {
        loadNewsList(new NewsListTask.NewsListListener() {
            @Override
            public void onSuccess(ArrayList<NewsItem> items, String message) {
                if (message != null) {
                    Log.d(TAG, "startLoadMoreNewsNewTask.onFailure() message = " + message);
                }

                // A null list appends nothing, but views still get a successful completion.
                if (items != null) {
                    dataSource.append(items);
                    dataSource.saveAllToRealm(items);
                }

                int size = items == null ? 0 : items.size();
                Integer adPosition = null;
                if (size >= 8) {
                    adPosition = new Random().nextInt(2) + 2;
                } else if (size > 3 && size < 8) {
                    adPosition = 3;
                }

                for (NewsTabContract.TabView view : listeners) {
                    view.loadData(dataSource, false, null);
                    view.onLoadComplete(true, true);
                }
            }

            @Override
            public void onError(String message) {
                Log.d(TAG, "startLoadMoreNewsNewTask.onFailure() message = " + message);
                cacheStore.saveAllToRealm();
                for (NewsTabContract.TabView view : listeners) {
                    view.showLoadError();
                    view.onLoadComplete(false, true);
                }
            }
        });
    }

    /**
     * Re-reads the stored source, so a value just written by syncSourceThenLoad is used.
     */
    private void loadNewsWithAuth() {
        String fetchType = LeSharedPrefManager.getFactory().getDefault().getString(LeMainActivity.instance, "sp_news_source", "");
        String accessToken = LeSharedPrefManager.getFactory().getDefault().getString(LeMainActivity.instance, "access_token", "");
        // Only the first of the two special sources needs a token, and only when none is stored;
        // an empty string means there is no token.
        if (fetchType.equals("toutiao") && accessToken.isEmpty()) {
            authorizeToutiao(new AccessTokenRequest.TokenListener() {
                @Override
                public void onSuccess(String token) {
                    // The token argument is not checked here, so any success goes on to the direct
                    // list load.
                    loadNews();
                }
                @Override
                public void onError(String error) {
                    // If getting a token fails, this falls back to the id-pool refresh so the
                    // views still get data.
                    fetchUpdatedNews(dataSource.getMaxId(), null);
                }
            });
        } else {
            loadNews();
        }
    }

    private void loadMoreNewsWithAuth() {
        String fetchType = LeSharedPrefManager.getFactory().getDefault().getString(LeMainActivity.instance, "sp_news_source", "");
        String accessToken = LeSharedPrefManager.getFactory().getDefault().getString(LeMainActivity.instance, "access_token", "");
        if (fetchType.equals("toutiao") && accessToken.isEmpty()) {
            authorizeToutiao(new AccessTokenRequest.TokenListener() {
                @Override
                public void onSuccess(String token) {
                    // Unlike loadNewsWithAuth, more items load only when the reply equals "ok".
                    // Other replies and errors make no view call.
                    if (token.equals("ok")) {
                        loadMoreNews();
                    }
                }
                @Override
                public void onError(String error) {
                }
            });
        } else {
            loadMoreNews();
        }
    }

    /**
     * Asks the server which source to use and saves it only if it differs from the stored one. It
     * then takes the same branch refreshNews would take.
     */
    private void syncSourceThenLoad() {
        requestSource(new NewsSourceRequest.SourceListener() {
            @Override
            public void onSource(String source) {
                if (!source.equals(LeSharedPrefManager.getFactory().getDefault().getString(LeMainActivity.instance, "sp_news_source", ""))) {
                    LeSharedPrefManager.getFactory().getDefault().putString(LeMainActivity.instance, "sp_news_source", source);
                }
                if (!source.equals("toutiao") && !source.equals("tencent")) {
                    fetchUpdatedNews(dataSource.getMaxId(), null);
                } else {
                    loadNewsWithAuth();
                }
            }
            @Override
            public void onError(String error) {
                // On failure, views get the same calls as an empty refresh, so their refresh state
                // still ends.
                for (NewsTabContract.TabView view : listeners) {
                    view.onRefreshEmpty();
                    view.onLoadMore();
                }
            }
        });
    }

    /**
     * Same as syncSourceThenLoad but for the load-more path; a failure here makes no view call.
     */
    private void syncSourceThenLoadMore() {
        requestSource(new NewsSourceRequest.SourceListener() {
            @Override
            public void onSource(String source) {
                if (!source.equals(LeSharedPrefManager.getFactory().getDefault().getString(LeMainActivity.instance, "sp_news_source", ""))) {
                    LeSharedPrefManager.getFactory().getDefault().putString(LeMainActivity.instance, "sp_news_source", source);
                }
                loadMoreNewsWithAuth();
            }
            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Inserts one fetched item at pos in contract's list. The caller passes the presenter's own
     * list model, which is what views are reloaded from. pos must not exceed the list's size or
     * add throws; loadNews keeps it in range.
     */
    private void insertAdNews(final String channel, final Integer pos, final TabListContract.ListModel contract) {
        NewsDetailTask task = new NewsDetailTask(channel);
        task.setCallback(new NewsDetailTask.NewsDetailListener() {
            @Override
            public void onSuccess(NewsItem item) {
                if (item != null) {
                    contract.getItems().add(pos.intValue(), item);
                    for (NewsTabContract.TabView view : listeners) {
                        view.loadData(dataSource, true, null);
                    }
                }
            }

            @Override
            public void onError(String message) {
            }
        });
        task.execute();
    }

    /**
     * Reloads every view from the current list without fetching anything, using the same flag as
     * the stored-list loads.
     */
    @Override
    public void notifyListeners() {
        if (listeners != null) {
            for (NewsTabContract.TabView view : listeners) {
                view.loadData(dataSource, false, null);
            }
        }
    }

    @Override
    public boolean isFirstLoadPending() {
        return isFirstLoad;
    }

    @Override
    public void onNewsExposed(NewsItem item) {
        // Exposure enables ad click handling and marks a video as displayed; the item is not saved
        // here.
        if (item.getAdInfo() != null) {
            item.getAdInfo().setClickEnabled(true);
        }
        if (item.getVideoInfo() != null) {
            item.getVideoInfo().setDisplayed(true);
        }
    }

    @Override
    public void onNewsClicked(NewsItem item, int position) {
        // The item is marked read before any branch, so every clicked item counts as read.
        item.setRead(true);
        if (item.getType().equals("news")) {
            // For plain news, a click report is sent when the stored source matches. When
            // "sp_ym_source" is "1", the clicked row is also replaced with an item fetched from
            // its url.
            if (LeSharedPrefManager.getFactory().getDefault().getString(LeMainActivity.instance, "sp_news_source", "").equals("toutiao")) {
                new TouTiaoReportTask(item, "click", null).send();
            }
            if (LeSharedPrefManager.getFactory().getDefault().getString(LeMainActivity.instance, "sp_ym_source", "").equals("1")) {
                replaceNewsAt(item.getUrl(), position);
            }
        }

        // Ad items get impressions enabled and are not saved here; other items are saved, which
        // stores the read mark set above.
        if (item.getAdInfo() != null) {
            item.getAdInfo().setImpEnabled(true);
        } else {
            item.save();
        }
    }

    @Override
    public void onNewsDetailClosed(NewsItem item) {
    }

    private static final String CLICK_INFO_PLACEHOLDER = "{CKICK_INFO}";
    private static final String KEY_DOWN_X = "down_x";
    private static final String KEY_DOWN_Y = "down_y";
    private static final String KEY_UP_X = "up_x";
    private static final String KEY_UP_Y = "up_y";

    @Override
    public void reportClickCoordinates(NewsItem item, Pair<Float, Float> downCoords, Pair<Float, Float> upCoords) {
        // Only ad items whose target type is 1 are rewritten. Such items must have ad info,
        // because getAdInfo is dereferenced once the source matches.
        if (item.getSource().contains("广告") && item.getAdInfo().getTargetType() == 1) {
            try {
                // Coordinates are truncated to ints; for example, a down point of (12.7, 30.2)
                // becomes down_x 12 and down_y 30.
                JSONObject clickData = new JSONObject();
                clickData.put(KEY_DOWN_X, downCoords.first.intValue());
                clickData.put(KEY_DOWN_Y, downCoords.second.intValue());
                clickData.put(KEY_UP_X, upCoords.first.intValue());
                clickData.put(KEY_UP_Y, upCoords.second.intValue());
                // Every occurrence of the placeholder in the url is replaced by the JSON text, so
                // once it has been replaced, later calls leave the url unchanged.
                String url = item.getUrl().replace(CLICK_INFO_PLACEHOLDER, clickData.toString());
                item.setUrl(url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public NewsItem findNewsByUrl(String url) {
        // Linear scan that returns the first item with an equal url, or null if none matches; each
        // item's url must be non-null.
        for (NewsItem item : dataSource.getItems()) {
            if (item.getUrl().equals(url)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public NewsItem findNewsByAdKey(String adKey) {
        for (NewsItem item : dataSource.getItems()) {
            // Items without ad info or an ad id are skipped, so a null key matches nothing.
            if (item.getAdInfo() != null && item.getAdInfo().getAdId() != null && item.getAdInfo().getAdId().equals(adKey)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void updateAdField(NewsItem item, String adStatus) {
        // Non-ad items are ignored and not saved.
        if (item.getAdInfo() != null) {
            item.getAdInfo().setStatus(adStatus);
            item.save();
        }
    }

}
