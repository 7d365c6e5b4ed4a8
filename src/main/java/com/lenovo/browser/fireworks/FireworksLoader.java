/*
 * Loads feed cards both from the network through CachedHttpTask and from a local database, paging
 * by each item's time value. Two persisted integers, the start and end page numbers, bracket the
 * times already held. fetchUpdate asks the server for times above start. fetchNext first reads
 * database rows below end and only goes to the network when there are none. verifyContent parses
 * each response, keeps only in-range items not already stored, inserts them and moves the bounds.
 * Results go to listener2, and the task's Boolean tag separates a refresh (true) from a next-page
 * load (false).
 */
package com.lenovo.browser.fireworks;

import com.lenovo.browser.LePaths;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.sqlite.LeSqliteTable;
import com.lenovo.browser.core.utils.StringUtils2;

import unnamed.BooleanSetting;
import unnamed.CachedHttpTask;
import unnamed.NetTask;

public class FireworksLoader extends CachedHttpTask {

	/**
	 * Size of a full refresh page; only a refresh returning exactly this many items resets both
	 * bounds.
	 */
	public final static int PAGE_SIZE = 20;
	
	LoadListener listener2;
	
	private static final String KEY_ERR_NO = "err_no";
	private static final String KEY_VERSION = "version";
	private static final String KEY_RESULT = "result";
	private static final String KEY_ID = "id";
	private static final String KEY_TYPE = "type";
	private static final String KEY_TITLE = "title";
	private static final String KEY_IMGS = "imgs";
	private static final String KEY_URL = "url";
	private static final String KEY_TEXT = "text";
	private static final String KEY_SRC_NAME = "src_name";
	private static final String KEY_SRC_URL = "src_url";
	private static final String KEY_TAG = "tag";
	private static final String KEY_DURATION = "duration";
	private static final String KEY_DESC = "desc";
	private static final String KEY_TIME = "time";
	private static final String KEY_CATEGORY = "category";
	private static final String KEY_PRAISE = "praise";
	private static final String REQUEST_URL = "http://fw.feedserver.example/rs/firework/get";
	
	private List<LeFireworksModel> items;
	/**
	 * Persisted under these keys with default 0, so the bounds survive restarts.
	 */
	private BooleanSetting startPageNum = new BooleanSetting(DataType.INTEGER, "fireworks_start_page_num", 0);
	private BooleanSetting endPageNum = new BooleanSetting(DataType.INTEGER, "fireworks_end_page_num", 0);
	
	private static final int DEFAULT_INT = 0;
	
	/**
	 * Set true by fetchUpdate and false once the database has no older rows; passed to setOption
	 * with each request.
	 */
	private boolean hasMoreData;
	
	public FireworksLoader() {
		super(REQUEST_URL, LePaths.getDataDir(), "fireworks.dat");
		items = new ArrayList<LeFireworksModel>();
		// Routes request results by the task's tag; a tag that is not Boolean produces no
		// callback.
		setListener2(new Listener() {

			@Override
			public void onRequestFail(NetTask task) {
				if (listener2 != null) {
					Object tag = task.getTag();
					if (tag instanceof Boolean) {
						boolean update = (Boolean) tag;
						if (update) {
							listener2.onUpdateFail();
						} else {
							listener2.onFetchNextFail();
						}
					}
				}
			}

			@Override
			public void onReqeustSuccess(NetTask task) {
				if (listener2 != null) {
					Object tag = task.getTag();
					if (tag instanceof Boolean) {
						boolean update = (Boolean) tag;
						if (update) {
							// For example, 20 items timed 500 down to 481 set start 500 and end
							// 481, and deleteByTime is then called with 481.
							if(items.size() == PAGE_SIZE) {
								setStartPageNum(items.get(0).mTime);
								setEndPageNum(items.get(items.size() - 1).mTime);
								LeFireworksModel.deleteByTime(getEndPageNum());
							}
							listener2.onUpdateSuccess(items);
						} else {
							listener2.onFetchNextSuccess(items);
						}
					}
				}
			}

			@Override
			public void onCacheLoadSuccess() {
				if (listener2 != null) {
					listener2.onCacheLoadSuccess(items);
				}
			}

			@Override
			public void onCacheLoadFail() {
				if (listener2 != null) {
					listener2.onCacheLoadFail();
				}
			}
			
		});
	}
	
	/**
	 * Looks up cached rows relative to the current end bound. When none exist, reset() starts the
	 * network path. Otherwise the rows get their transient fields and are delivered, and the
	 * bounds are taken from the first and last row; both steps only happen when listener2 is set.
	 */
	public void loadCache(){
		LeFireworksModel.qurryByEndTimeAsync(new LeSqliteTable.QueryListener() {
			@Override
			public void onQueryResult(List list) {
				if(list == null || list.size() <= 0){// db cache not exist
					Logger.log("nova ++ load cache");
					reset();//load cache
				} else {
					if(listener2 != null){
						initModels(list);
						Logger.log("nova ++ qurryByEndTimeAsync cache");
						listener2.onCacheLoadSuccess(list);
						setStartPageNum(((LeFireworksModel) list.get(0)).mTime);
						setEndPageNum(((LeFireworksModel) list.get(list.size() - 1)).mTime);
					}
				}
				
			}
		}, getEndPageNum());
	}
	
	void fetchUpdate() {
		hasMoreData = true;
		// For example, start 500 sends "start=501".
		setOption("start=" + (getStartPageNum() + 1), false, hasMoreData);
	}
	
	void fetchNext() {
		LeFireworksModel.fetchNextByEndTimeAsync(new LeSqliteTable.QueryListener() {

			@Override
			public void onQueryResult(List list) {
				if (list == null ||list.size() <= 0) {
					hasMoreData = false;
					// For example, end 481 sends "end=480".
					setOption("end=" + (getEndPageNum() - 1), false, hasMoreData);
				} else {
					if(listener2 != null){
						initModels(list);
						listener2.onFetchNextSuccess(list);
						setEndPageNum(((LeFireworksModel) list.get(list.size() - 1)).mTime);
					}
				}
			}
		}, getEndPageNum());
	}
	
	
	private String getUserProfile() {
		String userProfile = "";
		try {
			userProfile = LeUserExploreManager.getInstance().getUserProfileInDB();
		} catch (StackOverflowError e) {
			e.printStackTrace();
		}
		return userProfile;
	}
	
	@Override
	protected boolean verifyContent(NetTask caller, String content, boolean onlyMeshIsUp,
			boolean isWebSource) {
		Logger.log("nova +++ data " + content);
		try {
			
			JSONObject  jsonObject = new JSONObject(content);
			int errorNo = jsonObject.getInt(KEY_ERR_NO);
			if(errorNo != 0){
				return false;//fetch data error
			}
			
			if(jsonObject.has(KEY_RESULT) == false){//doesn't have any valid data
				return false;
			}
			
			JSONArray jsonArray = new JSONArray(jsonObject.getString(KEY_RESULT));
			
			if(!items.isEmpty()){
				// Cleared so the listener only sees this response's items.
				items.clear();
			}
			
			//fetch data success
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				
				LeFireworksModel model = new LeFireworksModel();
				model.mId = jsonObj.getInt(KEY_ID);
				model.mType = jsonObj.getString(KEY_TYPE);
				model.mTitle = jsonObj.getString(KEY_TITLE);
				model.mImgs = jsonObj.getString(KEY_IMGS);
				model.mUrl = jsonObj.getString(KEY_URL);
				model.mText = jsonObj.getString(KEY_TEXT);
				model.mSrcName = jsonObj.getString(KEY_SRC_NAME);
				model.mSrcUrl = jsonObj.getString(KEY_SRC_URL);
				model.mTag = jsonObj.getString(KEY_TAG);
				model.mTime = jsonObj.getInt(KEY_TIME);
				model.mDesc = jsonObj.getString(KEY_DESC);
				model.mDuration = jsonObj.getString(KEY_DURATION);
				model.mCategory = jsonObj.getString(KEY_CATEGORY);
				model.mPraise = jsonObj.getInt(KEY_PRAISE);
				model.mImgModel = new ArticleImages(model.mImgs);
				model.mIsPraised = LeFireworksPraiseModel.isPraised(model.mId);
				
				// Keeps an item only if its time is inside the range for this request and its id
				// is not yet in the database, which removes duplicates.
				if (isWithinLoadRange(caller, model.mTime) && isNewItem(model.mId)) {
					items.add(model);
					LeFireworksModel.insertFetch(model);
				}
			}
			
			if (!items.isEmpty()) {
				int startPageNum = items.get(0).mTime;
				int endPageNum = items.get(items.size() - 1).mTime;
				if (!isWebSource) {
					// For non-web content the range only widens. For example, old 500/481 and new
					// 510/505 become start 510 and end 481.
					startPageNum = Math.max(startPageNum, getStartPageNum());
					endPageNum = Math.min(endPageNum, getEndPageNum());
				}
				
				setStartPageNum(startPageNum);
				setEndPageNum(endPageNum);
			}
		} catch (JSONException e) {
			Logger.logException(e);
			return false;
		}
		return true;
	}

	private boolean isNewItem(int id) {
		List string = LeFireworksModel.queryById(id);
		return StringUtils2.isEmpty(string);
	}

	/**
	 * A null caller accepts every item. A refresh keeps times above start, so with start 500, time
	 * 500 is dropped and 501 is kept. A next-page load keeps times below end, and a tag that is
	 * not Boolean rejects everything.
	 */
	private boolean isWithinLoadRange(NetTask caller, int time) {
		if (caller == null) {
			return true;
		}
		
		boolean loadInRange = false;
		Object tag = caller.getTag();
		if (tag instanceof Boolean) {
			boolean update = (Boolean) tag;
			if (update) {
				loadInRange = true;
				if (time <= getStartPageNum()) {
					loadInRange = false;
				}
			} else {
				loadInRange = true;
				if (time >= getEndPageNum()) {
					loadInRange = false;
				}
			}
		}
		
		return loadInRange;
	}
	
	private void setStartPageNum(int startPageNum) {
		this.startPageNum.setValue(startPageNum);
	}

	private int getStartPageNum() {
		return this.startPageNum.getValue();
	}

	private void setEndPageNum(int endPageNum) {
		this.endPageNum.setValue(endPageNum);
	}
	
	private int getEndPageNum() {
		return this.endPageNum.getValue();
	}
	
	public void setListener2(LoadListener listener2) {
		this.listener2 = listener2;
	}

	interface LoadListener {
		void onUpdateSuccess(List<LeFireworksModel> items);
		void onFetchNextSuccess(List<LeFireworksModel> items);
		void onUpdateFail();
		void onFetchNextFail();
		void onCacheLoadSuccess(List<LeFireworksModel> items);
		void onCacheLoadFail();
	}
	
	/**
	 * Fills fields that database rows lack: the image model parsed from mImgs and the praised
	 * flag.
	 */
	private void initModels(List<LeFireworksModel> list){
		if(list != null){
			for(LeFireworksModel model : list){
				model.mImgModel = new ArticleImages(model.mImgs);
				model.mIsPraised = LeFireworksPraiseModel.isPraised(model.mId);
			Logger.log("nova ++ time " + model.mTime +" id "+model.mId);
			}
		}
	}
}
