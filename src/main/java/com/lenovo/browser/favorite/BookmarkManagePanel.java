/*
 * List panel that creates a BookmarkManageListView and lets its model be swapped.
 */
package com.lenovo.browser.favorite;

import android.annotation.SuppressLint;
import android.content.Context;

import unnamed.DraggableListView;
import unnamed.ListModel;
import unnamed.ListPanel;

@SuppressLint("ViewConstructor")
public class BookmarkManagePanel extends ListPanel {
	private BookmarkManageListView mListView;

	public BookmarkManagePanel(Context context, ListModel<?> model) {
		super(context, model);
	}
	
	/**
	 * mListView is set only in createListView, so that method must have run before setModel is
	 * called.
	 */
	public void setModel(ListModel<?> model) {
		mListView.setModel(model);
	}
	
	@Override
	protected DraggableListView createListView(ListModel<?> model) {
		mListView = new BookmarkManageListView(getContext(), model);
		return mListView;
	}
}
