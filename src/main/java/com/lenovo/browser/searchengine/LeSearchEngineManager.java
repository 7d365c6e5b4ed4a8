/*
 * A lazily created singleton that owns the live search engine models: one address SearchCategory
 * and a list of categories. Both are seeded from SearchEngineDefaults. The two server tasks get
 * operator objects that change these models in place, so updates reach every holder of the objects
 * that the getters return. Lock objects are exposed so the tasks and other code can sync on the
 * same monitors. A stored flag records whether the user picked an address engine, and the address
 * task reads it.
 */
package com.lenovo.browser.searchengine;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.core.DataType;

import java.util.ArrayList;

import unnamed.BooleanSetting;

public class LeSearchEngineManager extends LeBasicManager {
	private static final String SHARED_PREF_KEY = "user_changed_address_search_engine";
	/**
	 * Stored boolean, false until setUserChanged is called. While it is true, a server default
	 * entry does not mark the address default as changed.
	 */
	private BooleanSetting mUserChanged = new BooleanSetting(DataType.BOOLEAN,SHARED_PREF_KEY,false); 
	private SearchCategory mAddressSearchEngineModel;
	private ArrayList<SearchCategory> mCategorySearchEngineModelList;
	private AddressSearchTask mAddressHttpTask;
	private CategorySearchTask mCategoryHttpTask;
	/**
	 * One monitor per model. The tasks hold them while clearing and rebuilding.
	 */
	private Object mAddressLock;
	private Object mCategoryLock;
	/**
	 * volatile so the double-checked creation in getInstance publishes a fully built manager.
	 */
	private static volatile LeSearchEngineManager sInstance;

	/**
	 * Forwards each call to the current address model, whose own methods sync on that model.
	 */
	private AddressSearchTask.AddressOperator mAddressModelOperator = new AddressSearchTask.AddressOperator() {

		@Override
		public void addEngine(SearchEngine engine) {
			mAddressSearchEngineModel.addEngine(engine);
		}

		@Override
		public void clearEngines() {
			mAddressSearchEngineModel.clearEngines();
		}

		@Override
		public boolean removeEngine(SearchEngine engine) {
			return mAddressSearchEngineModel.removeEngine(engine);
		}

		@Override
		public void selectEngine(SearchEngine engine) {
			mAddressSearchEngineModel.setSelectedEngine(engine);
		}

	};

	private CategorySearchTask.CategoryOperator mCategoryModelOperator = new CategorySearchTask.CategoryOperator() {

		// Linear scan that returns the first category whose name equals the argument, or null.
		private SearchCategory findCategory(String categoryName) {
			for (SearchCategory model : mCategorySearchEngineModelList) {
				if (model.getName().equals(categoryName)) {
					return model;
				}
			}
			return null;
		}

		@Override
		public void addCategory(SearchCategory model) {
			// Appends without checking for an existing category with the same name.
			mCategorySearchEngineModelList.add(model);
		}

		@Override
		public boolean addEngine(String categoryName, SearchEngine engine) {
			SearchCategory model = findCategory(categoryName);
			if (model != null) {
				model.addEngine(engine);
				return true;
			}
			return false;
		}

		@Override
		public void clearCategories() {
			mCategorySearchEngineModelList.clear();
		}

		@Override
		public boolean clearEngines(String categoryName) {
			SearchCategory model = findCategory(categoryName);
			if (model != null) {
				model.clearEngines();
				return true;
			}
			return false;
		}

		@Override
		public boolean removeCategory(String categoryName) {
			SearchCategory model = findCategory(categoryName);
			if (model != null) {
				mCategorySearchEngineModelList.remove(model);
				return true;
			}
			return false;
		}

		@Override
		public boolean removeEngine(String categoryName, SearchEngine engine) {
			SearchCategory model = findCategory(categoryName);
			if (model != null) {
				model.removeEngine(engine);
				return true;
			}
			return false;
		}

		@Override
		public boolean selectEngine(String categoryName, SearchEngine engine) {
			SearchCategory model = findCategory(categoryName);
			if (model != null) {
				model.setSelectedEngine(engine);
				return true;
			}
			return false;
		}

	};

	/**
	 * Creates the instance only when sInstance is null. It checks again inside the class lock so
	 * that two threads cannot both create one. onRelease clears sInstance, so a later call builds
	 * a fresh manager with new default models.
	 */
	public static LeSearchEngineManager getInstance() {
		if (sInstance == null || !sInstance.reuse()) {
			if (sInstance == null) {
				synchronized (LeSearchEngineManager.class) {
					if (sInstance == null) {
						sInstance = new LeSearchEngineManager();
					}
				}
			}
		}
		return sInstance;
	}

	@Override
	protected boolean onRelease() {
		sInstance = null;
		return true;
	}

	/**
	 * The models are built before the tasks, because the tasks receive operators that reach these
	 * fields.
	 */
	private LeSearchEngineManager() {
		mAddressLock = new Object();
		mCategoryLock = new Object();
		mAddressSearchEngineModel = SearchEngineDefaults.createAddressModel();
		mCategorySearchEngineModelList = SearchEngineDefaults
				.createCategoryModels();
		mAddressHttpTask = new AddressSearchTask(mAddressModelOperator);
		mCategoryHttpTask = new CategorySearchTask(mCategoryModelOperator);
	}

	public SearchCategory getAddressSearchEngineModel() {
		return mAddressSearchEngineModel;
	}

	public ArrayList<SearchCategory> getCategorySearchEngineModelList() {
		return mCategorySearchEngineModelList;
	}

	public Object getAddressLock() {
		return mAddressLock;
	}

	public Object getCategoryLock() {
		return mCategoryLock;
	}

	/**
	 * Each task contacts the server only if its version key has changed.
	 */
	public void loadSearchEngineFromServer() {
		mAddressHttpTask.refresh();
		mCategoryHttpTask.refresh();
	}
	
	public void loadSearchEngineFromLocal() {
		mAddressHttpTask.setCacheMode(-10);
		mCategoryHttpTask.setCacheMode(-10);
	}
	
	/**
	 * Setting true keeps later server default entries from reporting a default change.
	 */
	public void setUserChanged(boolean user_changed){
		mUserChanged.setValue(Boolean.valueOf(user_changed));
	}
	
	public boolean getUserChanged(){
		return mUserChanged.getBoolean();
	}
}
