/*
 * Fetches the ad-block configuration from the ApiConfig URL, caching the response as ad_block.dat
 * under the net cache path. verifyContent parses the JSON and passes the version to the model. It
 * applies the "ad_block_item" entries to AdBlockDao and handles the "ad_block_template" entries by
 * deleting local template files or starting an AdBlockTemplateDownloader for each. update decides
 * whether to rely on the cache or force a network request based on the database row count and
 * VersionDatabase.
 */
package com.lenovo.browser.adblock;

import com.lenovo.browser.LePaths;

import android.util.Log;


import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdBlockDao;
import unnamed.AdBlockRule;
import unnamed.ApiConfig;
import unnamed.CachedHttpTask;
import unnamed.NetTask;
import unnamed.VersionDatabase;

public class AdBlockUpdateTask extends CachedHttpTask {
	
	/**
	 * Key shared with AdBlockModel and AdBlockTemplateDownloader for the stored version in
	 * VersionDatabase.
	 */
	public static final String VERSION_KEY = "adb_block";
	
	private static final String TAG = "LeAdBlockNetTask/mercury";
	private static final String CACHE_PATH = LePaths.getNetCachePath();
	private static final String CACHE_FILE_NAME = "ad_block.dat";
	
	private static final String KEY_VERSION = "version";
	private static final String KEY_TEMPLATE_LIST = "ad_block_template";
	private static final String KEY_TEMPLATE_NAME = "template";
	private static final String KEY_TEMPLATE_URL = "url";
	private static final String KEY_TEMPLATE_STATUS = "status";
	
	private static final String KEY_ITEM_LIST = "ad_block_item";
	private static final String KEY_HOST = "host";
	private static final String KEY_ITEM_TEMPLATE = "template";
	private static final String KEY_CODE = "code";
	private static final String KEY_ITEM_STATUS = "status";
	
	private AdBlockModel model;
	
	public AdBlockUpdateTask(AdBlockModel model) {
		super(ApiConfig.getInstance().getAdBlockUrl(), CACHE_PATH, CACHE_FILE_NAME, false, null);
		this.model = model;
	}

	@Override
	protected boolean verifyContent(NetTask task, String data,
			boolean isLoadFromCache, boolean isSaveToCache) {
		boolean success = false;
		List<AdBlockRule> listItems = new ArrayList<AdBlockRule>();
		Log.d(TAG, "onParse: data=" + data);
		if (data != null && data.length() > 0) {
			try {
				JSONObject local = null;
				local = new JSONObject(data);
				// A missing err_no, version or result throws and fails the whole parse. The err_no
				// value itself is only logged.
				String error = local.getString("err_no");
				String version = local.getString("version");
				Log.d(TAG, "onParse: errorCode=" + error + " version=" + version);
				local = local.getJSONObject("result");
				// The version reaches the model before either section is parsed, so it is set even
				// if both sections fail.
				model.setVersion(version);
				// Each section has its own try, so a bad host list does not stop the template
				// list. The method still returns true if the top-level fields parsed.
				try {
					JSONArray hostItems = local.getJSONArray(KEY_ITEM_LIST);
					for (int idx = 0; idx < hostItems.length(); idx++) {
						JSONObject itemObject = hostItems.getJSONObject(idx);
						String host = itemObject.getString(KEY_HOST);
						boolean isDelete = false;
						try {
							// A missing or non-integer status counts as keep; any non-zero status
							// deletes the host's rule.
							isDelete = itemObject.getInt(KEY_ITEM_STATUS) == 0 ? false:true;
						} catch (JSONException e) {
							Log.d(TAG, "onParse: itemObject.getInt error", e);
						}
						if (isDelete) {
							AdBlockDao.getInstance().deleteByHost(host);
							continue;
						}
						
                        // A missing code or template leaves that field unset but still saves the
                        // rule. buildAdBlockRule skips rules without code and gives rules without
                        // a template the default one.
                        AdBlockRule itemData = new AdBlockRule();
                        itemData.setHost(host);
						try {
							itemData.setCode(itemObject.getString(KEY_CODE));
						} catch (JSONException e) {
							Log.d(TAG, "onParse: itemData.setCode error", e);
						}
						try {
							itemData.setTemplate(itemObject.getString(KEY_TEMPLATE_NAME));
						} catch (JSONException e) {
							Log.d(TAG, "onParse: itemData.setTemplate error", e);
						}
						listItems.add(itemData);
					}
					if (listItems != null && listItems.size() > 0) {
						// Saves happen in one batch after the loop, while deletions are applied
						// immediately inside it.
						AdBlockDao.getInstance().saveAll(listItems);
					}
				} catch (JSONException e) {
					Log.d(TAG, "onParse: parse result error", e);
				}
				
				try {
					JSONArray templateItems = local.getJSONArray(KEY_TEMPLATE_LIST);
					for (int idx = 0; idx < templateItems.length(); idx++) {
						JSONObject itemObject = templateItems.getJSONObject(idx);
						String itemTemplateName = itemObject.getString(KEY_TEMPLATE_NAME);
						boolean isDeleteTemplate = false;
						try {
							// Non-zero status removes the local template file instead of
							// downloading.
							isDeleteTemplate = itemObject.getInt(KEY_TEMPLATE_STATUS) == 0 ? false:true;
						} catch (JSONException e) {
							Log.d(TAG, "onParse: itemObject.getInt error", e);
						}
						if (isDeleteTemplate) {
							if (!deleteTemplateFile2(itemTemplateName)) {
								Log.d(TAG, "onParse: deleteTemplateFile(templateName="
										+ itemTemplateName + ") fail!");
							}
							continue;
						}
						String itemTemplateUrl = itemObject.getString(KEY_TEMPLATE_URL);
						// Each template gets its own downloader, which also updates the model's
						// template cache when its response arrives.
						AdBlockTemplateDownloader tmp = new AdBlockTemplateDownloader(itemTemplateUrl, model);
						tmp.startDownload(itemTemplateName);
					}
				} catch (JSONException e) {
					Log.d(TAG, "onParse: parse template error", e);
				}
				
				Log.d(TAG, "onParse: success, return true!");
				success = true;
			} catch (JSONException e) {
				Log.d(TAG, "onParse: parse data error", e);
			}
		}
		return success;
	}
	
	public void update(boolean isLoadFromCache) {
		Log.d(TAG, "update: loadLocal=" + isLoadFromCache);
		// From cache: when the database has no rows, the task's cache mode is changed; otherwise
		// nothing happens here.
		if (isLoadFromCache) {
			long count = AdBlockDao.getInstance().getCount();
			if(count ==0){
				setCacheMode(-10);
			}
		} else {
			boolean isNeedUpdate = VersionDatabase.getInstance().hasVersionChanged(VERSION_KEY);
			Log.d(TAG, "update: isNeedUpdate=" + isNeedUpdate);
			// Network refresh only when VersionDatabase reports a version change for VERSION_KEY.
			if (isNeedUpdate) {
				forceUpdate();
			}
		}
	}
	
	public void forceUpdate() {
		// Sends the stored version as a query parameter; for example, a stored "3" gives
		// "&version=3".
		String param = "&version=" + VersionDatabase.getInstance().getOldVersion(VERSION_KEY);
		Log.d(TAG, "forceStartUpdate: param=" + param);
		setOption(param, true, null);
	}
	
	/**
	 * Returns true only if "<adblock path>/<name>.dat" resolves inside the folder, is an existing
	 * file and is deleted.
	 */
	private boolean deleteTemplateFile2(String templateName) {
		boolean success = false;
		if (templateName != null) {
			String templateName2 = LePaths.getAdBlockPath() + "/" + templateName + ".dat";
			File file = new File(templateName2);
			try {
				String base = new File(LePaths.getAdBlockPath() + "/").getCanonicalPath();
				if (!base.endsWith(File.separator)) {
					base += File.separator;
				}
				if (!file.getCanonicalPath().startsWith(base)) {
					return false;
				}
			} catch (IOException e) {
				Log.d(TAG, "deleteTemplateFile: resolve path error", e);
				return false;
			}
			if (file.isFile()) {
				success = file.delete();
			}
		}
		return success;
	}
}
