/*
 * Bound service that stores one string in shared preferences and exposes it through raw Binder
 * transactions. A client sends a Bundle; the get code replies with the stored value, and the set
 * code saves the Bundle's value and replies with a write timestamp. Both replies echo the request
 * Bundle with RESULT_KEY set to STATUS_OK. After each handled transaction the service calls
 * stopSelf. The lifecycle overrides only log.
 */
package com.lenovo.browser;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.TimeUtils;

public class LeApiService extends Service {

	private static final String RESULT_KEY = "greentea_service_result";
	private static final String BOOKMARK_KEY = "greentea_service_bookmark";
	private static final int STATUS_OK = 0;

	private static final int CMD_GET_RESULT = IBinder.FIRST_CALL_TRANSACTION;
	private static final int CMD_GET_BOOKMARK = IBinder.FIRST_CALL_TRANSACTION;
	/**
	 * The set command is the code right after FIRST_CALL_TRANSACTION; clients must send these
	 * exact numbers.
	 */
	private static final int CMD_SET_BOOKMARK = IBinder.FIRST_CALL_TRANSACTION + 1;

	public LeApiService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		Logger.log("ApiService onBind");
		// Each bind gets a new binder, all pointing at this service instance.
		return new ServiceBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.log("ApiService onCreate");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Logger.log("ApiService onStart");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.log("ApiService onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	private String readBookmark() {
		String ret = null;
		// Returns null when no value has been written under BOOKMARK_KEY yet.
		ret = LeSharedPrefManager.getFactory().getPreferences().getString(this, BOOKMARK_KEY, null);
		return ret;
	}

	private void writeBookmark(String bookmark) {
		LeSharedPrefManager.getFactory().getPreferences().putString(this, BOOKMARK_KEY, bookmark);
	}

	public class ServiceBinder extends Binder {
		public LeApiService getService() {
			return LeApiService.this;
		}

		/* (non-Javadoc)
		 * @see android.os.Binder#onTransact(int, android.os.Parcel, android.os.Parcel, int)
		 */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
			boolean ret = false;

			// Returning false tells Binder the transaction was not handled.
			if (data == null || reply == null) {
				return ret;
			}

			// The request must begin with a Bundle; the reply reuses it, so keys the client sent
			// come back alongside the results.
			Bundle bundle = data.readBundle();

			// A code matching neither case writes nothing to reply yet still returns true.
			switch (code) {
				case CMD_GET_BOOKMARK: {
					String bookmark = readBookmark();
					bundle.putInt(RESULT_KEY, STATUS_OK);
					bundle.putString(BOOKMARK_KEY, bookmark);
					reply.writeBundle(bundle);
					break;
				}

				case CMD_SET_BOOKMARK: {
					String bookmark = bundle.getString(BOOKMARK_KEY);
					Logger.log("ApiService write:" + bookmark);
					writeBookmark(bookmark);
					bundle.putInt(RESULT_KEY, STATUS_OK);
					// The reply's BOOKMARK_KEY is overwritten with "write:" plus the current time,
					// not the stored value.
					bundle.putString(BOOKMARK_KEY, "write:" + TimeUtils.getCurrentTime());
					reply.writeBundle(bundle);
					break;
				}

			}

			// stopSelf only ends a started service; while a client stays bound the service keeps
			// running.
			LeApiService.this.stopSelf();
			return true;
		}
	}

}
