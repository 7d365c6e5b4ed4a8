/*
 * Callbacks for history actions: entering and leaving manage mode, opening an entry and deleting
 * one.
 */
package com.lenovo.browser.favorite;

public interface HistoryListener {
	public void onManageEnter();
	public void onItemClick(HistoryItem item);
	public void onItemDelete(HistoryItem item);
	public void onManageExit();
}
