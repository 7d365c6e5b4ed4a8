/*
 * Extends AppInfo with the fields an app feed uses: version code, MD5, status message,
 * auto-install flag and local path. fromJson and fromBriefJson read full and id-only records,
 * buildIconFileName and toStatusJson write outgoing objects, and ParsedDownloadInfo reads a
 * download reply.
 */
package com.lenovo.browser.appstore;

import org.json.JSONException;
import org.json.JSONObject;

class AppJsonInfo extends AppInfo{
	private static final String KEY_TYPE = "type";
	private static final String KEY_ID = "id";
	private static final String KEY_NAME = "name";
	private static final String KEY_VERSION = "version";
	private static final String KEY_VERSION_CODE = "versioncode";
	private static final String KEY_MD5 = "md5";
	private static final String KEY_URL = "url";
	private static final String KEY_ICON = "icon";
	private static final String KEY_STATUS = "status";
	
	/**
	 * Values written under the "status" key by toStatusJson.
	 */
	static final String STATUS_NONEXIST = "nonexist";
	static final String STATUS_DOWNLOADING = "downloading";
	static final String STATUS_DOWNLOADED = "downloaded";
	static final String STATUS_DOWNLOAD_FAIL = "download_fail";
	static final String STATUS_INSTALLING = "installing";
	static final String STATUS_INSTALLED = "installed";
	static final String STATUS_INSTALL_FAIL = "install_fail";
	
	int versionCode;
	String md5;
	String statusMessage = "";
	boolean autoInstall;
	String localPath;
	
	public AppJsonInfo() {
		super();
	}
	
	/**
	 * The no-arg AppInfo constructor runs implicitly, so no icon path is built and version stays
	 * "0".
	 */
	public AppJsonInfo(String id, int versionCode, String md5) {
		this.id = id;
		this.versionCode = versionCode;
		this.md5 = md5;
	}

	/**
	 * versioncode is written as a string, the form fromJson reads it back in before parsing.
	 */
	JSONObject buildIconFileName() throws JSONException{
		JSONObject result = new JSONObject();
		result.put(KEY_TYPE, this.type);
		result.put(KEY_ID, this.id);
		result.put(KEY_VERSION, this.version);
		result.put(KEY_VERSION_CODE, this.versionCode + "");
		result.put(KEY_MD5, this.md5);
		return result;
	}
	
	JSONObject toStatusJson(String status) throws JSONException {
		JSONObject result = new JSONObject();
		result.put(KEY_TYPE, this.type);
		result.put(KEY_ID, this.id);
		result.put(KEY_STATUS, status);
		return result;
	}
	
	static AppJsonInfo fromBriefJson(JSONObject json) throws JSONException {
		AppJsonInfo result = new AppJsonInfo();
		result.type = json.getString(KEY_TYPE);
		result.id = json.getString(KEY_ID);
		return result;
	}
	
	/**
	 * Every key is required: getString throws JSONException when one is missing, and a non-numeric
	 * versioncode throws NumberFormatException. md5 is not read here.
	 */
	static AppJsonInfo fromJson(JSONObject json) throws JSONException {
		AppJsonInfo result = new AppJsonInfo();
		result.type = json.getString(KEY_TYPE);
		result.id = json.getString(KEY_ID);
		result.name = json.getString(KEY_NAME);
		result.version = json.getString(KEY_VERSION);
		result.versionCode = Integer.parseInt(json.getString(KEY_VERSION_CODE));
		result.url = json.getString(KEY_URL);
		result.iconUrl = json.getString(KEY_ICON);
		return result;
	}
	
	/**
	 * For example, id "abc" with versionCode 3 gives "abc-3".
	 */
	@Override
	public String toString() {
		return id + "-" + versionCode;	
	}
	static class ParsedDownloadInfo {
		String downUrl;
		String appName;
		
		/**
		 * Returns null for null data, malformed JSON, or a missing "downurl" or "app_name" key;
		 * otherwise both fields are set.
		 */
		static ParsedDownloadInfo parse(String data) {
			if(data == null) {
				return null;
			}
			ParsedDownloadInfo result = new ParsedDownloadInfo();
			try {
				final JSONObject json = new JSONObject(data);
				final String downUrl = json.getString("downurl");
				final String appName = json.getString("app_name");
				result.downUrl =downUrl;
				result.appName = appName;
			} catch (JSONException e) {
				result = null;
			}
			return result;
		}
	}
}
