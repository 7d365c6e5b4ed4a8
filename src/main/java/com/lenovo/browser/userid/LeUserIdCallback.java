/*
 * Events of the account sync flow, from token receipt and login through fetched server bookmarks
 * to final success or failure, on top of the authentication listener.
 */
package com.lenovo.browser.userid;

import com.lenovo.lsf.lenovoid.OnAuthenListener;

public interface LeUserIdCallback extends OnAuthenListener {
	/**
	 * 同步开始：显示同步中
	 */
	void onSyncStart();
	/**
	 * 同步完成：显示同步完成
	 */
	void onSyncSuccess();
	/**
	 * 同步失败：显示同步失败
	 */
	void onSyncFailed();
	
	void onReceiveUserInfo(String data);
	
	void onLoginStart();
	
	void onShowLoginView();
	
	void onLoginSuccess(UserAccount user);
	
	void onFetchServerDataSuccessed(UserAccount user, String content, long version);

}
