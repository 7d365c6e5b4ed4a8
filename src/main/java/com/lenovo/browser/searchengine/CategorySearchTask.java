/*
 * Keeps the categorized search lists, such as web, novel, shop, image and app, in step with a
 * server. It uses the same cached-request and version-key pattern as the address task. refresh
 * asks the server only when the version under CATEGORY_KEY has changed. verifyContent parses each
 * category with its engine list into SearchCategory objects. Then, under the manager's category
 * lock, it clears the current categories and re-adds them according to each category's status. The
 * listener stores the parsed version after a server or cache success.
 */
package com.lenovo.browser.searchengine;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.searchengine.SearchEngine.SearchEngineType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.CachedHttpTask;
import unnamed.NetTask;
import unnamed.ServerResponseParser;
import unnamed.VersionDatabase;

public class CategorySearchTask extends CachedHttpTask {
	/**
	 * Key under which VersionDatabase tracks the category list version. Unlike the address task's
	 * key, it is public.
	 */
	public static final String CATEGORY_KEY = "category_search";
	private static final String CACHE_FILE_NAME = "category_search_engine.dat";
	private static final String KEY_VERSION = "version";
	private static final String KEY_RESULT = "result";
	private static final String KEY_NAME = "name";
	private static final String KEY_NAME_ID = "name_id";
	private static final String KEY_ENGINE_LIST = "engine_list";
	private static final String KEY_STATUS = "status";
	private static final String KEY_ENGINE_NAME = "name";
	private static final String KEY_ENGINE_NAME_ID = "name_id";
	private static final String KEY_ENGINE_LINK = "link";
	private static final String KEY_ENGINE_IMAGE = "image";
	private static final String KEY_ENGINE_STATUS = "status";
	private static final String SERVER_URL = ApiConfig.getInstance().getClassifySearchUrl();
	/**
	 * Category and engine status codes. There is no update-default code here, unlike the address
	 * task.
	 */
	private static final int STATUS_REMOVE = 0;
	private static final int STATUS_DEFAULT = 1;
	private static final int STATUS_ADD = 2;
	private String version;
	private CategoryOperator operator;
	private CachedHttpTask.Listener cacheListener = new
			CachedHttpTask.Listener() {
		@Override
		public void onReqeustSuccess(
				NetTask task) {
			// Stores the version saved by parseCategories. Server and cache success are handled
			// the same way.
			VersionDatabase.getInstance().updateOldVersion(CATEGORY_KEY, version);
		}

		@Override
		public void onRequestFail( NetTask task) {
		}

		@Override
		public void onCacheLoadSuccess() {
			VersionDatabase.getInstance().updateOldVersion(CATEGORY_KEY, version);
		}

		@Override
		public void onCacheLoadFail() {
		}
	};

	/**
	 * Callbacks that change the category list. The manager's implementation finds categories by
	 * their name, so most methods return false when no category has that name.
	 */
	public static interface CategoryOperator {
		void addCategory(SearchCategory model);

		boolean removeCategory(String categoryName);

		boolean addEngine(String categoryName, SearchEngine engine);

		boolean clearEngines(String categoryName);

		boolean selectEngine(String categoryName, SearchEngine engine);

		boolean removeEngine(String categoryName, SearchEngine engine);

		void clearCategories();
	}

	public CategorySearchTask(CategoryOperator operator) {
		super(ApiConfig.getInstance().getClassifySearchUrl(), SERVER_URL, CACHE_FILE_NAME);
		this.operator = operator;
		setListener2(cacheListener);
	}

	public void refresh() {
		if (VersionDatabase.getInstance().hasVersionChanged(CATEGORY_KEY)){
			requestFromServer();
		}
	}

	private void requestFromServer() {
		// Adds a query-parameter fragment to the request, where the address task passes null.
		setOption("&gt_ver=" + "8.2.0.10", true, null);
	}

	@Override
	protected boolean verifyContent(NetTask task, String content,
			boolean isFromCache, boolean errorOccur) {
		// False unless parseCategories finishes, so a null parse result or a JSONException rejects
		// the content.
		boolean success = false;
		try {
			JSONObject json = ServerResponseParser.parseResponse(content, getClass().getName());
			if (json != null) {
				success = parseCategories(json);
			}
		} catch (JSONException e) {
			Logger.logException(e);
		}
		return success;
	}

	private boolean parseCategories(JSONObject object) throws JSONException {
		// Parsing finishes before the lock is taken, so a JSONException leaves the current
		// categories untouched.
		// Read even without a result array. A missing version throws, and the content is rejected.
		String newVersion = object.getString(KEY_VERSION);
		ArrayList<SearchCategory> categories = new ArrayList<SearchCategory>();
		ArrayList<Integer> status = new ArrayList<Integer>();
		if (object.has(KEY_RESULT)) {
			JSONArray result = object.getJSONArray(KEY_RESULT);
			if (result != null) {
				for (int i = 0; i < result.length(); i++) {
					JSONObject categoryObject = result.getJSONObject(i);
					// getJSONArray throws if a category has no engine list, and the whole response
					// is then rejected.
					JSONArray engines = categoryObject.getJSONArray(KEY_ENGINE_LIST);
					String name = categoryObject.getString(KEY_NAME);
					String nameId = categoryObject.getString(KEY_NAME_ID);
					int categoryStatus = categoryObject.getInt(KEY_STATUS);
					// Starts at 0, so the first kept engine is selected when no engine is marked
					// default. The index counts kept engines only. Example: engine statuses [2, 0,
					// 1] keep the first at 0, drop the second, and keep the third at 1, so the
					// index ends at 1.
					int defaultEngineIndex = 0;
					ArrayList<SearchEngine> engineList = new ArrayList<SearchEngine>();
					if (engines != null) {
						for (int j = 0; j < engines.length(); j++) {
							JSONObject engineObject = engines.getJSONObject(j);
							String engineName = engineObject.getString(KEY_ENGINE_NAME);
							// keep only the text before the first and after the last underscore
							String engineNameId = engineObject.getString(KEY_ENGINE_NAME_ID).replaceFirst("_(.*)_", "_");
							String engineLink = engineObject.getString(KEY_ENGINE_LINK);
							int engineStatus = engineObject.getInt(KEY_ENGINE_STATUS);
							String imgUrl = null;
							// The image is optional here and stays null when missing, while the
							// address task requires it.
							if(engineObject.has(KEY_ENGINE_IMAGE)){
								imgUrl = engineObject.getString(KEY_ENGINE_IMAGE);
							}
							SearchEngine engine = null ;
							// An id with a single underscore passes the regex unchanged, and
							// "a_b_c" becomes "a_c". fromName returns null for ids it does not
							// know, and those engines are skipped.
							SearchEngineType searchEngineType = SearchEngineType.fromName(engineNameId);
							if (searchEngineType != null) {
								engine = new SearchEngine(engineName,searchEngineType, engineLink, imgUrl);
								// Only default and add entries are kept. A remove status, or any
								// other value, drops the engine.
								if (engineStatus == STATUS_DEFAULT) {
									defaultEngineIndex = engineList.size();
									engineList.add(engine);
								} else if (engineStatus == STATUS_ADD) {
									engineList.add(engine);
								}
							}
						}
					}
					// The SearchCategory constructor selects engineList.get(defaultEngineIndex).
					categories.add(new SearchCategory(name, nameId, engineList,defaultEngineIndex));
					status.add(categoryStatus);
				}
				synchronized (LeSearchEngineManager.getInstance().getCategoryLock()) {
					// Clearing first means a category missing from the response disappears.
					operator.clearCategories();
					for (int i = 0; i < categories.size(); i++) {
						SearchCategory category = categories.get(i);
						int categoryStatus = status.get(i);
						if (operator != null) {
							// A remove entry calls clearEngines by name. After clearCategories,
							// this finds a category only if an earlier entry in the same response
							// added one with that name.
							switch (categoryStatus) {
								case STATUS_ADD:
								case STATUS_DEFAULT:
									operator.addCategory(category);
									break;
								case STATUS_REMOVE:
									operator.clearEngines(category.getName());
									break;
							}
						}
					}
				}	
			}
		}
		version = newVersion;
		return true;
	}
}
