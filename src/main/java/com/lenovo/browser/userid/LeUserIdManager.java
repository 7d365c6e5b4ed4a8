/*
 * Lazily created singleton that owns the account side of bookmark sync. It initializes the ID API,
 * fetches the account token after checking the accounts permission, and hands that token to a
 * LeUserIdBridger listener that runs the login and sync chain. It also keeps state shared with the
 * settings UI: the from-setting flag, the current SyncView, the account-page flag and a one-shot
 * LoginListener. It stores the last sync time as well. The entry points loginAndSync, trySync and
 * syncUserData run token lookup and the listener call inside background tasks.
 */
package com.lenovo.browser.userid;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LePermissionManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.AsyncLoader;
import com.lenovo.browser.core.BackgroundTask;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.settinglite.SyncView;
import com.lenovo.lsf.lenovoid.LenovoIDApi;

import java.text.DateFormat;
import java.util.Date;

import org.json.JSONObject;

import unnamed.BooleanSetting;

public class LeUserIdManager extends LeBasicManager {
	public static final String REALM_STRING = "notes.vendor.example";
	/**
	 * Volatile for the double-checked creation in getInstance; onRelease clears it so the next
	 * getInstance builds a new manager.
	 */
	private static volatile LeUserIdManager sInstance;
	/**
	 * Set when a login response is parsed, then passed on to start the bookmark download.
	 */
	private UserAccount mCurrentUser;

	private LeUserIdBridger mListener;
	
	/**
	 * Epoch milliseconds of the last successful sync; 0 means never synced, which getLastSyncTime
	 * shows as an empty string.
	 */
	public static final BooleanSetting LAST_SYNC_TIME =
	        new BooleanSetting(DataType.LONG, "bookmark_sync_supernote_last_time", 0L);
	
	/**
	 * True while a login started from the settings page is pending; the bridger then opens the
	 * sync view instead of syncing, and clears it.
	 */
	private boolean isFromSetting = false;

	private SyncView mSyncView;
	
	private LoginListener mLoginListener;
	
	/**
	 * Set when the account page or login view is shown; updateUsername refreshes the sync view
	 * once per such visit and clears it.
	 */
	private boolean inAccountPage = false;

	/**
	 * A new instance is created only when the field is null, under the class lock with a second
	 * null check, and it gets a fresh bridger as listener.
	 */
	public static LeUserIdManager getInstance() {
		if (sInstance == null || !sInstance.reuse()) {
			if (sInstance == null) {
				synchronized (LeUserIdManager.class) {
					if (sInstance == null) {
						sInstance = new LeUserIdManager();
						sInstance.setListener(new LeUserIdBridger());
					}
				}
			}
		}
		return sInstance;
	}

	private LeUserIdManager() {
		LenovoIDApi.init(LeMainActivity.instance, null, null);
	}

	@Override
	protected boolean onRelease() {
		sInstance = null;
		return super.onRelease();
	}

	public void setListener(LeUserIdBridger listener) {
		mListener = listener;
	}
	
	public void setSyncView(SyncView syncView) {
		mSyncView = syncView;
	}
	
	public void setFromSetting(boolean isFromSetting) {
		this.isFromSetting = isFromSetting;
	}
	
	public boolean isFromSetting() {
		return isFromSetting;
	}

	public void showAccountPage(Context context) {
		inAccountPage = true;
		// The account page opens only after the accounts permission is granted; a denial shows a
		// toast instead.
		LePermissionManager.getInstance().processPermission(
				LePermissionManager.PERMISSION_ACCOUNTS,
				new LePermissionManager.PermissionCallback() {
					@Override
					public void onGranted() {
						LenovoIDApi.showAccountPage(LeMainActivity.instance,
								REALM_STRING);
					}

					@Override
					public void onDenied() {
						onGetAccountsPermissionDenied();
					}
				});
	}

	public String getUserName(Context context) {
		// Returns null without the accounts permission, so callers treat that like not being
		// logged in.
		return LePermissionManager.getInstance().checkSelfPermission(
				LePermissionManager.PERMISSION_ACCOUNTS) ? LenovoIDApi
				.getUserName(LeMainActivity.instance) : null;
	}

	/**
	 * Interactive sync entry. With a token in hand it calls onFinished, which shows the dialog and
	 * final toast. Without one it closes any waiting dialog, marks the account-page visit and
	 * requests a token from the ID API, with the bridger receiving the result as the
	 * authentication listener.
	 */
	public void loginAndSync(final Context context, final boolean interactive) {
		BackgroundTask task = new BackgroundTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				// Routes the generic doInBackground to the typed runInBackground override below.
				return runInBackground((String[]) params);
			}

			@Override
			protected String runInBackground(String... params) {
				String token = getToken(context, interactive);
				Logger.d("nightowl7 over synce context: " + context);
				Logger.d("nightowl7 over synce token: " + (token != null ? "***" : null));
				if (token == null) {
					inAccountPage = true;
					if (mListener != null) {
						mListener.onShowLoginView();
					}
					LePermissionManager.getInstance().processPermission(
							LePermissionManager.PERMISSION_ACCOUNTS,
							new LePermissionManager.PermissionCallback() {
								@Override
								public void onGranted() {
									LenovoIDApi.getStData(
											LeMainActivity.instance,
											REALM_STRING, mListener,
											interactive);
								}

								@Override
								public void onDenied() {
									onGetAccountsPermissionDenied();
								}
							});

				} else {
					if (mListener != null) {
						mListener.onFinished(true, token);
					}
				}
				return super.runInBackground(params);
			}
		};
		task.execute();
	}
	
	/**
	 * Silent sync: runs only when a token is already available and passes showDialog false, so
	 * syncData opens no waiting dialog and the outcome toast is suppressed.
	 */
	public void trySync(final Context context, final boolean interactive) {
		AsyncLoader task = new AsyncLoader() {
			@Override
			protected String runInBackground(String... params) {
				Logger.i("sam startTrySync");
				String token = getToken(context, interactive);
				if (token != null) {
					if (mListener != null) {
						mListener.syncData(true, token,false);
					}
				}
				Logger.i("sam trySync finished");
				return null;
			}
			@Override
			protected void onPreExecute() {}

			@Override
			protected void onProgressUpdate(Integer... values) {}

			@Override
			protected void onPostExecute(String result) {}
		};
		task.execute();
	}
	
	/**
	 * Same silent sync as trySync but with a token supplied by the caller; a null token does
	 * nothing.
	 */
	public void syncUserData(final Context context, final String token) {
		BackgroundTask task = new BackgroundTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				return runInBackground((String[]) params);
			}

			@Override
			protected String runInBackground(String... params) {
				if (token != null) {
					if (mListener != null) {
						Logger.d("nightowl7 over synce token: ***");
						mListener.syncData(true, token,false);
					}
				}
				return super.runInBackground(params);
			}
		};
		task.execute();
	}

	/**
	 * Asks the ID API for the token of REALM_STRING, interactively or not; null when the accounts
	 * permission is missing.
	 */
	public String getToken(final Context context, final boolean interactive) {
		return LePermissionManager.getInstance().checkSelfPermission(
				LePermissionManager.PERMISSION_ACCOUNTS) ? LenovoIDApi
				.getStData(LeMainActivity.instance, REALM_STRING, interactive)
				: null;
	}

	/**
	 * Called by the network helper after a successful login parse; it stores the account and
	 * starts the download step, relying on the listener set in getInstance.
	 */
	protected void onReceiveNoteUserInfo(UserAccount user, JSONObject object) {
		mCurrentUser = user;
		Logger.i("nightowl7 JsonModel received\n userid modle  " + user.toString());
		mListener.onLoginSuccess(mCurrentUser);
	}
	
	/**
	 * The default date style of the locale is used, so only the date is shown, with no time of
	 * day.
	 */
	public String getLastSyncTime(Context context){
		long lastSyncTime = LAST_SYNC_TIME.getLong();
		String time = "";
		if (lastSyncTime != 0) {
			DateFormat dateFormat = DateFormat.getDateInstance();
			Date date = new Date(lastSyncTime);
			time = dateFormat.format(date);
		}
		return time;
	}
	
	public void updateSyncTime(){
		// Posted to the UI thread with a delay argument of 100; the stored time is taken when the
		// runnable runs.
		LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
			
			@Override
			public void runSafely() {
				LAST_SYNC_TIME.set(System.currentTimeMillis());
				if(mSyncView != null){
					mSyncView.refreshLastSyncInfo();
				}
			}
		},100);
	}
	
	/**
	 * Static so it can be called without creating the manager; it does nothing if none exists.
	 * checkLogin may deliver the user name to a pending LoginListener, and the sync view is
	 * refreshed only after an account-page visit.
	 */
	public static void updateUsername() {
		if (sInstance != null) {
			sInstance.checkLogin();
			if (sInstance.mSyncView != null && sInstance.inAccountPage) {
				sInstance.mSyncView.refreshSyncState();
				sInstance.inAccountPage = false;
			}
		}
	}
	
	public void onLogout() {
		if (mSyncView != null) {
			mSyncView.exitSyncView();
		}
	}

	private void onGetAccountsPermissionDenied() {
		StringUtils2.showToast(sContext, "使用通讯录的权限未授权，将无法进行账号登录和同步");
	}
	
	/**
	 * 登录
	 * @param loginListener
	 */
	public void login(LoginListener loginListener) {
		// The listener is stored before checkLogin, so a logged-in user gets the name at once;
		// otherwise the account page opens and the listener waits for a later checkLogin, such as
		// from updateUsername.
		mLoginListener = loginListener;
		if (!checkLogin()) {
			showAccountPage(sContext);
		}
	}
	
	/**
	 * @return 已登录且设置了loginListener时返回true，此时loginListener的onUserNameReceived会被调用
	 */
	public boolean checkLogin() {
		String userName = getUserName(sContext);
		boolean isLoginSuccess = false;
		// The listener is called at most once and then dropped; with no listener set this returns
		// false even for a logged-in user.
		if (!TextUtils.isEmpty(userName) && mLoginListener != null) {
			isLoginSuccess = true;
			mLoginListener.onUserNameReceived(userName);
			mLoginListener = null;
		}
		return isLoginSuccess;
	}
	
	public void removeLoginListener() {
		mLoginListener = null;
	}
	
	public interface LoginListener {
		void onUserNameReceived(String userName);
	}
}
