/*
 * Runs two independent sync flows, bookmarks and home-page data, and turns their results into UI
 * feedback. Each flow downloads server data, merges it locally, then uploads the merge result.
 * syncBookMarkData and syncMainPageData reset their own state field and pass the token to
 * SyncNetwork, which reports back through the SyncListener methods here. The fetch callbacks do
 * the merge and start the upload; the success and failure callbacks record the state, close the
 * waiting dialog and may show a toast. Dialog and toast work is posted to a main-looper Handler,
 * while the state fields are set on the calling thread.
 */
package com.lenovo.browser.usercenter.sync;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.R;
import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.favorite.BookmarkManager;
import com.lenovo.browser.favorite.BookmarkSync;
import com.lenovo.browser.favorite.LeBookmarkManager;
import com.lenovo.browser.home.right.main.MainPageDataParser;
import com.lenovo.browser.home.right.main.MainPageDatabase;

import org.json.JSONArray;

import unnamed.FrameDialog;
import unnamed.OverlayDialog;

public class LeUserSyncBridger extends LeBasicContainer implements
		SyncListener {
	/**
	 * Bound to the main looper, so dialog and toast work runs on the UI thread whichever thread
	 * calls the methods below.
	 */
	private Handler mHandler;
	private int mMainPageSyncState = 0;  //0未同步或之前是同步成功状态，1代表同步失败状态，2代表同步成功状态
	/**
	 * Uses the same 0/1/2 codes as mMainPageSyncState, for the bookmark flow; showWaitingDialog
	 * and onSyncSuccess read both fields.
	 */
	private int mBookMarkSyncState = 0;

	private SyncNetwork mSyncNet;
	private BookmarkSync mBookmarkSyncProcess;
	private MainPageDataParser mMainpageSyncProcess;
	private OverlayDialog mWaitingDialog;

	public LeUserSyncBridger() {
		// SyncNetwork reports every network outcome back through this object as its SyncListener.
		mSyncNet = new SyncNetwork(this);

		mHandler = new Handler(Looper.getMainLooper());

		mBookmarkSyncProcess = new BookmarkSync();
		mMainpageSyncProcess = new MainPageDataParser();
	}

	/**
	 * The cancel runs in a posted task, so it takes effect after any showWaitingDialog task posted
	 * earlier; clearing the field lets the next show build a fresh dialog.
	 */
	public synchronized void dismissWaitingDialog() {
		Log.i("CM", "dismissWaitingDialog");
		mHandler.post(new SafeRunnable() {

			@Override
			public void runSafely() {
				if (mWaitingDialog != null) {
					mWaitingDialog.cancel();
					mWaitingDialog = null;
				}
			}
		});
	}

	public void showWaitingDialog() {
		mHandler.post(new SafeRunnable() {

			@Override
			public void runSafely() {
				// Any previous dialog is cancelled and dropped first, so the field only ever
				// refers to the newest one.
				if (mWaitingDialog != null) {
					if (mWaitingDialog.isShowing())
						mWaitingDialog.cancel();

					mWaitingDialog = null;
				}
				mWaitingDialog = new OverlayDialog(AppContext.sContext);
				mWaitingDialog.setTag("setting_sync_waiting");
				FrameDialog dialog = new FrameDialog(AppContext.sContext);

				dialog.setTitle(R.string.common_prompt);
				dialog.setMessage(AppContext.sContext
						.getString(R.string.bookmark_sync_waiting_text));

				// The dialog has no buttons; the sync callbacks close it through
				// dismissWaitingDialog.
				dialog.setHasCancelButton(false);
				dialog.setHasOkButton(false);
				mWaitingDialog.setContentView(dialog);
				// The callbacks dismiss the dialog only if it is already showing. So if either
				// flow has recorded a failure (state 1) before this task runs, the dialog is built
				// but not shown. Each sync resets only its own state, so a main-page failure left
				// at 1 also keeps the dialog hidden for a later syncBookMarkData call.
				if (!(mBookMarkSyncState == 1 || mMainPageSyncState == 1)) {
					mWaitingDialog.showWithAnim();
				}
			}
		});
	}

	public void showShortToast(final String message) {
		mHandler.post(new SafeRunnable() {
			@Override
			public void runSafely() {
				StringUtils2.showToast(AppContext.sContext, message);
			}
		});
	}

	/**
	 * Shows the dialog only when needTip and needWaitingDialog are both true; needTip is carried
	 * through every network callback and decides whether a toast appears.
	 */
	public void syncBookMarkData(String token, boolean needTip, boolean needWaitingDialog) {
		mBookMarkSyncState = 0;
		if(needTip && needWaitingDialog) {
			showWaitingDialog();
		}
			
		if (mSyncNet != null) {
			mSyncNet.downloadBookMarkData(token, needTip);
		}
	}

	/**
	 * Main-page counterpart of syncBookMarkData, with the same dialog and tip rules.
	 */
	public void syncMainPageData(String token, boolean needTip, boolean needWaitingDialog) {
		mMainPageSyncState = 0;
		if(needTip && needWaitingDialog) {
			showWaitingDialog();
		}
		if (mSyncNet != null) {
			mSyncNet.downloadMainPageData(token, needTip);
		}
	}

	@Override
	public void onSyncStart() {
	}

	/**
	 * Picks one toast from the recorded states. Both at 2 gives the combined message; main page at
	 * 2 with bookmarks at 0 or 1 gives the main-page message, and the reverse gives the bookmark
	 * message; with neither at 2 no toast is shown.
	 */
	@Override
	public void onSyncSuccess(boolean needTip) {
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			dismissWaitingDialog();
		}
		if(needTip) {
			if (mMainPageSyncState == 2 && mBookMarkSyncState == 2) {
				showShortToast(sContext.getString(R.string.sync_successed));
			} else if (mMainPageSyncState == 2 && mBookMarkSyncState != 2) {
				showShortToast(sContext.getString(R.string.mainpage_sync_successed));
			} else if (mMainPageSyncState != 2 && mBookMarkSyncState == 2) {
				showShortToast(sContext.getString(R.string.bookmark_sync_successed));
			}
		}
	}

	@Override
	public void onSyncFailed() {
	}

	@Override
	public void onFetchServerDataSuccessed(String token, String data,
			long version) {
	}

	@Override
	public void onFetchBookMarkDataSuccess(String token, String data,
			long version, boolean needTip) {
		try {
			Log.d("CM", "download bookmark data = " + data);
			// Merges the downloaded result with local bookmarks at the server version and uploads
			// the returned array with that same version; any exception from the merge or the
			// upload call ends the flow as a bookmark failure.
			JSONArray uploadData = mBookmarkSyncProcess.syncBookmarks(data,
					version);
			Log.d("CM", "upload bookmark data = " + uploadData);
			mSyncNet.uploadBookMarkData(token, uploadData, version, needTip);
		} catch (Exception e) {
			Logger.log(e);
			onSyncBookMarkFailed(needTip);
		}
	}

	@Override
	public void onSyncBookMarkSuccess(boolean needTip) {
		mBookMarkSyncState = 2;
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			dismissWaitingDialog();
		}
		if(needTip) {
			showShortToast(sContext.getString(R.string.bookmark_sync_successed));
		}
		Log.i("CM", "书签同步成功");
		// Runs only after the server accepted the upload; it reloads bookmark data and then clears
		// the updated flags in BookmarkManager.
		LeBookmarkManager.getInstance().refreshDataAsync();
		BookmarkManager.getInstance().clearUpdatedFlags();
	}

	@Override
	public void onSyncMainPageSuccess(boolean needTip) {
		mMainPageSyncState = 2;
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			dismissWaitingDialog();
		}
		Log.i("CM", "中屏同步成功");
		if (needTip) {
			showShortToast(sContext.getString(R.string.mainpage_sync_successed));
		}
		// Refreshes and then reloads the home-page database after a successful sync.
		MainPageDatabase.getInstance().refresh();
		MainPageDatabase.getInstance().reload();
	}

	@Override
	public void onFetchMainPageDataSuccess(String token, String data,
			boolean needTip) {

		try {
			JSONArray uploadData = mMainpageSyncProcess.syncServerData(data);
			// Three outcomes: a non-null merge result with a token is uploaded; a null result
			// counts as success with no upload; a non-null result without a token is reported as a
			// failure.
			if (!TextUtils.isEmpty(token) && uploadData != null) {
				Log.i("CM", "uploadData = " + uploadData);
				mSyncNet.uploadMainPageData(token, uploadData, needTip);
			} else if (uploadData == null) {
				onSyncMainPageSuccess(needTip);
			} else {
				onSyncMainPageFailed(needTip);
			}
		} catch (Exception e) {
			Logger.log(e);
			onSyncMainPageFailed(needTip);
		}
	}

	@Override
	public void onSyncBookMarkFailed(boolean needTip) {
		Log.i("CM", "书签同步失败");
		// State 1 also stops a still-pending waiting dialog from being shown.
		mBookMarkSyncState = 1;
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			dismissWaitingDialog();
		}
		if (needTip) {
			showShortToast(sContext.getString(R.string.bookmark_sync_failed));
		}
	}

	@Override
	public void onSyncMainPageFailed(boolean needTip) {
		// Same handling as the bookmark failure, applied to the main-page flow.
		mMainPageSyncState = 1;
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			dismissWaitingDialog();
		}
		if (needTip) {
			showShortToast(sContext.getString(R.string.mainpage_sync_failed));
		}
	}
}
