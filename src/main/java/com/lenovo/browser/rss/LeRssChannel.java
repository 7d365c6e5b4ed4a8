/*
 * Holds one RSS channel's items and feeds them to a paged list view. loadData creates the feed
 * loader and registers this object as its listener, then tries the loader's cache and otherwise
 * asks it to fetch. Refreshed lists arrive through aheadDataList, which replaces mDataList and
 * inserts rows at the top, and next pages arrive through appendDataList, which extends mDataList
 * and adds rows at the end; both post their work to the main looper. The list model holds rows of
 * exactly ITEMS_PER_PAGE items, so it can hold fewer items than mDataList. mFetchingNext keeps
 * next-page loads from overlapping.
 */
package com.lenovo.browser.rss;

import com.lenovo.browser.LePaths;

import android.os.Handler;
import android.os.Looper;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.BackgroundTask;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.core.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.CachedHttpTask;
import unnamed.ListModel;
import unnamed.NetTask;

public class LeRssChannel extends LeBasicContainer implements CachedHttpTask.Listener {
	/**
	 * Returned by caculateRefreshWaitTime as the postDelayed delay for a refresh that arrives
	 * while data is shown and the last fetch is recent.
	 */
	private static final long REQUEST_TIME_MIN = 10 * 60l;
	/**
	 * Size of one list-model row; addToListModel only emits full rows of this many items.
	 */
	public static final int ITEMS_PER_PAGE = 6;
	/**
	 * Upper bound on how many leading entries of mDataList removeExistedOnes compares against.
	 */
	private static final int CHECK_DUPLICATE_NUM = 40;
	
	/**
	 * Root folder for picture caches; getPicCachePath appends the channel pk, so pk "news" gives
	 * this path plus "/news".
	 */
	public static final String IMAGE_CACHE_PATH = LePaths.getCachePath()
			+ "/rss_image";

	/**
	 * One hour in milliseconds; shouldUpdate is true once the loader's elapsed-time value is older
	 * than this.
	 */
	public final static long MIN_TIME_TO_REFRESH_WHEN_GALLERY_CHANGE = 60 * 1000 * 60;

	/**
	 * All items received so far, in order; replaced on refresh, extended on append, and read by
	 * the read-state merge and same-data checks.
	 */
	private List<LeRssItemModel> mDataList;

	private String mTitle;
	private String mPk;
	private String mApiUrl;
	/**
	 * Set by updateView once mDataList has items; after that loadData returns false and does
	 * nothing.
	 */
	private boolean mHasLoadData = false;

	private RssChannelListView mListView;
	/**
	 * Rows shown by the list view; each row is one list of items.
	 */
	private ListModel<List<LeRssItemModel>> mListViewModel;
	
	private String mOpenAppUrl;
	private String mNextUrl;
	/**
	 * True from the start of a next-page load until the append runs or the loader reports a list
	 * result.
	 */
	private boolean mFetchingNext;
	private RssChannelFeedLoader mHttpTask;
    /**
     * Only ever set to true here; nothing in this class clears it.
     */
    private boolean mLoadNotified;

	/**
	 * Builds the list view against an empty model right away, so getListView works before
	 * loadData; no cache or network work starts here.
	 */
	public LeRssChannel(String pk, String title, String apiUrl) {
		mPk = pk;
		mTitle = title;
		mApiUrl = apiUrl;
		mDataList = new ArrayList<>();
		mListViewModel = new ListModel<List<LeRssItemModel>>();
		mListView = new RssChannelListView(sContext, mListViewModel);
		mListView.setRssChannel(this);
	}

	/**
	 * Returns true even when the cache fails, because a fetch is then started through fetchPrev.
	 */
	public boolean loadData() {
		if (mHasLoadData) {
			return false;
		}
		mHttpTask = new RssChannelFeedLoader(mApiUrl, this);
		mHttpTask.cacheFilePath(this);
		boolean cacheLoadSuccess = mHttpTask.loadCachedItems();
		if (!cacheLoadSuccess) {
			fetchPrev();
		}
		return true;
	}

	public boolean shouldUpdate() {
		// With no loader the last fetch time counts as 0, so the difference is the whole current
		// time and the result is true.
		long lastFetchTime = mHttpTask != null ? mHttpTask.getElapsedTime() : 0;
		long curTime = System.currentTimeMillis();
		return ((curTime - lastFetchTime) > MIN_TIME_TO_REFRESH_WHEN_GALLERY_CHANGE);
	}

	public void fetchPrev() {
		if (mHttpTask != null) {
			mHttpTask.fetchIfStale();
		} else {
			// Without a loader nothing can be fetched, so the refresh indicator is just ended with
			// no time label.
			mListView.completeRefresh(null);
		}
	}
	
	public void fetchNext(ChannelCallback callback) {
		if (mFetchingNext
				|| mHttpTask == null) {
			return;
		}
		Logger.debug("cw rss fetchnext");
		// A null last item asks the loader for items from the start of its cache.
		final LeRssItemModel oldLastModel = StringUtils2.isEmpty(mDataList) ? null : mDataList.get(mDataList.size()-1);
		final List<LeRssItemModel> cacheUrlList = mHttpTask.queryItems(oldLastModel);

		if (!StringUtils2.isEmpty(cacheUrlList)) {
			// Set before appending because the append itself runs later on the main looper and
			// clears the flag there.
			mFetchingNext = true;
			appendDataList(cacheUrlList, callback);
		} else {
			fetchNextFromServer(callback);
		}
	}

	/**
	 * The next server page is keyed by the last item's category; with no category the footer shows
	 * the no-more text instead. mFetchingNext is set only if the loader accepted the request, and
	 * every path returns false.
	 */
	private boolean fetchNextFromServer(ChannelCallback callback) {
		if (StringUtils2.isEmpty(mDataList)) {
			return false;
		}
		LeRssItemModel oldLastModel = mDataList.get(mDataList.size() - 1);
		if (oldLastModel == null) {
			return false;
		}
		String categoryId = oldLastModel.getCategory();
		if (!StringUtils2.isEmpty(categoryId)) {
			if (mHttpTask.fetchNextPage(categoryId, callback)) {
				mFetchingNext = true;
			}
		} else {
			RssEmptyView rssEmptyView = (RssEmptyView) mListView.getFooter();
			rssEmptyView.setText(R.string.rss_channel_no_more);
		}
		return false;
	}

	public String getPk() {
		return mPk;
	}

	public String getTitle() {
		return mTitle;
	}

    public void setTitle(String title){
        mTitle = title;
    }

	public String getUrl() {
		return mApiUrl;
	}

	private long caculateRefreshWaitTime() {
		long cacheDataRequestTime = mHttpTask.getElapsedTime();
		long now = System.currentTimeMillis();

		// Example: items shown and a fetch stamp 5 ms before now gives REQUEST_TIME_MIN; an empty
		// list gives 0 whatever the time.
		if ((!StringUtils2.isEmpty(mDataList))
				&& ((now - cacheDataRequestTime) < REQUEST_TIME_MIN)) {
			return REQUEST_TIME_MIN;
		} else {
			return 0;
		}
	}

	/**
	 * Read state is copied from old items before the posted task runs, since the lookup uses the
	 * current mDataList, which the task replaces. The list is returned at once, before it is
	 * applied.
	 */
	public List<LeRssItemModel> aheadDataList(final List<LeRssItemModel> list, final boolean clearOld) {
		mergeReadState(list);
		long mWaitTime = caculateRefreshWaitTime();
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new SafeRunnable() {
			@Override
			public void runSafely() {
				String categoryId = null;
				// When the leading items match, the old list stays and only a no-update toast is
				// shown; the refresh indicator still ends below.
				if (isSameData(list)) {
					LeControlCenter.getInstance().toast(
							getTitle() + AppContext.sContext.getString(R.string.rss_channel_no_update));
				} else {
					if (clearOld){
						clearOldData(list);
					}
					// The incoming list object itself becomes mDataList, so later appends add into
					// the caller's list.
					mDataList = list; // 更新到全局缓存数据
					updateView(false, mDataList, null);
				}

				final long lastFetchTime = mHttpTask.getElapsedTime();
				// categoryId is never assigned after its null start, so a zero fetch time gives a
				// null label.
				String toppic = (lastFetchTime != 0) ? TimeUtils.formatUpdateTime(lastFetchTime)
						: categoryId;

				mListView.completeRefresh(toppic);
			}

		}, mWaitTime);

		return list;
	}

	/**
	 * 通过文章ID合并已读状态
	 */
	private List<LeRssItemModel> mergeReadState(List<LeRssItemModel> list){
		// Does nothing when either list is empty; each new item is matched against old items by
		// summary key, one linear search per item.
		if (!StringUtils2.isEmpty(mDataList) && !StringUtils2.isEmpty(list)){
			for (LeRssItemModel item: list){
				LeRssItemModel oldItem = getItemByPk(item.getSummary());
				if (oldItem != null){
					item.setStatus(oldItem.getStatus());
				}
			}
		}
		return list;
	}

	private LeRssItemModel getItemByPk(String pk) {
		if (StringUtils2.isEmpty(mDataList) || StringUtils2.isEmpty(pk)){
			return  null;
		}
		for (LeRssItemModel item: mDataList){
			String key = item.getSummary();
			if (!StringUtils2.isEmpty(key)&&key.equals(pk)){
				return  item;
			}
		}

		return  null;
	}

	/**
	 * Lists count as the same only when both are non-empty, equal in size, and their first three
	 * items (only the first when there are fewer than three) match by summary. Example: two lists
	 * of 10 whose items 0 to 2 match are the same even if later items differ.
	 */
	private boolean isSameData(List<LeRssItemModel> list) {
		boolean isSame = true;
		if ((!StringUtils2.isEmpty(mDataList)) && (!StringUtils2.isEmpty(list))){
			int localSize = mDataList.size();
			int networkSize = list.size();
			if (localSize == networkSize) {
				if (localSize >= 3) {
					for (int i = 0; i < 3; i++) {
						LeRssItemModel newItem = list.get(i);
						LeRssItemModel localItem = mDataList.get(i);
						if (!localItem.equals(newItem)) {
							isSame = false;
						}
					}
				} else {
					LeRssItemModel localTopItem = mDataList.get(0);
					LeRssItemModel topNewItem = list.get(0);
					if (!localTopItem.equals(topNewItem)) {
						isSame = false;
					}
				}
			} else {
				isSame = false;
			}
		} else {
			isSame = false;
		}
		return isSame;
	}

	/**
	 * Empties the model and the old list before the new list is assigned, then removes cached
	 * pictures the new list does not name.
	 */
	private void clearOldData(final List<LeRssItemModel> list) {
		mListViewModel.clear();
		mDataList.clear();
		deleteCachePic(list);
	}

	private void deleteCachePic(final List<LeRssItemModel> list) {
		// 清单新加与清单被清空对应
		final List<String> reusePics = findReusePic(list);
		new BackgroundTask(){
			@Override
			protected String doInBackgroundSafely(String... params) {
				deleteFilesInCacheDir(reusePics);
				return super.doInBackgroundSafely(params);
			}
		}.execute();
	}

	/**
	 * Deletes each file in this channel's picture folder whose name is not in reusePics; a missing
	 * folder is skipped.
	 */
	private void deleteFilesInCacheDir(final List<String> reusePics){
		String strDir = getPicCachePath(mPk);
		File dir = new File(strDir);

		if (dir.exists() && dir.isDirectory()){
			File[] files = dir.listFiles();
			for (File f : files){
				String picName = f.getName();
				if (!couldReuse(picName, reusePics)){
					f.delete();
				}
			}

		}
	}

	// 查看该图片是否可以重用
	private boolean couldReuse(String fileName, final List<String> list){
		// Exact file-name match only; an empty name or empty keep-list gives false, so with an
		// empty keep-list every file is deleted.
		boolean flag = false;
		if (!StringUtils2.isEmpty(fileName) && !StringUtils2.isEmpty(list)){
			for (String s: list){
				if (fileName.equals(s)){
					flag = true;
					break;
				}
			}
		}

		return flag;
	}

	// 收集新清单中的图片文件名，这些图片可以重用
	private List<String> findReusePic(List<LeRssItemModel> list){
		List<String> reusePics = new ArrayList<String>();
		if (!StringUtils2.isEmpty(list)){
			for (LeRssItemModel model: list){
				String picName = model.getPicFileName();
				if (!StringUtils2.isEmpty(picName)){
					reusePics.add(picName);
				}
			}
		}

		return reusePics;
	}

	/**
	 * 去掉重复的数据，重复数据不插入
	 */
	private List<LeRssItemModel> removeExistedOnes(final List<LeRssItemModel> list) {
		// Returns an empty list when either list is empty, and compares against at most the first
		// CHECK_DUPLICATE_NUM stored items.
		List<LeRssItemModel> datas = new ArrayList<>();
		if ((StringUtils2.isEmpty(mDataList)) || (StringUtils2.isEmpty(list))) {
			return datas;
		}
		int len = mDataList.size() < CHECK_DUPLICATE_NUM ? mDataList.size() : CHECK_DUPLICATE_NUM;

		for (LeRssItemModel model : list) {
			for (int i = 0; i < len; i++) {
				if (!(model.equals(mDataList.get(i)))) {
					datas.add(model);
				}
			}
		}
		return datas;
	}

	/**
	 * Returns null for a null list, a negative start or a count beyond the size. Items run from
	 * index start up to but not including index count, so start 2 and count 5 give items 2, 3 and
	 * 4.
	 */
	public static List<LeRssItemModel> copy(List<LeRssItemModel> list, int start, int count) {
		if (list == null || start < 0 || count > list.size()) {
			return null;
		}

		ArrayList<LeRssItemModel> listCopy = new ArrayList<LeRssItemModel>();
		for (int i = start; i < count; i++) {
			listCopy.add(list.get(i));
		}
		return listCopy;
	}

	public List<LeRssItemModel> appendDataList(final List<LeRssItemModel> list, final ChannelCallback callback) {
		if (StringUtils2.isEmpty(list)) {
			return list;
		}
		if (mDataList == null) {
			mDataList = new ArrayList<LeRssItemModel>();
		}

		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new SafeRunnable() {
			@Override
			public void runSafely() {
				// Example: oldSize 14 gives startLeft 12, so items 12 and 13, which were left out
				// of the model as a partial row, are sent again ahead of the new items; oldSize 12
				// gives 12 and nothing is resent.
				int oldSize = mDataList.size();
				int startLeft;

				if (!(oldSize%ITEMS_PER_PAGE ==0)){
					startLeft = (oldSize/ITEMS_PER_PAGE)*ITEMS_PER_PAGE;
				} else {
					startLeft = oldSize;
				}
				mDataList.addAll(list);
				updateView(true, insertLeftData(list, oldSize, startLeft), callback);
				mFetchingNext = false;
			}
		});
		return list;
	}

	/**
	 * Reads the old tail from mDataList after it was extended; indices below oldSize still hold
	 * the old items. Returns null when oldSize is 0 or the list is empty.
	 */
	private List<LeRssItemModel> insertLeftData(final List<LeRssItemModel> list, int oldSize, int startLeft){
		List<LeRssItemModel> items = null;
		if (!(oldSize == 0) && !StringUtils2.isEmpty(list)){
			items = new ArrayList<LeRssItemModel>();

			for (int i=startLeft; i<oldSize; i++){
				items.add(mDataList.get(i));
			}
			items.addAll(list);
		}

		return items;
	}

	public List<LeRssItemModel> getData() {
		return mDataList;
	}

	public RssChannelListView getListView() {
		return mListView;
	}

	public ListModel<List<LeRssItemModel>> getListViewModel() {
		return mListViewModel;
	}

	public void setOpenAppUrl(String openAppUrl) {
		mOpenAppUrl = openAppUrl;
	}

	public String getOpenAppUrl() {
		return mOpenAppUrl;
	}

	public void setNextUrl(String nextUrl) {
		mNextUrl = nextUrl;
	}

	public String getNextUrl() {
		return mNextUrl;
	}

	@Override
	public void onCacheLoadSuccess() {
		// Only when the last fetch is over an hour old is populateInitialItems posted to the UI
		// thread, with a 300 ms delay.
		if (shouldUpdate()) {
			LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
				@Override
				public void runSafely() {
					if (mListView != null) {
						mListView.populateInitialItems();
					}
				}
			}, 300);
		}
	}

	@Override
	public void onCacheLoadFail() {
	}

	@Override
	public void onReqeustSuccess(NetTask netTask) {
		// Only list-type results clear mFetchingNext here.
		if (mHttpTask.hasListResult(netTask)) {
			mFetchingNext = false;
		}
	}

	private void printData() {
		if (!StringUtils2.isEmpty(mDataList)) {
			LeRssItemModel firstModel = mDataList.get(0);
			boolean needPrint = false;
			for (int i = 0; i < mDataList.size(); i++) {
				if ((i <= 2) || (i >= (mDataList.size() - 3))) {
					LeRssItemModel model = mDataList.get(i);
					if (model.getSummary().equals(firstModel.getSummary())) {
						needPrint = true;
					}

					Logger.debug("cw rss check:"
							+ model.getAuthor()
							);
				}
			}
			Logger.debug("cw rss check size:" + mDataList.size() + "-----------------------------------------------");
		}
	}

	/**
	 * True only when the last item's category equals nextUrl exactly; an empty list or a null last
	 * item gives false.
	 */
	public boolean isNextValid(String nextUrl) {
		if (!StringUtils2.isEmpty(mDataList)) {
			LeRssItemModel lastModel = mDataList.get(mDataList.size() - 1);
			if (!(lastModel == null)) {
				String category = lastModel.getCategory();
				return  (!StringUtils2.isEmpty(category)) && category.equals(nextUrl);
			}
		}

		return false;
	}

	/**
	 * status true appends rows at the end and fires the callback; false inserts rows at the top
	 * without a callback.
	 */
	private void updateView(boolean status, List<LeRssItemModel> list, ChannelCallback callback) {
		addToListModel(status, list, callback);
		if ((!StringUtils2.isEmpty(mDataList))) {
			mListView.setIsLoadCompleted(true);
			mHasLoadData = true;
		}
	}

	@Override
	public void onRequestFail(NetTask netTask) {
		// A list request reports onLoadFailed to the first callback tied to the task and clears
		// mFetchingNext; any other failure shows the update-failed toast and ends the refresh.
		if (mHttpTask.hasListResult(netTask)) {
			final ChannelCallback callback = mHttpTask.getFirstListItem(netTask);
			LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
				@Override
				public void runSafely() {
					if (callback != null) {
						callback.onLoadFailed();
					}
				}
			});
			mFetchingNext = false;
		} else {
			LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
				@Override
				public void runSafely() {
					LeControlCenter.getInstance().toast(AppContext.sContext.getString(R.string.rss_channel_update_fail));
					mListView.completeRefresh(null);
				}
			}, 0);
		}
	}

	/**
	 * Cuts the list into rows of ITEMS_PER_PAGE and drops any shorter remainder: 14 items make
	 * rows 0 to 5 and 6 to 11, and items 12 and 13 are left out.
	 */
	private boolean addToListModel(boolean status, List<LeRssItemModel> list,
			ChannelCallback callback) {
		boolean isAdded = false;
		if ((!StringUtils2.isEmpty(list))) {
			List<LeRssItemModel> allList = new ArrayList<LeRssItemModel>();

			int i = 0;

			for (int j = 0; (j + ITEMS_PER_PAGE) <= list.size(); j += ITEMS_PER_PAGE) {
				List<LeRssItemModel> tempList = new ArrayList<LeRssItemModel>();

				for (int k = 0; k < ITEMS_PER_PAGE; k++) {
					tempList.add(list.get(j + k));
				}

				// 如果第一个元素没有图片，且该行有有图片的文章，将该有图的放入首位
				LeRssItemModel model0 = tempList.get(0);
				// Example: a row with a picture only at index 3 becomes items 3, 0, 1, 2, 4, 5.
				if (StringUtils2.isEmpty(model0.getPicUrl())){
					for (int m = 1; m < ITEMS_PER_PAGE; m++){
						LeRssItemModel model = tempList.get(m);
						if (!StringUtils2.isEmpty(model.getPicUrl())){
							tempList.remove(m);
							tempList.add(0, model);
							break;
						}
					}
				}

				if (status) {
					mListViewModel.add(tempList);
					allList.addAll(tempList);
				} else {
					// The insert index counts up, so refreshed rows keep their order at the top.
					mListViewModel.insert(tempList, i);
					i++;
				}
			}

			// 如果是加载下一页，进行回调
			if (status && callback != null) {
				// The callback receives only the items placed in rows by this call.
				callback.onLoadSucceeded(allList);
			}

			isAdded = true;
		}
		return isAdded;
	}

	/**
	 * Flattens the rows in order, so it holds only items that filled a whole row.
	 */
	public List<LeRssItemModel> getShowDatas() {
		List<LeRssItemModel> datas = new ArrayList<LeRssItemModel>();
		if (mListViewModel != null) {
			int modelSize = mListViewModel.size();
			for (int i = 0; i < modelSize; i++) {
				List<LeRssItemModel> list = mListViewModel.get(i);
				datas.addAll(list);
			}
		}
		return datas;
	}

	public static String getPicCachePath(String tag) {
		return IMAGE_CACHE_PATH + "/" + tag;
	}

	/**
	 * onLoadSucceeded is called from addToListModel with the appended items; onLoadFailed is
	 * called on the UI thread from onRequestFail.
	 */
	interface ChannelCallback {
		void onLoadSucceeded(List<LeRssItemModel> list);
		void onLoadFailed();
	}

    public boolean isLoadNotified() {
        return mLoadNotified;
    }

    public void setLoadNotified() {
        mLoadNotified = true;
    }

	class RssChannelException extends RuntimeException {
	}

	public String getApiUrl() {
		return  mApiUrl;
	}

	public RssChannelFeedLoader getHttpTask() {
		return mHttpTask;
	}
}
