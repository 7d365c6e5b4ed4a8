/*
 * Holds one group of search engines with a current selection, plus the title string resource for
 * its type id. The engine list is kept by reference and changed in place. Mutators sync on the
 * instance, while getters return the live list and selection.
 */
package com.lenovo.browser.searchengine;

import com.lenovo.browser.R;

import java.util.ArrayList;

public class SearchCategory {
	public static final String TYPE_ADDRESS = "address";
	public static final String TYPE_PAGE = "page";
	public static final String TYPE_NOVEL = "novel";
	public static final String TYPE_SHOP = "shop";
	public static final String TYPE_IMAGE = "image";
	public static final String TYPE_APP = "app";
    private String name;
	private String nameId;
	private Integer titleResId;
	private ArrayList<SearchEngine> engines;
	private SearchEngine selectedEngine;

	/**
	 * Maps a type id to its title string resource. "address" and any unknown or null id return
	 * null. Example: "shop" returns R.string.search_shop.
	 */
	public static Integer resIdForType(String type) {
		if (TYPE_PAGE.equals(type)) {
			return R.string.search_web;
		} else if (TYPE_NOVEL.equals(type)) {
			return R.string.search_novel;
		} else if (TYPE_SHOP.equals(type)) {
			return R.string.search_shop;
		} else if (TYPE_IMAGE.equals(type)) {
			return R.string.search_image;
		}else if (TYPE_APP.equals(type)){
			return R.string.search_app;
		}
		return null;
	}

	/**
	 * Stores the list itself rather than a copy. defaultEngineIndex must be a valid index, because
	 * get throws on an empty list or an index out of range.
	 */
	public SearchCategory(String name, String nameId,
						  ArrayList<SearchEngine> engines, int defaultEngineIndex) {
		this.name = name;
		this.nameId = nameId;
		this.engines = engines;
		this.selectedEngine = this.engines.get(defaultEngineIndex);
		this.titleResId = resIdForType(nameId);
	}

	public String getName() {
		return name;
	}

	public String getNameId() {
		return nameId;
	}

	public Integer getTitleResId() {
		return titleResId;
	}

	public void setTitleResId(Integer titleResId) {
		this.titleResId = titleResId;
	}

	/**
	 * Returns the live list, which addEngine, removeEngine and clearEngines change.
	 */
	public ArrayList<SearchEngine> getEngines() {
		return engines;
	}

	public SearchEngine getSelectedEngine() {
		return selectedEngine;
	}

	public synchronized void addEngine(SearchEngine engine) {
		if (this.engines == null) {
			this.engines = new ArrayList<SearchEngine>();
		}
		this.engines.add(engine);
	}

	/**
	 * The engine is not required to be in the list.
	 */
	public synchronized void setSelectedEngine(SearchEngine engine) {
		this.selectedEngine = engine;
	}

	/**
	 * Removes only the first engine that matches under SearchEngine.equals, meaning the same link
	 * and title resource, and reports whether one was found.
	 */
	public synchronized boolean removeEngine(SearchEngine engine) {
		if (this.engines != null) {
			boolean hasFound = false;
			for (int i = 0; i < engines.size(); i++) {
				SearchEngine another = engines.get(i);
				hasFound = another.equals(engine);
				if (hasFound) {
					engines.remove(i);
					break;
				}
			}
			return hasFound;
		}
		return false;
	}

	public synchronized void clearEngines() {
		if (engines != null) {
			engines.clear();
		}
	}
}
