/*
 * Runs the bookmark sync flow for the account manager. It takes an account token and either opens
 * the sync settings view or asks the network helper to log in. It then chains login, bookmark
 * download, local merge and upload through the callbacks the network helper invokes. A single
 * waiting dialog and the toasts are always posted to the main thread through a Handler, so
 * callbacks arriving on background threads can update the UI. The isShowDialog flag, set for each
 * sync run, decides whether the final success or failure toast appears.
 */
package com.lenovo.browser.userid;

import android.os.Handler;
import android.os.Looper;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.favorite.BookmarkManager;
import com.lenovo.browser.favorite.BookmarkSync;
import com.lenovo.browser.favorite.LeBookmarkManager;
import com.lenovo.browser.home.right.main.MainPageDataParser;
import com.lenovo.browser.settinglite.SyncView;

import org.json.JSONObject;

import unnamed.FrameDialog;
import unnamed.OverlayDialog;

public class LeUserIdBridger extends LeBasicContainer
		implements LeUserIdCallback {

	/**
	 * The current waiting dialog; it is created, cancelled and cleared inside runnables posted to
	 * mHandler, and is null when no dialog is up.
	 */
	private OverlayDialog mWaitingDialog;
	
	/**
	 * Bound to the main looper so dialog and toast work requested from network or background
	 * threads runs on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()); 
	
	private LeUserIdNet mLeUserIdNet;
	
	private BookmarkSync mBookmarkSyncProcess;
	
	private MainPageDataParser mMainpageSyncProcess;

	/**
	 * Whether the outcome toast of the current sync is shown; syncData sets it per run and the
	 * outcome callbacks reset it to true, so a silent run does not silence the next one.
	 */
	private boolean isShowDialog=true;
	
	/**
	 * The network helper gets this object as its callback, so login, download and upload results
	 * come back into this class.
	 */
	public LeUserIdBridger(){
		mLeUserIdNet = new LeUserIdNet(this);	
		mBookmarkSyncProcess = new BookmarkSync();
		mMainpageSyncProcess = new MainPageDataParser();
	}
	
	public void dismissWaitingDialog(){
		// Posted rather than run directly because callers include network callbacks; nulling the
		// field lets a later showWaitingDialog build a fresh dialog.
		mHandler.post(new SafeRunnable() {
			@Override
			public void runSafely() {
				if (mWaitingDialog != null){
					mWaitingDialog.cancel();
					mWaitingDialog = null;
				}
			}
		});			
	}
	
	public void showWaitingDialog(){
		mHandler.post(new SafeRunnable() {
			@Override
			public void runSafely() {
				// An earlier dialog is cancelled and dropped first, so overlapping waits do not
				// leave a second dialog on screen.
				if (mWaitingDialog != null){
					if (mWaitingDialog.isShowing()){
						mWaitingDialog.cancel();
					}
					mWaitingDialog = null;
				}
				mWaitingDialog = new OverlayDialog(AppContext.sContext);
				mWaitingDialog.setTag("setting_sync_waiting");
				FrameDialog subDialog = new FrameDialog(AppContext.sContext);
				subDialog.setTitle(R.string.common_prompt);
				subDialog.setMessage(AppContext.sContext.getString(R.string.bookmark_sync_waiting_text));
				// With no buttons, the dialog is closed only by dismissWaitingDialog when the sync
				// ends.
				subDialog.setHasCancelButton(false);
				subDialog.setHasOkButton(false);
				mWaitingDialog.setContentView(subDialog);
				mWaitingDialog.showWithAnim();
			}
		});
	}
	public void showShortToast(final String message){
		mHandler.post(new SafeRunnable() {
			@Override
			public void runSafely() {
				StringUtils2.showToast(AppContext.sContext, message);
			}
		});
	}
		
	@Override
	public void onFinished(boolean success, String userId) {
		// Results from the authentication listener always show the final toast.
		isShowDialog = true;
		syncData(success, userId,true);
	}
	
	/**
	 * Synchronized so that trySync, syncUserData and onFinished callers do not interleave the flag
	 * write with the start of a sync. A failed result does nothing. fromSetting is read before
	 * onReceiveUserInfo because that path posts a runnable that clears it.
	 */
	public synchronized void syncData(boolean success, String userId,boolean showDialog) {
		isShowDialog = showDialog;
		if (success) {
			boolean fromSetting = LeUserIdManager.getInstance().isFromSetting();
			onReceiveUserInfo(userId);
			// No waiting dialog when the settings view is opened instead of a sync.
			if(showDialog && !fromSetting)showWaitingDialog();
		}
	}
	@Override
	public void onReceiveUserInfo(String stValue) {
		//从设置页进入登录时只获取token，不直接同步
		if (!LeUserIdManager.getInstance().isFromSetting()) {
			mLeUserIdNet.login(stValue);
		} else {
			// Creating and showing the view must happen on the main thread; clearing the flag here
			// makes the next token received go through login.
			mHandler.post(new SafeRunnable() {
				@Override
				public void runSafely() {
					SyncView view = new SyncView(AppContext.sContext);
					LeUserIdManager.getInstance().setSyncView(view);
					LeUserIdManager.getInstance().setFromSetting(false);
					LeControlCenter.getInstance().showFullScreen(view);
				}
			});
		}
	}
	
	@Override
	public void onSyncStart() {
		// Shows a dialog only when none is visible, so one already opened by syncData or
		// onLoginStart is kept.
		if(mWaitingDialog == null || !mWaitingDialog.isShowing()) {
			showWaitingDialog();
		}
	}

	@Override
	public void onLoginStart() {
		showWaitingDialog();
	}

	@Override
	public void onShowLoginView() {
		dismissWaitingDialog();
	}

	@Override
	public void onLoginSuccess(UserAccount user) {
		// Second step of the chain: after the login response is parsed, download the server
		// bookmarks using the account's auth token.
		mLeUserIdNet.downloadBookmarks(user);
	}

	@Override
	public void onFetchServerDataSuccessed(UserAccount user, String content,
			long version) {
		// Merged local bookmarks go under the "bookmark" key; if merging throws, the error is
		// logged and the empty object is still uploaded.
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("bookmark", mBookmarkSyncProcess.syncBookmarks(content, version));
		} catch (Exception e) {
			Logger.e(e);
		}	
		mLeUserIdNet.uploadBookmarks(user, jObject.toString());
	}

	@Override
	public void onSyncFailed() {
		Logger.i("sam", "同步失败");
		// When sContext is null nothing happens, not even dismissing the dialog.
		if(sContext != null){
			dismissWaitingDialog();
			if(isShowDialog)showShortToast(sContext.getString(R.string.bookmark_sync_failed));
			isShowDialog = true;
		}
	}

	@Override
	public void onSyncSuccess() {
		Logger.i("sam", "同步成功");
		// Refreshes bookmark data, clears the updated flags and stores the sync time, then closes
		// the dialog and toasts if allowed.
		LeBookmarkManager.getInstance().refreshDataAsync();
		BookmarkManager.getInstance().clearUpdatedFlags();
		LeUserIdManager.getInstance().updateSyncTime();
		dismissWaitingDialog();
		if(isShowDialog)showShortToast(sContext.getString(R.string.bookmark_sync_successed));
		isShowDialog = true;
	}
	
	


}
