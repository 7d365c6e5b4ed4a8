/*
 * Maps a section and item pair onto one flat list of history entries. Each HistorySection holds
 * start and end indexes into that list, so item i of a section is entry start + i. When a convert
 * view is passed, rows reuse HistoryItemView and headers reuse HistorySectionView, and both are
 * rebound through setItemModel and setSectionModel. A section index past the last section gives a
 * count of 0 or a null model instead of throwing.
 */
package com.lenovo.browser.favorite;

import android.view.View;
import android.view.ViewGroup;

import unnamed.ListModel;

public class HistoryListAdapter extends SectionedAdapter {
	private ListModel<HistoryItem> itemSource;
	private ListModel<HistorySection> sectionSource;
	
	public HistoryListAdapter(ListModel<HistoryItem> items, ListModel<HistorySection> sections) {
		itemSource = items;
		sectionSource = sections;
	}
	
	@Override
	public int countSections() {
		return sectionSource.size();
	}

	@Override
	public int countItemsInSection(int section) {
		int count = 0;
		// A section past the end counts as empty.
		if (sectionSource.size() > 0 && section < sectionSource.size()) {
			count = sectionSource.get(section).getItemCount();
		}
		
		return count;
	}

	@Override
	public Object getItem(int section, int item) {
		// Entries are read through getHistoryItem; this generic accessor gives null, and getItemId
		// below gives 0.
		return null;
	}

	@Override
	public long getItemId(int section, int item) {
		return 0;
	}

	@Override
	public View getItemView(int section, int item, View convertView,
			ViewGroup parent) {
		HistoryItemView historyItemView = null;
		if (convertView == null) {
			historyItemView = new HistoryItemView(parent.getContext());
		} else {
			// The cast requires recycled item views to be HistoryItemView rows made by this
			// adapter.
			historyItemView = (HistoryItemView) convertView;
		}
		
		historyItemView.setItemModel(getHistoryItem(section, item));
		return historyItemView;
	}

	@Override
	public View getHeaderView(int section, View convertView, ViewGroup parent) {
		HistorySectionView historySectionView = null;
		if (convertView == null) {
			historySectionView = new HistorySectionView(parent.getContext());
		} else {
			historySectionView = (HistorySectionView) convertView;
		}
		
		historySectionView.setSectionModel(getItemCountInSection(section));
		return historySectionView;
	}
	
	public HistoryItem getHistoryItem(int section, int item) {
		HistoryItem result = null;
		// E.g. a section starting at 10 and ending at 14 holds 5 items, and item 2 maps to entry
		// 12.
		if (sectionSource.size() > 0 && section < sectionSource.size() &&
				item < sectionSource.get(section).getItemCount()) {
			int index = sectionSource.get(section).getStartPosition() + item;
			result = itemSource.get(index);
		}
		
		return result;
	}
	
	/**
	 * Gives the section itself, or null when the index is past the last section; getHeaderView
	 * binds the result to the header.
	 */
	public HistorySection getItemCountInSection(int section) {
		HistorySection result = null;
		
		if (sectionSource.size() > 0 && section < sectionSource.size()) {
			result = sectionSource.get(section);
		}
		
		return result;
	}
}
