/*
 * Callbacks through which SyncNetwork reports each stage of the bookmark and main-page sync flows;
 * the needTip flag given when a sync starts is handed back unchanged so the receiver can decide on
 * user feedback.
 */
package com.lenovo.browser.usercenter.sync;

public interface SyncListener {
	public void onSyncStart();
	public void onSyncSuccess(boolean needTip);
	public void onSyncFailed();
	public void onFetchServerDataSuccessed(String token, String resultJson, long version);
	public void onFetchMainPageDataSuccess(String token, String result, boolean needTip);
	public void onFetchBookMarkDataSuccess(String token, String result, long version, boolean needTip);
	public void onSyncBookMarkSuccess(boolean needTip);
	public void onSyncMainPageSuccess(boolean needTip);
	public void onSyncBookMarkFailed(boolean needTip);
	public void onSyncMainPageFailed(boolean needTip);
}
