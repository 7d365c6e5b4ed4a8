/*
 * Keeps the address-bar search engine list in step with a server, using a cached copy when one is
 * loaded, and applies each download to an engine model through an AddressOperator. refresh asks
 * the server only when VersionDatabase reports a change under DEFAULT_KEY. The CachedHttpTask base
 * hands the fetched or cached text to verifyContent, which parses it and rebuilds the model under
 * the manager's address lock. The listener then stores the version that parseEngines saved in the
 * version field and tells the settings manager whether the default engine changed.
 */
package com.lenovo.browser.searchengine;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.searchengine.SearchEngine.SearchEngineType;
import com.lenovo.browser.settinglite.LeSettingManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.CachedHttpTask;
import unnamed.NetTask;
import unnamed.ServerResponseParser;
import unnamed.VersionDatabase;

public class AddressSearchTask extends CachedHttpTask {
	private static final String CACHE_FILE_NAME = "address_search_engine.dat";
	private static final String KEY_VERSION = "version";
	private static final String KEY_RESULT = "result";
	private static final String KEY_NAME = "name";
	private static final String KEY_NAME_ID = "name_id";
	private static final String KEY_LINK = "link";
	private static final String KEY_IMG = "img";
	private static final String KEY_STATUS = "status";
	/**
	 * Status codes sent per engine entry; parseEngines turns each one into operator calls, and any
	 * other value leaves that entry out.
	 */
	private static final int STATUS_REMOVE = 0;
	private static final int STATUS_DEFAULT = 1;
	private static final int STATUS_ADD = 2;
	private static final int STATUS_UPDATE_DEFAULT = 3;
	private static final String DEFAULT_KEY = "default_search";
	private static final String SERVER_URL = ApiConfig.getInstance().getDefaultSearchUrl();
	private String version;
	private AddressOperator operator;
	/**
	 * Set by parseEngines and read by the server-success callback. It stays false unless a default
	 * or update-default entry is applied.
	 */
	private boolean defaultChanged;
	private CachedHttpTask.Listener cacheListener = new
			CachedHttpTask.Listener() {
		@Override
		public void onReqeustSuccess(
				NetTask task) {
			// Records the parsed version as the old version under DEFAULT_KEY and passes on the
			// default-changed flag from this parse.
			VersionDatabase.getInstance().updateOldVersion(DEFAULT_KEY, version);
			LeSettingManager.getInstance().updateSearchEngine(defaultChanged);
		}

		@Override
		public void onRequestFail( NetTask task) {
		}

		@Override
		public void onCacheLoadSuccess() {
			// A cache load always reports false here, even if parsing the cached text set
			// defaultChanged.
			VersionDatabase.getInstance().updateOldVersion(DEFAULT_KEY, version);
			LeSettingManager.getInstance().updateSearchEngine(false);
		}

		@Override
		public void onCacheLoadFail() {
		}
	};

	/**
	 * Callbacks through which parsed entries change the address engine model. The manager's
	 * implementation forwards each one to its address SearchCategory.
	 */
	public static interface AddressOperator {
		void clearEngines();

		void addEngine(SearchEngine engine);

		boolean removeEngine(SearchEngine engine);

		void selectEngine(SearchEngine engine);
	}

	public AddressSearchTask(AddressOperator operator) {
		super(ApiConfig.getInstance().getDefaultSearchUrl(), SERVER_URL, CACHE_FILE_NAME);
		this.operator = operator;
		// The listener must be registered here so that version updates follow every server or
		// cache result.
		setListener2(cacheListener);
	}

	public void refresh() {
		if (VersionDatabase.getInstance().hasVersionChanged(DEFAULT_KEY)){
			requestFromServer();
		}
	}

	private void requestFromServer() {
		// Passes null where the category task passes a query-parameter fragment.
		setOption(null, true, null);
	}

	@Override
	protected boolean verifyContent(NetTask task, String content,
			boolean isFromCache, boolean errorOccur) {
		// Stays false when parseResponse returns null or a JSONException is thrown, so malformed
		// content is reported as a failure.
		boolean success = false;
		try {
			JSONObject json = ServerResponseParser.parseResponse(content, getClass().getName());
			if (json != null) {
				success = parseEngines(json);
			}
		} catch (JSONException e) {
			Logger.logException(e);
		}
		return success;
	}

	private boolean parseEngines(JSONObject object) throws JSONException {
		// The two lists run in parallel: status.get(i) belongs to engines.get(i).
		ArrayList<SearchEngine> engines = new ArrayList<SearchEngine>();
		ArrayList<Integer> status = new ArrayList<Integer>();
		String newVersion = object.getString(KEY_VERSION);
		if (object.has(KEY_RESULT)) {
			JSONArray result = object.getJSONArray(KEY_RESULT);
			if (result != null) {
				for (int i = 0; i < result.length(); i++) {
					JSONObject engineObject = result.getJSONObject(i);
					String engineName = engineObject.getString(KEY_NAME);
					String engineNameId = engineObject.getString(KEY_NAME_ID);
					String engineLink = engineObject.getString(KEY_LINK);
					String engineImg = engineObject.getString(KEY_IMG);
					int engineStatus = engineObject.getInt(KEY_STATUS);
					engines.add(new SearchEngine(engineName,SearchEngineType.fromName(engineNameId), engineLink, engineImg));
					status.add(engineStatus);
				}
				// The clear and rebuild run as one block under the manager's address lock, so
				// other code that syncs on getAddressLock never sees a half-built list.
				synchronized (LeSearchEngineManager.getInstance().getAddressLock()) {
					// Each response replaces the whole list rather than patching it.
					operator.clearEngines();
					defaultChanged = false;
					for (int i = 0; i < engines.size(); i++) {
						SearchEngine engine = engines.get(i);
						int engineStatus = status.get(i);
						if (operator != null) {
							// Example: statuses [2, 1, 0] add the first engine, add and select the
							// second, and pass the third to removeEngine. If several entries
							// select, the last one wins.
							switch (engineStatus) {
								case STATUS_ADD:
									operator.addEngine(engine);
									break;
								case STATUS_DEFAULT:
									operator.addEngine(engine);
									operator.selectEngine(engine);
									// A plain default entry counts as a change only while the
									// stored user-changed flag is false.
									if(!LeSearchEngineManager.getInstance().getUserChanged()){
										defaultChanged = true;
									}
									break;
								case STATUS_UPDATE_DEFAULT:
									operator.addEngine(engine);
									operator.selectEngine(engine);
									// An update-default entry marks the change even if the user
									// picked an engine.
									defaultChanged = true;
									break;
								case STATUS_REMOVE:
									operator.removeEngine(engine);
									break;
							}
						}
					}
				}
			}
		}
		// Read above even when there is no result array. A missing version throws before the model
		// is touched, so verifyContent returns false.
		version = newVersion;
		return true;
	}
}
