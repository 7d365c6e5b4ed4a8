/*
 * Keeps the local blacklist in step with a server through a lazily created singleton. loadData
 * sends the last stored version. onReceiveSuccess parses the JSON reply and sorts each entry into
 * additions or removals by its operation code. It applies them through the checker, then stores
 * the reply's version for the next request.
 */
package com.lenovo.browser.blacklist;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.R;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.BaseHttpRequest.RequestListener;
import unnamed.BooleanSetting;
import unnamed.DialogBuilder;

public final class LeBlackListManager extends LeBasicContainer implements RequestListener{

	private static final String JSON_RESULT = "result";
	private static final String JSON_ERROR_NO = "err_no";
	private static final String JSON_OPERATION = "operation";
	private static final String JSON_URL = "url";
	private static final int JSON_OPERATION_ADD = 0;
	private static final int JSON_OPERATION_DELETE = 1;
	private static final int JSON_ERROR_NO_SUCCESS = 0;
	private static final String JSON_VERSION = "version";
	
	/**
	 * Version of the last applied reply, persisted and 0 before any.
	 */
	private static final BooleanSetting BLACK_LIST_VERSION_SP = new BooleanSetting(DataType.LONG, "black_list_version", 0L);
	
	private static volatile LeBlackListManager sInstance;
	
	private BlackListChecker mBlackListChecker;
	private BlackListNetTask mBlackListNetTask;
	private DialogBuilder mDialog;
	
	public static LeBlackListManager getInstance() {
		// Double-checked locking; the volatile field makes the constructed instance visible to
		// other threads.
		if (sInstance == null) {
			synchronized (LeBlackListManager.class) {
				if (sInstance == null) {
					sInstance = new LeBlackListManager();
				}
			}
		}
		return sInstance;
	}
	
	private LeBlackListManager() {
		this.mBlackListChecker = new BlackListChecker();
		this.mDialog = new DialogBuilder(sContext, sContext.getString(R.string.black_list_msg));
		this.mDialog.setHasCancelButton(false);
		// Registers a callback that shows the blacklist dialog when the checker reports a data
		// change.
		this.mBlackListChecker.setListener(new BlackListChecker.OnDataChangedListener() {
			@Override
			public void onDataChanged() {
				LeBlackListManager.this.mDialog.showWithoutAnimation();
			}
		});
		
		String url = ApiConfig.getInstance().getBlackListUrl();
		mBlackListNetTask = new BlackListNetTask(url);
		mBlackListNetTask.setListener(this);
	}
	
	public BlackListChecker getBlackListChecker() {
		return mBlackListChecker;
	}
	
	public void loadData() {
		long version = BLACK_LIST_VERSION_SP.getLong();
		mBlackListNetTask.requestVersion(version);
	}
	
	@Override
	public void onRequestFail() {
		Logger.debug("chen", "LeBlackListNetTask onRequestFail");
	}
	
	@Override
	public void onReceiveHeadSuccess() {
	}

	@Override
	public void onReceiveSuccess(byte[] bytes) {
		try {
			String json = new String(bytes, "utf-8");
			JSONObject jsonroot = new JSONObject(json);
			int errno = jsonroot.getInt(JSON_ERROR_NO);
			
			if (errno == JSON_ERROR_NO_SUCCESS) {
				JSONArray result = jsonroot.getJSONArray(JSON_RESULT);
				// An empty result array leaves the stored version unchanged, so the next request
				// sends the same version again.
				if (result.length() > 0) {
					List<String> addList = new ArrayList<String>();
					List<String> removeList = new ArrayList<String>();
					JSONObject resultObject;
					
					int count = 0;
					int resultCount = result.length();
					while (count != resultCount) {
						resultObject = result.getJSONObject(count);
						String url = resultObject.getString(JSON_URL);
						int operation = resultObject.getInt(JSON_OPERATION);
						switch (operation) {
						// Operation 0 queues an add and 1 a removal; any other code is logged and
						// that entry skipped.
						case JSON_OPERATION_ADD: addList.add(url);
							break;
						case JSON_OPERATION_DELETE: removeList.add(url);
							break;
						default: Logger.error("chen", "BlackListTask Wrong Operation : " + operation);
							break;
						}
						count++;
					}
					// Additions are applied before removals, so a URL in both lists ends up
					// removed.
					mBlackListChecker.addUrls(addList);
					mBlackListChecker.removeUrls(removeList);
						
					// The version is saved only after both batches. If the version key is missing,
					// the exception lands in the catch below: the URL changes stay applied, but
					// the old version is kept.
					long version = jsonroot.getLong(JSON_VERSION);
					BLACK_LIST_VERSION_SP.setValue(version);
				}
			} else {
				Logger.error("chen", "BlackListTask Wrong Error No : " + errno);
			}
		} catch (Exception e) {
			// Any parse or database failure is only logged here.
			Logger.error("chen", e.toString());
		}
	}
	
}
