/*
 * Singleton that keeps browsing history as a flat list of items and a list of per-day sections,
 * both rebuilt from HistoryManager records, and owns the HistoryView that displays them.
 * Construction runs init, loadDatas and loadViews in that order, each guarded by a flag and
 * warning when the previous step has not run, then registers a theme observer. Every change
 * (clear, single or batch delete, add) writes through HistoryManager and then posts a reload on
 * the view 100 ms later, which rebuilds both models and refreshes the view. onRelease resets the
 * flags, unregisters the observer and drops the singleton.
 */
package com.lenovo.browser.favorite;

import android.content.Context;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.core.utils.TimeUtils;
import com.lenovo.browser.explornic.ExploreWebViewListener;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.theme.LeThemeManager;

import java.io.File;
import java.util.ArrayList;

import unnamed.AssetLoader;
import unnamed.DensityUtils;
import unnamed.HistoryManager;
import unnamed.ListModel;
import unnamed.SyncRecord;

public class LeHistoryManager extends LeBasicManager {

	/**
	 * Shared manage-mode flag, set by enterManageStatus and exitManageStatus and pushed to the
	 * view.
	 */
	static boolean sIsInManage = false;

	private static LeHistoryManager sInstance;

	private Context mContext;

	private boolean mHasLoadView;
	private boolean mHasLoadData;
	private boolean mHasInit;

	private HistoryView mHistoryView;
	private LeEventCenter.EventObserver mSyncObserver;
	private ListModel<HistoryItem> mHistoryListModel;
	private ListModel<HistorySection> mHistorySectionModel;

	private LeHistoryManager() {
		mHasInit = false;
		mHasLoadData = false;
		mHasLoadView = false;

		// The view is built last because it is handed the two models that loadDatas creates; until
		// then mHasLoadView is false, so the first database load only fills the models.
		init(sContext);
		loadDatas();
		loadViews();

		registerEvent();
	}

	public static LeHistoryManager getInstance() {
		if (sInstance == null || (!sInstance.reuse())) {
			synchronized (LeHistoryManager.class) {
				if (sInstance == null) {
					sInstance = new LeHistoryManager();
				}
			}
		}

		return sInstance;
	}

	public void init(Context context) {
		if (!mHasInit) {
			mContext = context;
			mHasInit = true;
		}
	}

	public void loadDatas() {
		if (!mHasLoadData) {
			if (mHasInit == false) {
				Logger.warn("NOTE: you should init before!!!!");
			}
			mHistoryListModel = new ListModel<HistoryItem>();
			mHistorySectionModel = new ListModel<HistorySection>();

			loadDataFromDatabase();
			mHasLoadData = true;
		}
	}

	public void loadViews() {
		if (!mHasLoadView) {
			if (!mHasLoadData) {
				Logger.warn("NOTE: you should load data before!!!!");
			}
			mHistoryView = new HistoryView(mContext, mHistoryListModel,
					mHistorySectionModel);
			mHasLoadView = true;
		}
	}

	@Override
	protected boolean onRelease() {
		mHasInit = false;
		mHasLoadData = false;
		mHasLoadView = false;
		mHistoryView = null;
		mHistoryListModel.clear();
		mHistoryListModel = null;
		LeEventCenter.getInstance().unregisterObserver(mSyncObserver, 200);
		sInstance = null;
		return true;
	}

	public HistoryView getHistoryView() {
		if (!mHasLoadView) {
			Logger.warn("NOTE: you should load view before!!!!");
		}
		return mHistoryView;
	}

	public void clearHistory() {
		HistoryManager.getInstance().clearAsync();

		// Icon files are deleted on a separate thread, so the recursive delete does not block the
		// caller.
		new Thread(new SafeRunnable() {
			@Override
			public void runSafely() {
				String path = ExploreWebViewListener.getIconDirectory();
				File dir = new File(path);
				AssetLoader.deleteRecursively(dir);
			};
		}).start();

		// The reload runs 100 ms later on the view's thread and is not tied to completion of
		// clearAsync; with no view, the models are left as they were.
		if (mHistoryView != null) {
			mHistoryView.postDelayed(new SafeRunnable() {
				@Override
				public void runSafely() {
					loadDataFromDatabase();
				}
			}, 100);
		}
		StringUtils2.showToast(LeMainActivity.instance,
				R.string.history_has_clear);
	}

	public void deleteHistory(HistoryItem item) {
		HistoryManager.getInstance().deleteById(item.getId());
		if (mHistoryView != null) {
			mHistoryView.postDelayed(new SafeRunnable() {
				@Override
				public void runSafely() {
					loadDataFromDatabase();
				}
			}, 100);
		}
	}

	public void deleteHistoryBatch(ArrayList<HistoryItem> models) {
		// Deletes one record at a time, then schedules a single reload after all of them.
		for (int i = 0; i < models.size(); i++) {
			HistoryManager.getInstance().deleteById(models.get(i).getId());
		}
		if (mHistoryView != null) {
			mHistoryView.postDelayed(new SafeRunnable() {
				@Override
				public void runSafely() {
					loadDataFromDatabase();
				}
			}, 100);
		}
	}

	public void addHistory(String url, String title) {
		// Nothing is recorded while private browsing is on.
		if (!LeExploreManager.getPrivateBrowsingEnableSafely()) {
			HistoryManager.getInstance().upsertVisitAsync(url, title);

			if (mHistoryView != null) {
				mHistoryView.postDelayed(new SafeRunnable() {
					@Override
					public void runSafely() {
						loadDataFromDatabase();
					}
				}, 100);
			}
		}
	}

	private void loadDataFromDatabase() {
		// At most 5000 recent records are loaded. The view is refreshed only once it exists, so
		// the call made during construction only fills the models.
		SyncRecord[] synRecords = HistoryManager.getInstance().getRecent(5000);
		convertSqlModelToListModel(synRecords);
		if (mHasLoadView) {
			mHistoryView.getAdapter().notifyDataSetChanged();
			mHistoryView.updateButtons();
			mHistoryView.updateClearButton();
		}
	}

	/**
	 * Rebuilds both models from scratch; grouping relies on same-day records being adjacent. Dates
	 * D1, D1, D2 make item 0 a head only, item 1 a last only with section 0 spanning 0..1, and
	 * item 2 both head and last with section 1 spanning 2..2.
	 */
	private void convertSqlModelToListModel(SyncRecord[] synRecords) {
		if (mHistoryListModel != null) {
			mHistoryListModel.clear();
		}

		if (mHistorySectionModel != null) {
			mHistorySectionModel.clear();
		}

		if (synRecords != null && mHistoryListModel != null) {
			for (int i = 0; i < synRecords.length; i++) {
				HistoryItem item = new HistoryItem();
				item.setId(synRecords[i].getId());
				item.setTitle(synRecords[i].getTitle());
				item.setUrl(synRecords[i].getUrl());
				item.setDate(synRecords[i].getVisits());
				mHistoryListModel.add(item);
			}
			// Group items by day: mark the first and last item of each day
			// and record one section per day.
			int section = 0;
			for (int j = 0; j < mHistoryListModel.size(); j++) {
				HistoryItem item = mHistoryListModel.get(j);
				boolean headItem = !hasHistoryItemBeforeAtThisDay(j);
				if (headItem) {
					HistorySection historySection = new HistorySection();
					historySection.setFirstIndex(section);
					historySection.setTimestamp(item.getDate());
					historySection.setStartPosition(j);

					mHistorySectionModel.add(historySection);
				}

				// The saved flag marks the first item of its day.
				item.setSaved(headItem);

				boolean bottomItem = !hasHistoryItemAfterAtThisDay(j);
				if (bottomItem) {
					// section is the index of the section opened by this day's first item, since a
					// day's first item is reached before its last.
					mHistorySectionModel.get(section).setEndPosition(j);
					section++;
				}

				// The dirty flag marks the last item of its day.
				item.setDirty(bottomItem);
			}
		}
	}

	private boolean hasHistoryItemBeforeAtThisDay(int position) {
		// The first item has nothing before it, so it always opens a section; likewise the last
		// item always closes one.
		if (position == 0) {
			return false;
		}

		HistoryItem item1 = mHistoryListModel.get(position);
		HistoryItem item2 = mHistoryListModel.get(position - 1);
		return TimeUtils.isSameDay(item1.getDate(), item2.getDate());
	}

	private boolean hasHistoryItemAfterAtThisDay(int position) {
		if (position == mHistoryListModel.size() - 1) {
			return false;
		}

		HistoryItem item1 = mHistoryListModel.get(position);
		HistoryItem item2 = mHistoryListModel.get(position + 1);
		return TimeUtils.isSameDay(item1.getDate(), item2.getDate());
	}

	private void registerEvent() {
		mSyncObserver = new LeEventCenter.EventObserver() {

			@Override
			public void onEventRecieved(int what, Object arg) {
				switch (what) {
				// theme changed
				case 200:
					if (mHistoryView != null) {
						// Reapplies theme and density to the whole history view; the same event
						// code 200 is unregistered in onRelease.
						LeThemeManager.changeTheme(mHistoryView);
						DensityUtils.refreshDensity(mHistoryView);
					}
					break;
				default:
					break;
				}
			}
		};
		LeEventCenter.getInstance().registerObserver(mSyncObserver, 200);
	}

	public void enterManageStatus() {
		// mHistoryView must already exist; the flag is static, so it is shared across the package.
		sIsInManage = true;
		mHistoryView.setManageMode(sIsInManage);
	}

	public void exitManageStatus() {
		sIsInManage = false;
		mHistoryView.setManageMode(sIsInManage);
	}

	public void clearAllChecked() {
		// Only clears the selection flags; the view is not refreshed here.
		if (mHistoryListModel != null) {
			for (int i = 0; i < mHistoryListModel.size(); i++) {
				mHistoryListModel.get(i).setSelected(false);
			}
		}
	}
}
