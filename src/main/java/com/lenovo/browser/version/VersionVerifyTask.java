/*
 * Asks the force-update endpoint for update data, but only over a connected Wi-Fi link, and stores
 * the download path from the reply in the update manager's shared update info. The caller runs
 * startVerifyIfNetworkReady. The base request class later hands the raw reply to onParse, which
 * decodes it as JSON and passes it to parseVersionJson. The boolean that onParse returns reports
 * whether the reply carried err_no 0 and a result field.
 */
package com.lenovo.browser.version;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.BaseHttpRequest;
import unnamed.NetTask;
import unnamed.NetworkUtils;

public class VersionVerifyTask extends BaseHttpRequest{
	public static final String WIFI_UPDATES_VERSION = "wifi_updates_version";
	
	private static final String RESULT_KEY = "result";
	private static final String VERSION_KEY = "version";
	private static final String SIGN_KEY = "sign";
	private static final String PATH_KEY = "path";
	private static final String ERR_NO_KEY = "err_no";
	
	private LeUpdateManager mUpdateManager;
	
	public VersionVerifyTask(LeUpdateManager mgr) {
		super(ApiConfig.getInstance().getForceUpdateUrl());
		this.mUpdateManager = mgr;
	}
	
	public boolean startVerifyIfNetworkReady() {
	    boolean result = false;
	    // Network state is refreshed before the Wi-Fi and connection checks below read it.
	    NetworkUtils.refresh(LeBasicContainer.sContext);
	    
        if (NetworkUtils.isWifi() && NetworkUtils.isConnected()) {
        	Logger.debug("LeVerifyVersionTask net ok, wifi state or need to update");
        	this.startRequest(null, true, null);
        	// The method returns true only when a request was started; on mobile data or offline
        	// it returns false and sends nothing.
        	result = true;
        }
	    return result;
    }
	
	@Override
	protected boolean onParse(byte[] result, NetTask task) {
		// The bytes are decoded with the platform default charset. Any JSON or parse error is
		// logged here and makes the method return false.
		String stringData = new String(result);
		Logger.debug("LeVerifyVersionTask onParse stringData: " + stringData);
		boolean next = false;
		try {
			JSONObject json = new JSONObject(stringData);
			next = parseVersionJson(json);
		} catch (Exception e) {
			Logger.error(e);
		}
		return next;
	}
	
	private boolean parseVersionJson(JSONObject json) throws JSONException {
		boolean next = false;
		int err_no = json.getInt(ERR_NO_KEY);
		// The result field holds a JSON string that is parsed a second time. An empty result
		// string still counts as success, so next becomes true, but the update info is left
		// untouched.
		if (err_no == 0 && json.has(RESULT_KEY)) {
			String result = json.getString(RESULT_KEY);
			if (!StringUtils2.isEmpty(result)) {
				json = new JSONObject(result);
	    		// The update info is created only when absent, so a reply overwrites just
	    		// mDownloadUrl on an existing object.
	    		if (mUpdateManager.mUpdateInfo == null) {
	    			mUpdateManager.mUpdateInfo = new LeUpdateManager.LeUpdateInfo();
	    		}
	    		// getString throws when path, sign or version is missing, and onParse catches
	    		// that. A reply without sign or version therefore returns false even though
	    		// mDownloadUrl is already set.
	    		mUpdateManager.mUpdateInfo.mDownloadUrl = json.getString(PATH_KEY);
	    		String sign = json.getString(SIGN_KEY);
	    		String version = json.getString(VERSION_KEY);
	    		
				Logger.debug("LeVerifyVersionTask mDownloadUrl: " + mUpdateManager.mUpdateInfo.mDownloadUrl);
				Logger.debug("LeVerifyVersionTask sign: " + sign);
				Logger.debug("LeVerifyVersionTask version: " + version);
			}
			next = true;
		}
		return next;
	}

}
